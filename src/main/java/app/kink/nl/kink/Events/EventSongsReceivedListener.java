/*
 * Callback that passes a list of PlayedSong to its implementer.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.PlayedSong;

import java.util.List;

public interface EventSongsReceivedListener {
    void handleEventSongsReceivedEvent(List<PlayedSong> songs);
}
