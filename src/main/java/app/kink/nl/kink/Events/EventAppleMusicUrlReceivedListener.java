/*
 * Single-method callback that passes one URL string to its implementer.
 */
package app.kink.nl.kink.Events;

public interface EventAppleMusicUrlReceivedListener {
    void handleAppleMusicUrlReceivedEvent(String url);
}
