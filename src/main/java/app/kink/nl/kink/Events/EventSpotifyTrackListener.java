/*
 * Callback that passes one SpotifyTracksObject to its implementer.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.SpotifyTracksObject;

public interface EventSpotifyTrackListener {
    void handleTrackReceivedEvent(SpotifyTracksObject result);
}
