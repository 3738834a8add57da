/*
 * Records a played track's artist, title, date and two image URLs as public fields that Java
 * serialization can write.
 */
package nl.dravatro.audioPlayer.Models;

import java.io.Serializable;
import java.util.Date;

public class PlayedSong implements Serializable {
    public String artist;
    public String title;
    public Date date;
    public String thumbnailUrl;
    public String fullImageUrl;

    private void getAlbumArt() {

    }
}
