/*
 * Callback pair: authSuccess with a string parameter map, or authFailed without arguments.
 */
package app.kink.nl.kink.Events;

import java.util.Map;

public interface EventPreprSignInListeners {
    void authSuccess(Map<String, String> params);
    void authFailed();
}
