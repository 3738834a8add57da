/*
 * Callback pair: an OembedResponse when one is found, or a no-argument not-found signal.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Data.OembedResponse;

public interface EventOembedListener {
    void handleOembedReceivedEvent(OembedResponse response);
    void handleOembedNotFoundEvent();
}
