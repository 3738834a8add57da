/*
 * Callback pair: a NowPlaying result, or an I/O failure carrying a message string.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.NowPlaying;

public interface EventNowPlayingReceivedListener {
    void handleNowPlayingReceivedEvent(NowPlaying nowPlaying);
    void handleIOExceptionEvent(String customMessage);
}
