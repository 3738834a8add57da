/*
 * Callback receiving a list of PreprMessageResponse; ContactFragment rebuilds its message list
 * from it.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.PreprMessageResponse;

import java.util.List;

public interface EventInteractionsListener {
    void handleEventInteractionsEvent(List<PreprMessageResponse> response);
}
