/*
 * Callback pair: ioError with a message or blockedError; ContactFragment alerts on the first only.
 */
package app.kink.nl.kink.Events;

public interface EventPreprIOExceptionListener {
    void ioError(String message);
    void blockedError();
}
