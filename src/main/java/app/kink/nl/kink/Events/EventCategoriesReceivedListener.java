/*
 * Callback pair: a list of Category on success, or a no-argument ioError on failure.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Category;

import java.util.List;

public interface EventCategoriesReceivedListener {
    void handleCategoriesReceivedEvent(List<Category> categories);
    void ioError();
}
