/*
 * Callback through which AudioPlayerHelper reports each new playback state it records.
 */
package nl.dravatro.audioPlayer.Events;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;

public interface EventStreamStateChangedListener {
    void handleEventStreamStateChangedEvent(PlaybackStateType state);
}
