package app.kink.nl.kink.Events;

/**
 * The flag is false for a click on the filter button, which toggles the filter, and true for a
 * page change, which closes it.
 */
public interface EventFilterClickedListener {
    void handleFilterClickedEvent(boolean pageChange);
}
