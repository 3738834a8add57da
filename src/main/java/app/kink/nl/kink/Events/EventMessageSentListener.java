/*
 * Callback with message ID, text, person ID and response; ContactFragment keeps the first three
 * and ignores the response.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.PreprMessageResponse;

public interface EventMessageSentListener {
    void handleEventMessageSentEvent(String messageId, String messageText, String personId, PreprMessageResponse response);
}
