/*
 * Serializable podcast episode: series name and slug, a season-and-episode label, a description, a
 * list of PodcastReference links, image URLs, an audio URL with its length in whole seconds, a
 * date and a colour string.
 */
package app.kink.nl.kink.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Podcast implements Serializable {

    //region Properties
    public String title;
    public String series;
    public String seriesSlug;
    public String seasonAndEpisode;
    public String description;
    public ArrayList<PodcastReference> references;
    public String fullImageUrl;
    public String fullSquareImageUrl;
    public String thumbnailUrl;
    public String audioUrl;
    public int audioDurationSeconds;
    public Date date;
    public String dominantColor;
    //endregion
}
