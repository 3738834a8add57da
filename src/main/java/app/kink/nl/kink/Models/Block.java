/*
 * Serializable content block with fields for several kinds of content, such as text, image, video,
 * audio and HTML; type holds its kind as a string.
 */
package app.kink.nl.kink.Models;

import java.io.Serializable;

public class Block implements Serializable {

    //region Properties
    public String type;
    public String title;
    public String text;
    public String imageUrl;
    public String url;
    public Double height;
    public String videoId;
    public String audioUrl;
    public int duration;
    public String provider;
    public String html;
    //endregion
}
