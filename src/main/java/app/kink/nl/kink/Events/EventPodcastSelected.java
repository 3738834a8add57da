/*
 * Callback that hands over one Podcast through its podcastSelected method.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Podcast;

public interface EventPodcastSelected {
    void podcastSelected(Podcast podcast);
}
