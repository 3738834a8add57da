package app.kink.nl.kink.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.kink.nl.kink.Adapters.DetailAdapter;
import app.kink.nl.kink.Enums.ReferenceType;
import app.kink.nl.kink.Events.EventArticlesReceivedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Fragments.NowPlayingPartFragment;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiArticleService;
import app.kink.nl.kink.Service.ApiPodcastService;
import app.kink.nl.kink.Service.ApiSongsService;
import app.kink.nl.kink.databinding.ActivityDetailBinding;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single podcast or article. The source is chosen in a fixed order: a full
 * object in the intent comes first, then an ID, then a slug taken from the extras or from the URL
 * path. When the activity is the task root, going back opens MainActivity instead of leaving the
 * app.
 */
public class DetailActivity extends AppCompatActivity {

    private static final String TAG = "DetailActivity";

    // region Fields

    private boolean _playBarIsExpanded = false;
    /**
     * Only assigned on Android 13 and above. On older versions it stays null, and
     * setupOrRemoveBackCallback then does nothing.
     */
    private OnBackInvokedCallback _backCallback;
    private ActivityDetailBinding _binding;
    private DetailAdapter _adapter;
    private ConstraintSet _constraintSetOpen;
    private ConstraintSet _constraintSetClosed;

    // endregion

    // region Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityDetailBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        // Setup the toolbar
        setSupportActionBar(_binding.kinkToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setCustomView(View.inflate(this, R.layout.toolbar_kink, null));
            actionBar.setDisplayShowCustomEnabled(true);

            // Remove the menu button (right)
            ImageButton menuButton = findViewById(R.id.buttonMenu);
            menuButton.setVisibility(View.INVISIBLE);

            // Add back click for left side button
            ImageButton filterButton = findViewById(R.id.buttonFilter);
            filterButton.setImageResource(R.drawable.ic_arrow_back);
            filterButton.setOnClickListener(v -> onBackPressed());
            filterButton.setContentDescription(getString(R.string.cd_back_button));
            filterButton.setVisibility(View.VISIBLE);
        }

        // Prevent that the list will automatically scroll the cursor into view
        _binding.detailList.setFocusable(false);

        // A link or notification can open this screen first: make sure the audio player is set up
        NowPlayingHelper.initializeAudioPlayerIfRequired();

        // Get object ID
        String articleSlug = null;
        String podcastSlug = null;

        // Check if we have URL data
        Uri data = getIntent().getData();
        if (data != null && data.getPath() != null) {
            // Both prefixes are stripped before the path is checked. For example, "/podcasts/abc"
            // gives "abc", and the startsWith test then moves it into podcastSlug.
            articleSlug = data.getPath().replace("/podcasts/", "").replace("/nieuws/", "");
            if (data.getPath().startsWith("/podcasts/")) {
                podcastSlug = articleSlug;
                articleSlug = null;
            }
        }

        // Check if we have slugs
        if (getIntent().hasExtra("articleSlug")) {
            // A slug passed as an extra overrides any slug taken from the URL. Only one of the two
            // extras is read, and articleSlug wins when both are present.
            articleSlug = getIntent().getStringExtra("articleSlug");
        } else if (getIntent().hasExtra("podcastSlug")) {
            podcastSlug = getIntent().getStringExtra("podcastSlug");
        }

        // Check if we have a podcast or article
        if (getIntent().hasExtra("podcast")) {
            // A complete object needs no network request, so these checks come before the ID and
            // slug branches.
            setupPodcast((Podcast) getIntent().getSerializableExtra("podcast"));
        } else if (getIntent().hasExtra("article")) {
            setupArticle((Article) getIntent().getSerializableExtra("article"));
        }

        // Check if we have an ID or slug
        else if (getIntent().hasExtra("podcastId") || podcastSlug != null) {
            // Make sure that we are going to get the podcast
            ApiPodcastService.addPodcastEventListener(TAG, new EventPodcastsReceivedListener() {
                @Override
                public void podcastsReceived(List<Podcast> podcasts) {
                    if (podcasts.size() > 0) {
                        // Hide 'article not found'
                        _binding.articleNotFoundLabel.setVisibility(View.GONE);

                        // Setup the podcast
                        setupPodcast(podcasts.get(0));

                    } else {
                        // Show 'article not found'
                        _binding.articleNotFoundLabel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void podcastsIOError() {
                    // Show 'article not found'
                    _binding.articleNotFoundLabel.setVisibility(View.VISIBLE);
                }
            });

            // Get the podcast for the given ID
            String podcastId = getIntent().getStringExtra("podcastId");
            // An ID takes precedence over a slug when both are available.
            if (podcastId != null) {
                ApiPodcastService.getPodcasts(this, 0, new ArrayList<>(), podcastId);
            } else if (podcastSlug != null) {
                ApiPodcastService.getPodcasts(this, podcastSlug);
            }
        }

        // Check if we have an ID or slug
        else if (getIntent().hasExtra("articleId") || articleSlug != null) {
            // Make sure that we are going to get the article, and only this one: the listener
            // goes with its answer, before another screen's articles arrive
            ApiArticleService.addArticleEventListener(new EventArticlesReceivedListener() {
                @Override
                public void articlesReceived(List<Article> articles) {
                    ApiArticleService.removeEventListener(this);
                    if (articles.size() > 0) {
                        // Hide 'article not found'
                        _binding.articleNotFoundLabel.setVisibility(View.GONE);

                        // Setup the article
                        setupArticle(articles.get(0));

                    } else {
                        // Show 'article not found'
                        _binding.articleNotFoundLabel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void articlesIOError() {
                    ApiArticleService.removeEventListener(this);
                    // Show 'article not found'
                    _binding.articleNotFoundLabel.setVisibility(View.VISIBLE);
                }
            });

            // Get the article for the given ID
            String articleId = getIntent().getStringExtra("articleId");
            if (articleId != null) {
                // Check for a pinned article
                if (articleId.equals("left")) {
                    articleId = ApiArticleService.getPinnedArticleId(0);
                } else if (articleId.equals("right")) {
                    articleId = ApiArticleService.getPinnedArticleId(1);
                }

                // Get the article
                if (articleId != null) {
                    ApiArticleService.getArticles(this, 0, "", articleId);
                }
            }
            else if(articleSlug != null) {
                ApiArticleService.getArticles(this, articleSlug);
            }
        }

        // Setup constraint sets
        setupConstraintSets();

        // Setup the back callback, if that is possible. Otherwise prepare the
        // onBackPressed() method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _backCallback = () -> {
                if (appShouldClose()) {
                    finish();
                }
            };
        }

        // When this is the root activity, update the pinned articles now
        if (isTaskRoot()) {
            ApiArticleService.getPinnedArticles(this);
            setupOrRemoveBackCallback();
        }

        // Log the screen name and class in Firebase Analytics
        logScreenName(podcastSlug, articleSlug);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Request an update of the mini playbar, if any
        new NowPlayingHelper().start(this);

        // Start the 'check song played' API again
        ApiSongsService.getCurrentTrack(this, true);
    }

    @Override
    public void onPause() {
        // Stop the now playing helper if it is still active
        new NowPlayingHelper().stop();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // If this version of Android does not allows us to use the onBackInvokedCallback
        // we use the traditional way
        if(appShouldClose()) {
            super.onBackPressed();
        }
    }

    // endregion

    // region Private methods

    private void logScreenName(String podcastSlug, String articleSlug) {
        // Set the screen name, based on the podcast or article slug
        final String screenName = podcastSlug == null ? articleSlug : podcastSlug;
        final Bundle screenBundle = new Bundle();
        screenBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        screenBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG);
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenBundle);
    }

    private void setupPodcast(Podcast podcast) {
        _adapter = new DetailAdapter(this, podcast);
        _binding.detailList.setAdapter(_adapter);
    }

    private void setupArticle(Article article) {
        _adapter = new DetailAdapter(this, article);
        _binding.detailList.setAdapter(_adapter);
    }

    private void setupConstraintSets() {
        // Reset the height of the bottom bar to ensure the behaviour when the bottom bar
        // opens and/or closes
        ViewGroup.LayoutParams params = _binding.nowPlayingBoxBottomBar.getLayoutParams();
        // This toggles the height: a height of 0 or less becomes 80dp, and any other height
        // becomes 0. For example, a density of 2.75 gives 220px. The open constraint set built
        // below depends on which way the height went.
        boolean resetHeight = params.height <= 0;
        if(resetHeight) {
            // Height of the bottom bar, in dp
            params.height = (int) (80 * getResources().getDisplayMetrics().density);
        }
        else {
            params.height = 0;
        }
        _binding.nowPlayingBoxBottomBar.setLayoutParams(params);

        // Create the constraints
        _constraintSetClosed = new ConstraintSet();
        // Both sets are cloned after the height change, so the closed set captures the adjusted
        // layout.
        _constraintSetClosed.clone(_binding.container);

        _constraintSetOpen = new ConstraintSet();
        _constraintSetOpen.clone(_binding.container);
        if ( !resetHeight ) {
            _constraintSetOpen.connect(
                    R.id.nowPlayingBoxBottomBar, ConstraintSet.TOP,
                    R.id.kinkToolbar, ConstraintSet.BOTTOM, 0);
        }
        else {
            _constraintSetOpen.clear(R.id.nowPlayingBoxBottomBar, ConstraintSet.TOP);
        }
    }

    // endregion

    // region Public handlers

    public void onClickOpenBottomBar(View v) {
        // The set is chosen using the state before the toggle, and the fragment is also told the
        // old state. _playBarIsExpanded is flipped only afterwards.
        ConstraintSet constraintSet = _playBarIsExpanded ?
                _constraintSetClosed : _constraintSetOpen;
        constraintSet.applyTo(_binding.container);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.nowPlayingBoxFragment);
        if (fragment != null) {
            // The cast assumes the fragment in this container is always a NowPlayingPartFragment.
            NowPlayingPartFragment partFragment = (NowPlayingPartFragment) fragment;
            partFragment.toggleExpandedState(_playBarIsExpanded);
        }

        _playBarIsExpanded = !_playBarIsExpanded;

        // Setup or remove the back callback this window
        if(!isTaskRoot()) {
            setupOrRemoveBackCallback();
        }
    }

    public void onClickPlatformAppleMusic(View v) {
        // _adapter is null until the content has loaded, so these handlers assume setup has
        // already happened.
        _adapter.openPodcastReference(ReferenceType.APPLE_MUSIC);
    }

    public void onClickPlatformDeezer(View v) {
        _adapter.openPodcastReference(ReferenceType.DEEZER);
    }

    public void onClickPlatformSoundcloud(View v) {
        _adapter.openPodcastReference(ReferenceType.SOUNDCLOUD);
    }

    public void onClickPlatformSpotify(View v) {
        _adapter.openPodcastReference(ReferenceType.SPOTIFY);
    }

    public void onClickPlatformYouTube(View v) {
        _adapter.openPodcastReference(ReferenceType.YOUTUBE);
    }

    // endregion

    // region Private methods - For android gestures

    /**
     * Sets up, or removes the BackCallback that is used to process the back gesture from android
     * 13 and above.
     */
    private void setupOrRemoveBackCallback() {
        // Do not continue when not running on Android 13 or above
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || _backCallback == null ) {
            return;
        }

        // Remove if the back button press should be handled by the system
        if(!_playBarIsExpanded && !isTaskRoot()) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(_backCallback);
        }
        // Add the back button press
        else {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, _backCallback);
        }
    }

    /**
     * Checks if the window should close it's content. If so, it should be closed
     * or should be handled some other way.
     * @return Returns true if the window hosting this Activity should close it's content
     */
    private boolean appShouldClose() {
        // If the playbar is open, we close it first
        if(_playBarIsExpanded) {
            // Passing null is fine here because onClickOpenBottomBar does not use its View
            // argument.
            onClickOpenBottomBar(null);
            return false;
        }

        // If we are in the root activity, we should navigate
        else if(isTaskRoot()) {
            // At the task root, back would close the app, so MainActivity is opened in its place.
            Intent nextIntent = new Intent(this, MainActivity.class);
            startActivity(nextIntent);
            finish();
            return false;
        }

        return true;
    }
    // endregion
}
