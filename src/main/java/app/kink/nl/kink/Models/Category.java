/*
 * Serializable category record: name, slug, image URLs, numeric shortId, colour string and an
 * isChecked flag that starts as false.
 */
package app.kink.nl.kink.Models;

import java.io.Serializable;

public class Category implements Serializable {

    //region Properties
    public String name;
    public String slug;
    public String fullSquareImageUrl;
    public String fullImageUrl;
    public String thumbnailUrl;
    public double shortId;
    public String dominantColor;
    public boolean isChecked;
    //endregion
}
