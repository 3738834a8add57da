/*
 * Callback that hands over one Article through its articleSelected method.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Article;

public interface EventArticleSelected {
    void articleSelected(Article article);
}
