/*
 * Callback pair: one method receives a list of Article, the other signals an I/O failure.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Article;

import java.util.List;

public interface EventArticlesReceivedListener {
    void articlesReceived(List<Article> articles);
    void articlesIOError();
}
