/*
 * No-argument callback; ContactFragment uses it to re-check its remote-config notice.
 */
package app.kink.nl.kink.Events;

public interface EventStreamListener {
    void streamInfoReceived();
}
