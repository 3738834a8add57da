/*
 * Callback that passes a list of Article, through a method named for settings.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Article;

import java.util.List;

public interface EventSettingsReceivedListener {
    void handleSettingsReceivedEvent(List<Article> articles);
}
