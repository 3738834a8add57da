/*
 * Shows podcasts in a pull-to-refresh list beside a panel of series check boxes that narrow it. A
 * load asks ApiPodcastService for the first page with the checked series, fetches the series too,
 * and arms a ten-second timer that shows the no-internet text unless results arrive first. Loads
 * start from initFragment, from onResume when fragmentIsInitialized is set, or from onCreateView
 * when onPause or a missing context has set _initOnCreate. The result and series listeners are
 * only registered between onResume and onPause, while the podcast tap listener lives from
 * onCreateView to onDestroyView.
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
import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Adapters.PodcastAdapter;
import app.kink.nl.kink.Events.EventCategoriesReceivedListener;
import app.kink.nl.kink.Events.EventFilterClickedListener;
import app.kink.nl.kink.Events.EventPodcastSelected;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Models.Category;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiPodcastService;
import app.kink.nl.kink.databinding.CellCategoryBinding;
import app.kink.nl.kink.databinding.FragmentPodcastsBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Podcast list with a side panel of series to filter on, revealed by shifting the list margins
 * like NewsFragment, and a timeout that shows the no-internet message.
 */
public class PodcastsFragment extends BaseFragment {
    /**
     * The key under which ApiPodcastService holds this fragment's podcast listener; onPause
     * removes it by the same key.
     */
    private static final String TAG = "PodcastsFragment";

    private FragmentPodcastsBinding _binding;
    private PodcastAdapter _adapter;
    private EventPodcastsReceivedListener _listener;
    private EventCategoriesReceivedListener _categoriesListener;
    private EventFilterClickedListener _listenerFilterClicked;
    /**
     * Held in a field so that onDestroyView removes the very instance that was added; each
     * evaluation of a method reference builds a new object that would not match.
     */
    private final EventPodcastSelected _podcastSelectedListener = this::openPodcastDetail;

    /**
     * The short ids of the checked series, as ApiPodcastService sends them ("12", not "12.0").
     */
    private final List<String> _filters = new ArrayList<>();

    /**
     * Static, so the flag survives the fragment being recreated; it marks that the next
     * onCreateView should load podcasts.
     */
    private static boolean _initOnCreate;

    /**
     * Main-thread handler and task for the load timeout, both recreated in each onCreateView.
     */
    private Handler _loadErrorHandler;
    private Runnable _loadErrorRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = FragmentPodcastsBinding.inflate(inflater);

        // Setup of loading error detection
        _loadErrorRunnable = this::showLoadError;
        _loadErrorHandler = new Handler(Looper.getMainLooper());

        // Setup of event listeners
        PodcastAdapter.addPodcastEventListener(_podcastSelectedListener);

        // Resource ids rather than colour values, as setColorSchemeResources expects.
        int[] colors = new int[2];
        colors[0] = R.color.colorPrimary;
        colors[1] = R.color.colorPrimaryDark;

        // A pull asks again with the checked series; the layout shows its own spinner, which
        // setupListAdapter or showLoadError stops.
        _binding.refreshLayout.setOnRefreshListener(() -> ApiPodcastService.getPodcasts(getContext(), 0, _filters, ""));
        _binding.refreshLayout.setColorSchemeResources(colors);
        _binding.itemCategoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Starts with the panel closed, the list margins animating to 0.
        setFilterState(false);

        _listener = new EventPodcastsReceivedListener() {
            @Override
            public void podcastsReceived(List<Podcast> podcasts) {
                setupListAdapter(podcasts);
            }

            @Override
            public void podcastsIOError() {
                // A failed load shows the message at once instead of waiting for the timer.
                showLoadError();
            }
        };

        _categoriesListener = new EventCategoriesReceivedListener() {
            @Override
            public void handleCategoriesReceivedEvent(List<Category> categories) {
                setupCategoryAdapter(categories);
            }

            @Override
            public void ioError() {
                // The panel keeps the series it had; the next load asks again.
            }
        };

        // A click on the filter button toggles the panel; a page change (true) closes it.
        _listenerFilterClicked = pageChange -> {
            // In a left-to-right layout the start margin is the left margin: 0 means closed, so a
            // filter click opens the panel, while at 600 the expression is false and closes it.
            ViewGroup.MarginLayoutParams margin = ((ViewGroup.MarginLayoutParams) _binding.refreshLayout.getLayoutParams());
            setFilterState(!pageChange && margin.getMarginStart() == 0);
        };

        // Consumed here, so a recreated view loads only once for each time the flag was set.
        if (_initOnCreate) {
            _initOnCreate = false;
            getPodcastsAndFilters();
        }

        return _binding.getRoot();
    }

    @Override
    public void initFragment(Context context) {
        getPodcastsAndFilters();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and removed in onPause, so results reach this fragment only
        // while it is resumed.
        MainActivity.addEventListener(_listenerFilterClicked);
        ApiPodcastService.addPodcastEventListener(TAG, _listener);
        ApiPodcastService.addEventListener(_categoriesListener);

        // Once the fragment is initialized, every resume reloads the list and series, e.g. after
        // returning from the detail screen that openPodcastDetail opens.
        if (fragmentIsInitialized)
            getPodcastsAndFilters();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Makes a view created after this pause load on its own in onCreateView.
        _initOnCreate = true;

        MainActivity.removeEventListener(_listenerFilterClicked);
        // Removed by tag, the key it was added under.
        ApiPodcastService.removeEventListener(TAG);
        ApiPodcastService.removeEventListener(_categoriesListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Added in onCreateView, into the adapter's static list
        PodcastAdapter.removePodcastEventListener(_podcastSelectedListener);
    }

    private void showLoadError() {
        _binding.refreshLayout.setRefreshing(false);
        // Once a list is shown, only the spinner stops; the message can appear only before the
        // first list arrives.
        if (_adapter != null) return;
        _binding.podcastsNoInternetTextView.setVisibility(View.VISIBLE);
    }

    private void getPodcastsAndFilters() {
        if (getContext() == null) {
            // With no context, loading is deferred to the next onCreateView through the flag.
            _initOnCreate = true;
            return;
        }
        getPodcasts();
        // The series are fetched with each list load, so the panel refreshes whenever the list
        // does.
        ApiPodcastService.getPodcastFilters(getContext());
    }

    private void getPodcasts() {
        _binding.refreshLayout.setRefreshing(true);
        // Any pending timer is dropped first, so repeated loads keep a single 10000 ms timeout
        // counted from the latest request; a reply after 12 seconds still replaces the message
        // with the list.
        _loadErrorHandler.removeCallbacks(_loadErrorRunnable);
        _loadErrorHandler.postDelayed(_loadErrorRunnable, 10000);
        ApiPodcastService.getPodcasts(getContext(), 0, _filters, "");
    }

    private void setupListAdapter(List<Podcast> list) {
        // The reply cancels the timeout, so the message does not appear for a load that has
        // answered.
        _loadErrorHandler.removeCallbacks(_loadErrorRunnable);
        try {
            // Also when a recreated view doesn't show the adapter yet
            if (_adapter == null || _adapter.isListDifferentFromAdapter(list) || _binding.itemList.getAdapter() != _adapter) {
                // Scroll to the position the recyclerview was before refresh
                Parcelable rvState = null;
                // The old manager's scroll state is saved before a new manager replaces it, and
                // restored into the new one below.
                if (_binding.itemList.getLayoutManager() != null)
                    rvState = _binding.itemList.getLayoutManager().onSaveInstanceState();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                // Only the first list fades in; later replacements appear without animation.
                if (_adapter == null) animateListIn();

                // Hidden here too, because a reply that comes after the timeout has already shown
                // the message.
                _binding.podcastsNoInternetTextView.setVisibility(View.GONE);
                _adapter = new PodcastAdapter(list);
                _binding.itemList.setFocusable(false);
                _binding.itemList.setAdapter(_adapter);
                _binding.itemList.setLayoutManager(layoutManager);

                if (rvState != null) _binding.itemList.getLayoutManager().onRestoreInstanceState(rvState);
            }
            _binding.refreshLayout.setRefreshing(false);
        } catch (IllegalStateException ignored) {}
    }

    private void setupCategoryAdapter(List<Category> categories) {
        // A fresh list of series keeps the checks made before.
        for (Category category : categories) {
            // Matched by the short id string, so a series checked earlier stays checked after the
            // series reload.
            category.isChecked = _filters.contains(getFilterId(category));
        }
        _binding.itemCategoryList.setAdapter(new CategoryAdapter(categories));
    }

    private void onCategoryChecked(Category category, boolean isChecked) {
        category.isChecked = isChecked;
        // Removed before any add, so a repeated check never stores the id twice, e.g. checking 12
        // again on ["12"] leaves ["12"].
        _filters.remove(getFilterId(category));
        if (isChecked) _filters.add(getFilterId(category));

        // Cleared so that the filtered list replaces the shown one even when it starts with the
        // same podcast, which isListDifferentFromAdapter would take for an unchanged list.
        _adapter = null;
        getPodcasts();
    }

    private static String getFilterId(Category category) {
        // shortId arrives as a Double, so 12.0 is sent as "12".
        return Integer.toString(Double.valueOf(category.shortId).intValue());
    }

    private void setFilterState(boolean show) {
        int margin = 0;
        // Open means a 600-pixel left margin and a -600 right margin, shifting the list sideways
        // by 600 without narrowing it, which uncovers the series panel.
        if (show) margin = 600;
        final int finalMargin = margin;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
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
                // Alpha follows interpolatedTime from 0 to 1, fading the list in over 300 ms after
                // a 100 ms delay.
                _binding.itemList.setAlpha(interpolatedTime);
            }
        };
        a.setStartOffset(100);
        a.setDuration(300);
        _binding.itemList.startAnimation(a);
    }

    private void openPodcastDetail(Podcast podcast) {
        FragmentActivity activity = getActivity();
        // Without an attached activity there is nothing to start the detail screen from, so the
        // tap is dropped.
        if (activity == null) return;

        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("podcast", podcast);
        activity.startActivity(intent, null);
    }

    /**
     * The series of the filter panel, one check box each.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        /**
         * The list passed in by setupCategoryAdapter; a check writes isChecked straight into its
         * objects.
         */
        private final List<Category> _categories;

        class ViewHolder extends RecyclerView.ViewHolder {
            final CellCategoryBinding _cell;

            ViewHolder(CellCategoryBinding cell) {
                super(cell.getRoot());
                _cell = cell;
            }
        }

        CategoryAdapter(List<Category> categories) {
            _categories = categories;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(CellCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Category category = _categories.get(position);
            // The old listener goes first, so setting the recycled box's state reports nothing.
            holder._cell.categoryCheckBox.setOnCheckedChangeListener(null);
            holder._cell.categoryCheckBox.setText(category.name);
            holder._cell.categoryCheckBox.setChecked(category.isChecked);
            // Captures this row's Category object, so onCategoryChecked updates the same object
            // that setupCategoryAdapter marked.
            holder._cell.categoryCheckBox.setOnCheckedChangeListener((box, isChecked) -> onCategoryChecked(category, isChecked));
        }

        @Override
        public int getItemCount() {
            return _categories.size();
        }
    }
}
