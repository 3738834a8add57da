/*
 * Binds articles into image cells showing a dominant-colour backdrop, thumbnail, category, title
 * and formatted date, with alternating row colours. The adapter reads the caller's list on every
 * bind, and isListDifferentFromAdapter lets the caller decide whether a new adapter is needed at
 * all. A tap hands the cell's article to listeners kept in one static list shared by all
 * instances, so whoever adds a listener must remove it again.
 */
package app.kink.nl.kink.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Events.EventArticleSelected;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.R;
import app.kink.nl.kink.databinding.CellImageDetailBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists articles and reports the tapped one to static listeners.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {
    /**
     * The caller's list as given; the adapter never copies or changes it.
     */
    private final List<Article> _dataset;
    /**
     * Static, so one registration hears taps from every ArticleAdapter and stays registered beyond
     * any one screen.
     */
    private static final ArrayList<EventArticleSelected> _articleSelectedListeners = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CellImageDetailBinding _binding;

        ViewHolder(CellImageDetailBinding binding) {
            super(binding.getRoot());
            _binding = binding;
        }
    }

    public ArticleAdapter(List<Article> myDataset) {
        _dataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(CellImageDetailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CellImageDetailBinding cell = holder._binding;
        Article article = _dataset.get(position);

        // Only a non-empty colour string is parsed; otherwise the background is not set here.
        if (article.dominantColor != null && article.dominantColor.length() > 0) {
            cell.thumbView.setBackgroundColor(Color.parseColor(article.dominantColor));
        }

        if (article.thumbnailUrl != null && article.thumbnailUrl.length() > 0) {
            NowPlayingHelper.setAlbumArtToImageView(cell.getRoot().getContext(), cell.thumbImageView, article.thumbnailUrl);
        } else {
            // Cleared so a recycled cell does not keep the previous article's image.
            cell.thumbImageView.setImageBitmap(null);
        }

        // Alternating stripes, the same as PodcastAdapter.
        cell.cellBackground.setBackgroundResource(position % 2 == 0 ? R.color.kinkListDarkerBackground : R.color.kinkListLighterBackground);

        cell.categoryText.setText(article.category);
        cell.titleText.setText(article.title);
        // The same date format as the podcast list, e.g. "3 Mar. 2020 - 9:05".
        cell.dateText.setText(article.date != null
                ? new SimpleDateFormat("d MMM. yyyy - H:mm", Locale.getDefault()).format(article.date) : "");

        // The lambda captures this position's article, so a rebound cell reports the article it
        // now shows.
        holder.itemView.setOnClickListener(v -> fireArticleSelected(article));
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }

    /**
     * Compares every article by id, as the pinned articles that lead the list rarely change while
     * the newer ones below them do.
     */
    public boolean isListDifferentFromAdapter(List<Article> articles) {
        // A null or differently sized list counts as changed without looking at ids, e.g. 10 shown
        // against 11 given returns true.
        if (articles == null || articles.size() != _dataset.size()) return true;
        for (int i = 0; i < articles.size(); i++) {
            // Compared position by position, so the same articles in a new order also count as
            // changed; Objects.equals treats two null ids as equal.
            if (!Objects.equals(articles.get(i).id, _dataset.get(i).id)) return true;
        }
        return false;
    }

    public static synchronized void addArticleEventListener(EventArticleSelected eventArticleSelected) {
        _articleSelectedListeners.add(eventArticleSelected);
    }

    public static synchronized void removeArticleEventListener(EventArticleSelected eventArticleSelected) {
        _articleSelectedListeners.remove(eventArticleSelected);
    }

    /**
     * Calls the registered listeners in the order they were added.
     */
    private static void fireArticleSelected(Article article) {
        try {
            for (EventArticleSelected eventListener : _articleSelectedListeners) {
                eventListener.articleSelected(article);
            }
        } catch (java.util.ConcurrentModificationException e) {
        }
    }
}
