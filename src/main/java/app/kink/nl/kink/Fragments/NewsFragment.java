/*
 * Shows a vertical list of articles from ApiArticleService, with pull-to-refresh, a slide-out
 * filter panel and taps that open an article's detail screen. getNews starts a request together
 * with a ten-second timer. The articles listener either rebuilds the list and cancels the timer,
 * or the timer or error path shows the no-internet text when no list exists yet. Loads come from
 * initFragment, from onResume once the fragment is initialized, and from onCreateView when a
 * static flag marks a pending load. The API and filter listeners are registered from onResume to
 * onPause, and the article-tap listener from onCreateView to onDestroyView.
 */
package app.kink.nl.kink.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Adapters.ArticleAdapter;
import app.kink.nl.kink.Events.EventArticleSelected;
import app.kink.nl.kink.Events.EventArticlesReceivedListener;
import app.kink.nl.kink.Events.EventFilterClickedListener;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiArticleService;
import app.kink.nl.kink.databinding.FragmentNewsBinding;

import java.util.List;

public class NewsFragment extends BaseFragment {
    private FragmentNewsBinding _binding;
    private ArticleAdapter _adapter;
    private EventArticlesReceivedListener _listener;
    private EventFilterClickedListener _listenerFilterClicked;
    /**
     * Created with the instance, so the same listener object is added in onCreateView and removed
     * in onDestroyView.
     */
    private final EventArticleSelected _articleSelectedListener = this::openArticleDetail;

    /**
     * Static, so all instances share it. It is set on pause or when getNews runs without a
     * context, and the next onCreateView consumes it to load once.
     */
    private static boolean _initOnCreate;

    private Handler _loadErrorHandler;
    private Runnable _loadErrorRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = FragmentNewsBinding.inflate(inflater);

        // Setup of loading error detection
        _loadErrorRunnable = this::showLoadError;
        _loadErrorHandler = new Handler(Looper.getMainLooper());

        // Setup of event listeners; the adapter one is removed in onDestroyView
        ArticleAdapter.addArticleEventListener(_articleSelectedListener);

        int[] colors = new int[2];
        colors[0] = R.color.colorPrimary;
        colors[1] = R.color.colorPrimaryDark;

        // Pull-to-refresh calls the service directly, so unlike getNews it starts no timeout
        // timer.
        _binding.refreshLayout.setOnRefreshListener(() -> ApiArticleService.getArticles(getContext(), 0, "", ""));
        _binding.refreshLayout.setColorSchemeResources(colors);

        // Starts closed with a margin of 0, which the filter listener reads as the closed state.
        setFilterState(false);

        _listener = new EventArticlesReceivedListener() {
            @Override
            public void articlesReceived(List<Article> articles) {
                setupListAdapter(articles);
            }

            @Override
            public void articlesIOError() {
                showLoadError();
            }
        };

        _listenerFilterClicked = pageChange -> {
            ViewGroup.MarginLayoutParams margin = ((ViewGroup.MarginLayoutParams) _binding.refreshLayout.getLayoutParams());
            // A click toggles the panel (a start margin of 0 means it is closed); a page change
            // (true) closes it.
            setFilterState(!pageChange && margin.getMarginStart() == 0);
        };

        if (_initOnCreate) {
            _initOnCreate = false;
            getNews();
        }

        return _binding.getRoot();
    }

    @Override
    public void initFragment(Context context) {
        getNews();
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.addEventListener(_listenerFilterClicked);
        ApiArticleService.addArticleEventListener(_listener);

        // fragmentIsInitialized comes from BaseFragment; while it is false, onResume does not
        // load.
        if (fragmentIsInitialized)
            getNews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks that the next view creation should load, since the listeners removed below miss
        // any answer that arrives while paused.
        _initOnCreate = true;

        MainActivity.removeEventListener(_listenerFilterClicked);
        ApiArticleService.removeEventListener(_listener);
    }

    private void showLoadError() {
        _binding.refreshLayout.setRefreshing(false);
        // When a list is already on screen, a timeout or error only stops the spinner.
        if (_adapter != null) return;
        _binding.articlesNoInternetTextView.setVisibility(View.VISIBLE);
    }

    private void getNews() {
        if (getContext() == null) {
            _initOnCreate = true;
            return;
        }
        _binding.refreshLayout.setRefreshing(true);
        _loadErrorHandler.removeCallbacks(_loadErrorRunnable);
        // The timer is reset before each request, so if no articles arrive within 10000 ms,
        // showLoadError runs. For example, two quick calls leave a single timer, due 10 s after
        // the second call.
        _loadErrorHandler.postDelayed(_loadErrorRunnable, 10000);
        ApiArticleService.getArticles(getContext(), 0, "", "");
    }

    private void setupListAdapter(List<Article> list) {
        // Every answer, changed or not, cancels the pending timeout.
        _loadErrorHandler.removeCallbacks(_loadErrorRunnable);
        try {
            // Also when a recreated view doesn't show the adapter yet
            if (_adapter == null || _adapter.isListDifferentFromAdapter(list) || _binding.itemList.getAdapter() != _adapter) {
                // Scroll to the position the recyclerview was before refresh
                Parcelable rvState = null;
                if(_binding.itemList.getLayoutManager() != null)
                    rvState = _binding.itemList.getLayoutManager().onSaveInstanceState();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                // The fade-in runs only for the first list; later replacements skip it.
                if (_adapter == null) animateListIn();

                _binding.articlesNoInternetTextView.setVisibility(View.GONE);
                _adapter = new ArticleAdapter(list);
                _binding.itemList.setFocusable(false);
                _binding.itemList.setAdapter(_adapter);
                _binding.itemList.setLayoutManager(layoutManager);

                if(rvState != null) _binding.itemList.getLayoutManager().onRestoreInstanceState(rvState);
            }
            // Outside the if, so identical data still stops the spinner.
            _binding.refreshLayout.setRefreshing(false);
        } catch (IllegalStateException ignored) {}
    }

    private void setFilterState(boolean show) {
        int margin = 0;
        // 600 px shifts the list right to reveal the filter panel. The right margin becomes
        // equally negative so the list keeps its width.
        if (show) margin = 600;
        final int finalMargin = margin;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime is not used, so the final margin is applied from the first
                // frame and reapplied for the 300 ms.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) _binding.refreshLayout.getLayoutParams();
                p.leftMargin = finalMargin;
                p.rightMargin = finalMargin * -1;
                _binding.refreshLayout.setLayoutParams(p);
            }
        };
        a.setDuration(300);
        _binding.refreshLayout.startAnimation(a);
    }


    private void animateListIn() {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Alpha rises from 0 to 1 over 300 ms, after a 100 ms delay.
                _binding.itemList.setAlpha(interpolatedTime);
            }
        };
        a.setStartOffset(100);
        a.setDuration(300);
        _binding.itemList.startAnimation(a);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ArticleAdapter.removeArticleEventListener(_articleSelectedListener);
    }

    private void openArticleDetail(Article article) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Intent intent = new Intent(getContext(), DetailActivity.class);
        // The whole Article goes in as an extra, so DetailActivity reads it under the key
        // "article".
        intent.putExtra("article", article);
        activity.startActivity(intent, null);
    }

}
