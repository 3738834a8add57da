/*
 * Callback that passes one SpotifyPlaylistObject to its implementer.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.SpotifyPlaylistObject;

public interface EventPlaylistsReceivedListener {
    void handlePlaylistsReceivedEvent(SpotifyPlaylistObject result);
}
