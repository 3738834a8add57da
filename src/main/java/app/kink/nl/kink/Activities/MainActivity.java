package app.kink.nl.kink.Activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.kink.nl.kink.Adapters.MainPagerAdapter;
import app.kink.nl.kink.BuildConfig;
import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Events.EventCategoriesReceivedListener;
import app.kink.nl.kink.Events.EventFilterClickedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Fragments.BaseFragment;
import app.kink.nl.kink.Fragments.ContactFragment;
import app.kink.nl.kink.Fragments.ListenFragment;
import app.kink.nl.kink.Fragments.NewsFragment;
import app.kink.nl.kink.Fragments.NowPlayingPartFragment;
import app.kink.nl.kink.Fragments.PodcastsFragment;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.MediaBrowserHelper;
import app.kink.nl.kink.Helpers.MessageHelper;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Models.Category;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiPodcastService;
import app.kink.nl.kink.databinding.ActivityMainBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

/**
 * The global activity that contains the fragments and navigation.
 */
public class MainActivity extends AppCompatActivity {
  public static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
  public static final int REQUEST_CAMERA_PERMISSION = 201;
  public static final int REQUEST_VIDEO_PERMISSION = 202;
  public static final int REQUEST_IMAGE_CAPTURE = 203;
  public static final int REQUEST_VIDEO_CAPTURE = 204;
  public static final int REQUEST_IMAGE_CHOOSER = 205;

  private boolean _playBarIsOpen;
  private boolean _menuIsOpen;
  private boolean _channelIsOpen;
  private ViewPager _viewPager;
  private LinearLayout _nowPlayingBoxBottomBar;
  private ImageButton _buttonFilter;
  private static ArrayList<BaseFragment> _fragments;
  private static final ArrayList<EventFilterClickedListener> _filterClickedListeners = new ArrayList<>();
  private ConstraintSet _constraintSetOpen;
  private ConstraintSet _constraintSetClosed;
  private OnBackInvokedCallback _backCallback;

  private EventCategoriesReceivedListener _categoriesTempListener;

  private int _recordedSeconds = 0;
  private Handler _updateRecordedTime;
  private Runnable _updateRecordedTimeRunnable;
  private boolean _playBarIsExpanded = false;

  private MediaRecorder _recorder = null;
  private static final String TAG = "MainActivity";

  /**
   * Initializes and starts the MainActivity.
   *
   * @param savedInstanceState the previous Bundle state
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // Set up the actionbar.
    Toolbar toolbar = binding.kinkToolbar;
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // Show a custom view in the toolbar.
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setCustomView(View.inflate(this, R.layout.toolbar_kink, null));
      actionBar.setDisplayShowCustomEnabled(true);
    }

    // Initialize the bar that shows the player information.
    _nowPlayingBoxBottomBar = binding.nowPlayingBoxBottomBar;

    // Initialize the filter button and the menu button.
    _buttonFilter = findViewById(R.id.buttonFilter);
    ImageButton menuButton = findViewById(R.id.buttonMenu);

    // Hide extra menus.
    binding.channelMenuElementLayout.setVisibility(View.GONE);
    binding.kinkMenu.setVisibility(View.GONE);

    // Click events for the menu button and filter button.
    menuButton.setOnClickListener(view -> openCloseMenuPopUp());
    _buttonFilter.setOnClickListener(view -> fireEvent(false));

    // Initialize radio player.
    NowPlayingHelper.initializeAudioPlayerIfRequired();
    AudioPlayerHelper.StreamUrl = StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s");
    // By default the AAC stream is used. Enabling high quality replaces it with the MP3 stream.
    if (StorageHelper.highQualityEnabled(this)) {
      AudioPlayerHelper.StreamUrl = StorageHelper.getStreamId(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK.mp3?mobile=1&lsid=%s");
    }
    // After the default above, so that a station asked for by voice search stays the one set.
    checkPlayFromSearch();

    // Initialize fragments for each page.
    setupFragments();

    // Perform small modifications to the View positions on the fly.
    setupConstraintSets();

    // Setup default values.
    _playBarIsOpen = true;
    _menuIsOpen = false;
    _channelIsOpen = false;
    // Set the first page as the current page.
    setPage(0);

    // Set app version in about menu.
    binding.menuAboutVersion.setText(String.format(getString(R.string.menu_about_version), BuildConfig.VERSION_NAME));

    // Set up loop for updating the recoding, so the recoding view timer is always up to date.
    _updateRecordedTime = new Handler();
    // This runs once per second on the main thread. It counts up _recordedSeconds, turns the text
    // red from 50 seconds, and at 60 stops the recorder while keeping the recording view visible.
    // For example, at 9 seconds the text shows "0:09", and at 60 it shows the one-minute string.
    _updateRecordedTimeRunnable = () -> {
      _recordedSeconds++;

      TextView recordingTimeText = findViewById(R.id.recordingTimeText);

      // Show red text if the user exceeds 50 seconds.
      if (_recordedSeconds >= 50) {
        recordingTimeText.setTextColor(getColor(R.color.accentRed));
      }

      // Update the time and set a delay back to this same method, up until 60 seconds limit.
      if (_recordedSeconds < 60) {
        recordingTimeText.setText(String.format(Locale.getDefault(), "0:%02d", _recordedSeconds));
        // The runnable reposts itself, so it keeps ticking until stopRecording or onDestroy
        // removes the callbacks.
        _updateRecordedTime.postDelayed(_updateRecordedTimeRunnable, 1000);
      } else {
        recordingTimeText.setText(R.string.misc_one_minute);
        MainActivity.this.stopRecording(true);
      }
    };

    // Setup the back callback if Android version is high enough.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      _backCallback = () -> {
        if (appShouldClose()) {
          MainActivity.this.finish();
        }
      };
    }
  }

  /**
   * Releases the recorder when the activity is stopped.
   */
  @Override
  public void onStop() {
    super.onStop();
    // Releasing here frees the microphone when the activity leaves the screen. The tick timer is
    // not removed here, so stopRecording may still be called later with a null recorder.
    if (_recorder != null) {
      _recorder.release();
      _recorder = null;
    }
  }

  /**
   * Called when the activity is paused. Automatically calls super.
   */
  @Override
  public void onPause() {
    // The now-playing updates run only while the activity is in the foreground: they start in
    // onResume and stop here.
    new NowPlayingHelper().stop();
    super.onPause();
  }

  /**
   * Called when the activity is resumed. Automatically calls super.
   */
  @Override
  public void onResume() {
    super.onResume();
    new NowPlayingHelper().start(this);
    // Check for push notification data after 1 second.
    new Handler().postDelayed(this::checkMessageData, 1000);
  }

  /**
   * Called when the activity is being destroyed.
   */
  @Override
  public void onDestroy() {
    _updateRecordedTime.removeCallbacks(_updateRecordedTimeRunnable);

    // Clean up audio player if not playing anymore.
    if (AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_STOPPED) {
      AudioPlayerHelper.Instance().stopAudioStream(this);
      AudioPlayerHelper.Instance().cleanUp(this);
      // Remove the now playing notification.
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
      notificationManager.cancel(MediaBrowserHelper.NOTIFICATION_ID);
    }

    super.onDestroy();
  }

  /**
   * Override for new intents received for this activity.
   *
   * @param intent the new received intent
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  /**
   * When the user presses the back button.
   */
  @Override
  public void onBackPressed() {
    if (appShouldClose()) {
      super.onBackPressed();
    }
  }

  /**
   * Called when permissions have been returned.
   *
   * @param requestCode  the type or code of request
   * @param permissions  a list of permissions (for Android 6.0+)
   * @param grantResults the result of the permission request
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // An empty grantResults means the request was interrupted, so it is treated as no access for
    // every request code.
    if (grantResults.length >= 1) {
      if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startRecording();
        } else {
          Toast.makeText(this, "Om op te kunnen nemen, is toegang tot de microfoon nodig.", Toast.LENGTH_LONG).show();
        }
      } else if (requestCode == REQUEST_CAMERA_PERMISSION || requestCode == REQUEST_VIDEO_PERMISSION) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Camera and video share one permission branch. The request code alone decides between
          // recording a video and taking a photo.
          if (requestCode == REQUEST_VIDEO_PERMISSION) {
            recordVideo();
          } else {
            // Take the photo after a delay of 500ms.
            new Handler().postDelayed(this::takePhoto, 500);
          }
        } else {
          Toast.makeText(this, "Om een " + (requestCode == REQUEST_VIDEO_PERMISSION ? "video" : "foto") + " te kunnen maken, is toegang tot de camera nodig.", Toast.LENGTH_LONG).show();
        }
      }
    } else {
      Toast.makeText(this, "De KINK app heeft niet de juiste toegang gekregen voor deze functie.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Sets up the fragments for this activity.
   */
  private void setupFragments() {
    // _fragments is static and rebuilt on each onCreate. The order here fixes the page indexes
    // used by setPage: 0 is listen, 1 podcasts, 2 contact, 3 news.
    _fragments = new ArrayList<>();
    _fragments.add(new ListenFragment());
    _fragments.add(new PodcastsFragment());
    _fragments.add(new ContactFragment());
    _fragments.add(new NewsFragment());

    // Setup pager for these fragments.
    MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
    adapter.setupFragments(_fragments);

    _viewPager = findViewById(R.id.viewPager);

    // Keep the other pages loaded next to the current one.
    _viewPager.setOffscreenPageLimit(3);
    _viewPager.setAdapter(adapter);
    _viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        setPage(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Contains small adjustments for the Views in this activity.
   * Uses built-in classes instead of xml.
   */
  private void setupConstraintSets() {
    _constraintSetClosed = new ConstraintSet();
    _constraintSetOpen = new ConstraintSet();

    ConstraintLayout container = findViewById(R.id.container);
    // The closed set is cloned before the bottom bar height is set to 0, and the open set after
    // it. So the closed set keeps the original height and the open set has height 0 with its top
    // tied to the toolbar. Reordering these lines would swap or lose one of the states.
    _constraintSetClosed.clone(container);

    // Change the height of the now playing box to zero for the open state.
    ViewGroup.LayoutParams bottomBarParams = _nowPlayingBoxBottomBar.getLayoutParams();
    bottomBarParams.height = 0;

    _constraintSetOpen.clone(container);
    // Make bottom now playing box overlay the top of the screen when expanded.
    _constraintSetOpen.connect(R.id.nowPlayingBoxBottomBar, ConstraintSet.TOP, R.id.kinkToolbar, ConstraintSet.BOTTOM, 0);

    // This applies the closed state as the starting layout, which matches _playBarIsExpanded
    // starting as false.
    _constraintSetClosed.applyTo(container);
  }

  /**
   * Checks if media should be played from an "play from search" intent.
   */
  private void checkPlayFromSearch() {
    Intent myIntent = getIntent();
    if (myIntent != null && myIntent.getAction() != null &&
        myIntent.getAction().compareTo(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) == 0) {
      String query = myIntent.getStringExtra(SearchManager.QUERY);

      // Make sure we have an audio player created for background playback.
      NowPlayingHelper.initializeAudioPlayerIfRequired();

      // No query, or an empty one, plays KINK Live. Known station words are compared
      // case-insensitively as exact matches. Any other query is matched against podcast series
      // names.
      if (query != null && !TextUtils.isEmpty(query)) {
        // Select a specific station depending on the search query.
        if (query.equalsIgnoreCase("nineties") || query.equalsIgnoreCase("90's") || query.equalsIgnoreCase("90")
        ) {
          Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES;
          NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s",
              "KINK 90's - Search");
        } else if (query.equalsIgnoreCase("classics") || query.equalsIgnoreCase("eighties") || query.equalsIgnoreCase("80's")
        ) {
          Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES;
          NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s",
              "KINK 80's - Search");
        } else if (query.equalsIgnoreCase("distortion")
        ) {
          Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION;
          NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s",
              "KINK Distortion - Search");
        } else if (query.equalsIgnoreCase("kink")
        ) {
          Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
          NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s",
              "KINK Live - Search");
        } else {
          // Event for when podcast series are received.
          _categoriesTempListener = new EventCategoriesReceivedListener() {
            @Override
            public void ioError() {
              // Without the series, play KINK Live as when none matches.
              ApiPodcastService.removeEventListener(_categoriesTempListener);
              fallbackToLivePlayer();
            }

            @Override
            public void handleCategoriesReceivedEvent(List<Category> categories) {
              checkPodcastSeriesForMatch(categories, query);
            }
          };

          // Add the event listener and perform a call to get categories (podcast series).
          ApiPodcastService.addEventListener(_categoriesTempListener);
          ApiPodcastService.getPodcastFilters(this);
        }
      } else {
        // Play KINK Live if no search query was provided.
        Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
        NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s",
            "KINK Live - Search - Default");
      }
    }
  }

  /**
   * Checks if a podcast series matches a given search query.
   *
   * @param categories the podcast series
   * @param query      the query to search
   */
  private void checkPodcastSeriesForMatch(List<Category> categories, final String query) {
    // The categories listener is removed on the first response, so later category events do not
    // start another search.
    ApiPodcastService.removeEventListener(_categoriesTempListener);

    // Check if query contains the name of any series.
    for (final Category category : categories) {
      // The match is a substring test on the query. For example, a query of "play showname please"
      // matches a series named "ShowName". Only the first matching series is used.
      if (query.toLowerCase().contains(category.name.toLowerCase())) {
        // Event for when the podcasts of the series are received.
        EventPodcastsReceivedListener listener = new EventPodcastsReceivedListener() {
          @Override
          public void podcastsReceived(List<Podcast> podcasts) {
            checkPodcast(podcasts, category.name);
          }

          @Override
          public void podcastsIOError() {
            fallbackToLivePlayer();
          }
        };

        // Add the event listener and perform a call to get podcasts of the series.
        ArrayList<String> ids = new ArrayList<>();
        // shortId goes through Double and then int, so a value like "12.0" becomes "12". This
        // throws if shortId is not numeric.
        ids.add(Integer.toString(Double.valueOf(category.shortId).intValue()));

        // The podcast listener is registered under the key "MainActivity". checkPodcast and
        // fallbackToLivePlayer remove it by that same key.
        ApiPodcastService.addPodcastEventListener("MainActivity", listener);
        ApiPodcastService.getPodcasts(getApplicationContext(), 0, ids, "");

        return;
      }
    }

    // Fall back to playing KINK Live if no series matched.
    fallbackToLivePlayer();
  }

  /**
   * Plays the first podcast of the received list, or falls back to the live player.
   *
   * @param podcasts the podcasts
   * @param title    the name of the matched series
   */
  private void checkPodcast(List<Podcast> podcasts, String title) {
    ApiPodcastService.removeEventListener("MainActivity");

    // Play the first podcast of the series if found.
    if (podcasts != null && podcasts.size() > 0) {
      // Set variables.
      AudioPlayerHelper.IsPodcast = true;
      AudioPlayerHelper.StreamArtist = podcasts.get(0).series;
      AudioPlayerHelper.StreamTitle = podcasts.get(0).title;
      AudioPlayerHelper.StreamDuration = podcasts.get(0).audioDurationSeconds;

      // Play the podcast.
      AudioPlayerHelper.Instance().playAudioStream(this.getApplicationContext(),
          podcasts.get(0).audioUrl, true,
          getString(R.string.app_name), title);
    } else {
      // Fall back to playing KINK Live.
      fallbackToLivePlayer();
    }
  }

  /**
   * Fallback player that will play KINK Live if attempts to play a podcast from a search query have failed.
   */
  private void fallbackToLivePlayer() {
    ApiPodcastService.removeEventListener("MainActivity");

    Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
    NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s",
        "KINK Live");
  }

  /**
   * Called after a attachment file was made (photo, image, recording, etc.).
   *
   * @param requestCode the code of the request
   * @param resultCode  the result that was given from the performed request
   * @param data        the returned intent
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
      // Use the captured photo as attachment.
      File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // The file name here must match the one MessageHelper.createImageFile writes to, because the
      // captured photo is read back from this path.
      MessageHelper.RecordingFileLocation = new File(directory, "kinkPhoto.jpeg").getAbsolutePath();
      MessageHelper.RecordingFileType = "image/jpeg";

      ImageView attachmentAddedImage = findViewById(R.id.attachmentAddedImage);
      attachmentAddedImage.setVisibility(View.VISIBLE);
    } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
      // Use the recorded video as attachment.
      File directory = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
      // The file name here must match the one MessageHelper.createVideoFile writes to.
      MessageHelper.RecordingFileLocation = new File(directory, "kinkVideo.mp4").getAbsolutePath();
      MessageHelper.RecordingFileType = "video/mp4";

      ImageView attachmentAddedImage = findViewById(R.id.attachmentAddedImage);
      attachmentAddedImage.setVisibility(View.VISIBLE);
    } else if (requestCode == REQUEST_IMAGE_CHOOSER && resultCode == RESULT_OK) {
      // Use the chosen image as attachment.
      Uri imageFileLocation = data.getData();

      if (imageFileLocation == null) {
        Toast.makeText(this, "Het is niet gelukt om de foto toe te voegen. Probeer het later opnieuw.", Toast.LENGTH_LONG).show();
        return;
      }

      // For a chosen image the stored location is a content URI string, not a file path as in the
      // other two branches.
      MessageHelper.RecordingFileLocation = imageFileLocation.toString();
      MessageHelper.RecordingFileType = "image/jpeg";

      ImageView attachmentAddedImage = findViewById(R.id.attachmentAddedImage);
      attachmentAddedImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Start a voice recording.
   */
  private void startRecording() {
    LinearLayout recordingView = findViewById(R.id.recordingView);
    EditText messageSendText = findViewById(R.id.messageSendText);
    ConstraintLayout messageSendBackground = findViewById(R.id.messageSendBackground);
    ImageButton messageSendButton = findViewById(R.id.messageSendButton);
    ImageButton startRecordingButton = findViewById(R.id.startRecordingButton);

    recordingView.setVisibility(View.VISIBLE);
    messageSendText.setVisibility(View.GONE);
    messageSendBackground.setVisibility(View.GONE);
    messageSendButton.setVisibility(View.GONE);
    startRecordingButton.setVisibility(View.GONE);

    // getExternalCacheDir() returns null when external storage is unavailable. In that case the
    // user is told recording failed and the views are restored.
    if (getExternalCacheDir() != null) {
      // This path must match the one onClickRecordingDone hands to MessageHelper.
      String recordingFileLocation = getExternalCacheDir().getAbsolutePath() + "/kinkRecording.m4a";

      // Start recording.
      _recorder = new MediaRecorder();
      _recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      _recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      _recorder.setOutputFile(recordingFileLocation);
      _recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
      // The recording is encoded as HE-AAC in an MPEG-4 container at 128000 bit/s and 44100 Hz.
      _recorder.setAudioEncodingBitRate(128000);
      _recorder.setAudioSamplingRate(44100);
      try {
        _recorder.prepare();
        _recorder.start();

        // Set up amount of seconds in the recording and start the "timer".
        _recordedSeconds = 0;
        TextView recordingTimeText = findViewById(R.id.recordingTimeText);
        recordingTimeText.setText(String.format(Locale.getDefault(), "0:%02d", _recordedSeconds));
        // Any pending tick is removed before a new one is posted, so a restarted recording never
        // runs two timers that would count double.
        _updateRecordedTime.removeCallbacks(_updateRecordedTimeRunnable);
        _updateRecordedTime.postDelayed(_updateRecordedTimeRunnable, 1000);
      } catch (IOException e) {
        Toast.makeText(this, "Het is niet gelukt om op te nemen. Probeer het later opnieuw.", Toast.LENGTH_LONG).show();
        stopRecording(false);
      }
    } else {
      Toast.makeText(this, "Het is niet gelukt om op te nemen. Probeer het later opnieuw.", Toast.LENGTH_LONG).show();
      stopRecording(false);
    }
  }

  /**
   * Stop a voice recording.
   *
   * @param keepRecordingView if the recording view should be kept
   */
  private void stopRecording(boolean keepRecordingView) {
    try {
      // stop() throws IllegalStateException if the recorder was not started, for example when
      // prepare() failed, and RuntimeException if no audio arrived yet. The recorder is released
      // below either way.
      if (_recorder != null) {
        _recorder.stop();
      }
    } catch (RuntimeException e) {
      Log.w(TAG, "Recording was not yet started");
    }
    if (_recorder != null) {
      _recorder.release();
    }
    // The reference is cleared whether or not stop succeeded, so onStop will not release the
    // recorder a second time.
    _recorder = null;
    _updateRecordedTime.removeCallbacks(_updateRecordedTimeRunnable);

    if (!keepRecordingView) {
      // Set up views that were modified when we started the recording.
      LinearLayout recordingView = findViewById(R.id.recordingView);
      EditText messageSendText = findViewById(R.id.messageSendText);
      ConstraintLayout messageSendBackground = findViewById(R.id.messageSendBackground);
      ImageButton messageSendButton = findViewById(R.id.messageSendButton);
      ImageButton startRecordingButton = findViewById(R.id.startRecordingButton);

      recordingView.setVisibility(View.GONE);
      messageSendText.setVisibility(View.VISIBLE);
      messageSendBackground.setVisibility(View.VISIBLE);
      messageSendButton.setVisibility(View.GONE);
      startRecordingButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Starts the camera to take a photo.
   */
  private void takePhoto() {
    try {
      // The authority must be the package name plus ".provider" to match the FileProvider the app
      // declares. The two URI grant flags let the camera app write to the file.
      Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", MessageHelper.createImageFile(this));

      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    } catch (IllegalStateException | IllegalArgumentException e) {
      Toast.makeText(this, "Het is niet gelukt om een foto te maken. Probeer het later opnieuw.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Starts the camera to record a video of at most 60 seconds.
   */
  private void recordVideo() {
    try {
      Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", MessageHelper.createVideoFile(this));

      Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
      // The capture app is asked to limit the video to 60 seconds.
      intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    } catch (IllegalStateException e) {
      Toast.makeText(this, "Het is niet gelukt om een video te maken. Probeer het later opnieuw.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Called when the recording is cancelled.
   *
   * @param view the View that was pressed
   */
  public void onClickRecordingCancel(View view) {
    stopRecording(false);
  }

  /**
   * Called when the recording is done; sends the recording as a message.
   *
   * @param view the View that was pressed
   */
  public void onClickRecordingDone(View view) {
    // The recorder is stopped before the file is sent, so the file is finished and closed.
    stopRecording(false);

    if (getExternalCacheDir() != null) {
      // This rebuilds the same cache path that startRecording writes to, so the file being sent is
      // the recording just stopped.
      MessageHelper.RecordingFileLocation = getExternalCacheDir().getAbsolutePath() + "/kinkRecording.m4a";
      MessageHelper.RecordingFileType = "audio/m4a";

      // Send the message to the contact.
      MessageHelper.sendMessage(this, "Audiobericht");
    }
  }

  /**
   * Called when a piece of push notification data is received.
   */
  private void checkMessageData() {
    Intent intent = new Intent(this, DetailActivity.class);

    // Only intents carrying a "type" extra, such as ones from a push notification, are handled
    // here.
    if (getIntent().hasExtra("type")) {
      String type = getIntent().getStringExtra("type");
      String id = getIntent().getStringExtra("id");
      String slug = getIntent().getStringExtra("slug");

      // Remove intent data so we can't receive it again.
      getIntent().removeExtra("type");
      getIntent().removeExtra("id");
      getIntent().removeExtra("slug");

      // Pass the id and slug on if we have a type and an id or slug.
      if ((id != null || slug != null) && type != null) {
        try {
          switch (type) {
            case "podcast":
              intent.putExtra("podcastId", id);
              intent.putExtra("podcastSlug", slug);
              break;
            case "article":
              intent.putExtra("articleId", id);
              intent.putExtra("articleSlug", slug);
              break;
            default:
              // An unknown type returns without starting DetailActivity. If both id and slug are
              // null, DetailActivity is still started but without any extras.
              return;
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }

      startActivity(intent, null);
    }
  }

  /**
   * Sets the current page shown by the ViewPager and sets the corresponding views.
   *
   * @param page the page to open
   */
  private void setPage(int page) {
    // Hide filter button and reset any lay-out that was modified.
    fireEvent(true);
    closeChannelPopUp();
    closeMenuPopUp();

    // An expanded play bar is collapsed before the page changes.
    if (_playBarIsExpanded) {
      onClickOpenBottomBar(null);
    }
    // The now-playing bar is hidden on the listen page (0) and shown on every other page. The flag
    // makes each branch run only when the state actually changes.
    if (page == 0 && _playBarIsOpen) {
      // Hide now playing bar and remove margin applied to view pager.
      _nowPlayingBoxBottomBar.setVisibility(View.GONE);
      _playBarIsOpen = false;
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) _viewPager.getLayoutParams();
      p.bottomMargin = 0;
      _viewPager.setLayoutParams(p);
    } else if (page > 0 && !_playBarIsOpen) {
      // Show now playing bar and set margin to avoid overlapping.
      _nowPlayingBoxBottomBar.setVisibility(View.VISIBLE);
      _playBarIsOpen = true;
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) _viewPager.getLayoutParams();
      float scale = getResources().getDisplayMetrics().density;
      p.bottomMargin = (int) (scale * 0.0f);
      _viewPager.setLayoutParams(p);
    }

    // Get the Views that represent the bottom navigation buttons and reset their visual settings.
    Button listenButton = findViewById(R.id.nav_button_listen);
    Button podcastsButton = findViewById(R.id.nav_button_podcasts);
    Button contactButton = findViewById(R.id.nav_button_contact);
    Button newsButton = findViewById(R.id.nav_button_news);
    Button channelButton = findViewById(R.id.nav_button_channel);
    ImageView listenImage = findViewById(R.id.nav_image_listen);
    ImageView podcastsImage = findViewById(R.id.nav_image_podcasts);
    ImageView contactImage = findViewById(R.id.nav_image_contact);
    ImageView newsImage = findViewById(R.id.nav_image_news);
    ImageView channelImage = findViewById(R.id.nav_image_channel);

    listenButton.setTextColor(getColor(R.color.colorAccent));
    podcastsButton.setTextColor(getColor(R.color.colorAccent));
    contactButton.setTextColor(getColor(R.color.colorAccent));
    newsButton.setTextColor(getColor(R.color.colorAccent));
    channelButton.setTextColor(getColor(R.color.colorAccent));
    listenImage.setBackgroundResource(R.color.kinkDark);
    podcastsImage.setBackgroundResource(R.color.kinkDark);
    contactImage.setBackgroundResource(R.color.kinkDark);
    newsImage.setBackgroundResource(R.color.kinkDark);
    channelImage.setBackgroundResource(R.color.kinkDark);
    listenImage.setImageResource(R.drawable.ic_tab_listen);
    podcastsImage.setImageResource(R.drawable.ic_tab_podcast);
    contactImage.setImageResource(R.drawable.ic_tab_contact);
    newsImage.setImageResource(R.drawable.ic_tab_news);
    channelImage.setImageResource(R.drawable.ic_tab_channel);

    // Initialize the current fragment if it has not yet been initialized.
    if (page < 4 && !_fragments.get(page).fragmentIsInitialized) {
      _fragments.get(page).fragmentIsInitialized = true;
      _fragments.get(page).initFragment(this);
    }

    // Set the corresponding button colors to indicate what page is currently open.
    switch (page) {
      case 0:
        listenButton.setTextColor(getColor(R.color.kinkDark));
        listenImage.setBackgroundResource(R.color.colorAccent);
        listenImage.setImageResource(R.drawable.ic_tab_listen_dark);

        _buttonFilter.setVisibility(View.GONE);
        break;
      case 1:
        podcastsButton.setTextColor(getColor(R.color.kinkDark));
        podcastsImage.setBackgroundResource(R.color.colorAccent);
        podcastsImage.setImageResource(R.drawable.ic_tab_podcast_dark);

        // Only the podcasts page shows the filter button.
        _buttonFilter.setVisibility(View.VISIBLE);
        break;
      case 2:
        contactButton.setTextColor(getColor(R.color.kinkDark));
        contactImage.setBackgroundResource(R.color.colorAccent);
        contactImage.setImageResource(R.drawable.ic_tab_contact_dark);

        _buttonFilter.setVisibility(View.GONE);
        break;
      case 3:
        newsButton.setTextColor(getColor(R.color.kinkDark));
        newsImage.setBackgroundResource(R.color.colorAccent);
        newsImage.setImageResource(R.drawable.ic_tab_news_dark);

        _buttonFilter.setVisibility(View.GONE);
        break;
      case 4:
        channelButton.setTextColor(getColor(R.color.kinkDark));
        channelImage.setBackgroundResource(R.color.colorAccent);
        channelImage.setImageResource(R.drawable.ic_tab_channel_dark);

        _buttonFilter.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Event to open the listen page.
   */
  public void onClickListen(View view) {
    _viewPager.setCurrentItem(0, true);
    setPage(0);
  }

  /**
   * Event to open the podcast page.
   */
  public void onClickPodcasts(View view) {
    _viewPager.setCurrentItem(1, true);
    setPage(1);
  }

  /**
   * Event to open the contact page.
   */
  public void onClickContact(View view) {
    _viewPager.setCurrentItem(2, true);
    setPage(2);
  }

  /**
   * Event to open the news page.
   */
  public void onClickNews(View view) {
    _viewPager.setCurrentItem(3, true);
    setPage(3);
  }

  /**
   * Opens or closes the channel choice menu when pressed.
   *
   * @param view the current view the user pressed
   */
  public void onClickChannel(View view) {
    openCloseChannelPopUp();
  }

  /**
   * Opens or closes the channel choice menu.
   */
  private void openCloseChannelPopUp() {
    closeMenuPopUp();

    // Opening one popup closes the other first, so the channel menu and the options menu are never
    // open at the same time.
    _channelIsOpen = !_channelIsOpen;
    LinearLayoutCompat channelMenuElementLayout = findViewById(R.id.channelMenuElementLayout);
    channelMenuElementLayout.setVisibility(_channelIsOpen ? View.VISIBLE : View.GONE);
  }

  /**
   * Closes the channel choice menu if it's open.
   */
  private void closeChannelPopUp() {
    if (_channelIsOpen) {
      openCloseChannelPopUp();
    }
  }

  /**
   * Opens or closes the menu with options.
   */
  private void openCloseMenuPopUp() {
    closeChannelPopUp();

    _menuIsOpen = !_menuIsOpen;
    ConstraintLayout kinkMenu = findViewById(R.id.kinkMenu);
    kinkMenu.setVisibility(_menuIsOpen ? View.VISIBLE : View.GONE);

    // Configure back callback based on whether the user is able to close the app or menu in the next back press.
    setupOrRemoveBackCallback();
  }

  /**
   * Closes the menu with options if it's open.
   */
  private void closeMenuPopUp() {
    if (_menuIsOpen) {
      openCloseMenuPopUp();
    }
  }

  /**
   * Triggers when the user presses the "live" channel button in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickLive(View view) {
    // Set new values and start playing.
    Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
    NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s",
        "KINK Live");
    closeChannelPopUp();
  }

  /**
   * Triggers when the user presses the "90's" channel button in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickNineties(View view) {
    // Set new values and start playing.
    Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES;
    NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s",
        "KINK 90's");
    closeChannelPopUp();
  }

  /**
   * Triggers when the user presses the "80's" channel button in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickEighties(View view) {
    // Set new values and start playing.
    Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES;
    NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s",
        "KINK 80's");
    closeChannelPopUp();
  }

  /**
   * Triggers when the user presses the "Distortion" channel button in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickDistortion(View view) {
    // Set new values and start playing.
    Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION;
    NowPlayingHelper.playChannel(this, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s",
        "KINK Distortion");
    closeChannelPopUp();
  }

  /**
   * Triggers when the user presses the "Settings" option in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickMenuSettings(View view) {
    closeMenuPopUp();
    startActivity(new Intent(this, SettingsActivity.class), null);
  }

  /**
   * Triggers when the user presses the "Program" option in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickMenuProgram(View view) {
    closeMenuPopUp();
    startActivity(new Intent(this, ProgramActivity.class), null);
  }

  /**
   * Triggers when the user presses the "Privacy" option in the top menu.
   *
   * @param view the current View the user pressed
   */
  public void onClickMenuPrivacy(View view) {
    closeMenuPopUp();
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
    customTabsIntent.launchUrl(this, Uri.parse("https://radio.example/myprivacy"));
  }

  /**
   * Triggers when the user clicks the small indicator to expand the now playing box.
   *
   * @param view the current View the user pressed
   */
  public void onClickOpenBottomBar(View view) {
    // Set constraints (open/closed) based on current state (open/closed).
    ConstraintLayout container = findViewById(R.id.container);
    (_playBarIsExpanded ? _constraintSetClosed : _constraintSetOpen).applyTo(container);

    // Make sure the type menu is closed.
    LinearLayoutCompat channelMenuElementLayout = findViewById(R.id.channelMenuElementLayout);
    channelMenuElementLayout.setVisibility(View.GONE);
    // The channel menu is closed directly, so this does not go through openCloseChannelPopUp.
    _channelIsOpen = false;

    // Fire an event to the fragment so it can perform some lay-out changes.
    NowPlayingPartFragment partFragment = (NowPlayingPartFragment) getSupportFragmentManager().findFragmentById(R.id.nowPlayingBoxFragment);
    if (partFragment != null) {
      partFragment.toggleExpandedState(_playBarIsExpanded);
    }

    // Invert state and configure back callback based on whether the user is able to close the app in the next back press.
    _playBarIsExpanded = !_playBarIsExpanded;
    setupOrRemoveBackCallback();
  }

  /**
   * Setup back callback based on whether the user is able to close the app in the next back press.
   */
  private void setupOrRemoveBackCallback() {
    // The dispatcher API only exists from Android 13 (TIRAMISU), and _backCallback is only created
    // there. On older versions this method does nothing, and onBackPressed handles back presses
    // through appShouldClose instead.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && _backCallback != null) {
      // The callback stays registered only while there is something for back to close: the
      // expanded play bar or the options menu. When neither is open it is unregistered so the
      // system handles back and the app can close.
      if (!_playBarIsExpanded && !_menuIsOpen) {
        // When the user is able to close the app, remove the back callback.
        getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(_backCallback);
      } else {
        // When the user can't close the app, setup the back callback.
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            _backCallback);
      }
    }
  }

  /**
   * Returns if the app should be closed, or returns if the the current pressed back should close some View instead.
   *
   * @return if the app should close after the back button press
   */
  private boolean appShouldClose() {
    // Check if the user was not in some expanded view if the back button is pressed.
    if (_playBarIsExpanded) {
      onClickOpenBottomBar(null);
      closeMenuPopUp();
      return false;
    }
    if (_menuIsOpen) {
      closeMenuPopUp();
      return false;
    }
    return true;
  }

  /**
   * Add a new filter clicked event listener.
   *
   * @param listener the listener to add
   */
  public static synchronized void addEventListener(EventFilterClickedListener listener) {
    _filterClickedListeners.add(listener);
  }

  /**
   * Removes a filter clicked event listener.
   *
   * @param listener the listener to remove
   */
  public static synchronized void removeEventListener(EventFilterClickedListener listener) {
    _filterClickedListeners.remove(listener);
  }

  /**
   * Fire an event for when the filter button has been clicked.
   */
  private void fireEvent(boolean pageChange) {
    // Listeners are called in the order they were added. Adding or removing a listener from inside
    // a callback would throw ConcurrentModificationException.
    for (EventFilterClickedListener listener : _filterClickedListeners) {
      listener.handleFilterClickedEvent(pageChange);
    }
  }
}
