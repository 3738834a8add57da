package app.kink.nl.kink.Events;

/**
 * The flag tells the listener whether the filter should open or close.
 */
public interface EventFilterClickedListener {
    void handleFilterClickedEvent(boolean shouldOpenFilter);
}
