/*
 * Callback pair: a list of Podcast, or a no-argument I/O failure signal.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Podcast;

import java.util.List;

public interface EventPodcastsReceivedListener {
    void podcastsReceived(List<Podcast> podcasts);
    void podcastsIOError();
}
