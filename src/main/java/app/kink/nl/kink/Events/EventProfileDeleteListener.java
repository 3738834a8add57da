/*
 * Callback pair with no arguments, one for success and one for failure.
 */
package app.kink.nl.kink.Events;

public interface EventProfileDeleteListener {
    void success();
    void failed();
}
