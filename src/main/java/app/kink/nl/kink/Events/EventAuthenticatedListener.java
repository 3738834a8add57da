/*
 * Callback that hands a string-to-string parameter map to its implementer.
 */
package app.kink.nl.kink.Events;

import java.util.Map;

public interface EventAuthenticatedListener {
    void handleEventAuthenticatedEvent(Map<String, String> params);
}
