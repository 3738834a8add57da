/*
 * No-argument callback with a single handleDoneEvent method for its implementer.
 */
package app.kink.nl.kink.Events;

public interface EventSpotifyDoneListener {
    void handleDoneEvent();
}
