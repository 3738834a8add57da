/*
 * Serializable record of one played track: title, artist, two image URLs and a Date.
 */
package app.kink.nl.kink.Models;

import java.io.Serializable;
import java.util.Date;

public class PlayedSong implements Serializable {

    //region Properties
    public String title;
    public String artist;
    public String thumbnailUrl;
    public String fullImageUrl;
    public Date date;
    //endregion
}
