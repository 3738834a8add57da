/*
 * Callback handing over one PreprMessageResponse; ContactFragment opens its media screen with it.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.PreprMessageResponse;

public interface EventMessageSelected {
    void messageSelected(PreprMessageResponse messageResponse);
}
