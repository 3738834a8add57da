/*
 * Callback carrying a single message string for an I/O failure.
 */
package app.kink.nl.kink.Events;

public interface EventIOExceptionListener {
    void handleEventIOExceptionEvent(String customMessage);
}
