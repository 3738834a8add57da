package app.kink.nl.kink.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

import app.kink.nl.kink.Events.EventNowPlayingReceivedListener;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.NowPlaying;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;
import app.kink.nl.kink.databinding.PartFragmentNowPlayingBinding;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

public class NowPlayingPartFragment extends Fragment {
    private EventNowPlayingReceivedListener _nowPlayingListener;
    private EventStreamStateChangedListener _playbackStateListener;

    private PartFragmentNowPlayingBinding _binding;

    private SessionManager _sessionManager;
    private SessionManagerListener<Session> _sessionManagerListener;

    private SimpleDateFormat _timerDateFormat;
    private Handler _updateSeekBar;
    private Runnable _updateSeekBarRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _binding = PartFragmentNowPlayingBinding.inflate(inflater);
        assignElements();

        setupGoogleCast();

        // Setup the nowPlaying state indicator
        setPlaybackState(AudioPlayerHelper.StreamPlaybackState);

        _timerDateFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        // The formatter renders millisecond durations, not wall-clock times, so it must use a
        // zero-offset zone; in a local zone 90000 ms would not print as 0:01:30. The "H" pattern
        // wraps past 24 hours.
        _timerDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        // Cast listener for when the cast session starts
        _sessionManagerListener =
                new SessionManagerListener<Session>() {
                    @Override
                    public void onSessionStarted(Session session, String sessionId) {
                        // Only an active or paused stream is moved: stopping and replaying it with
                        // the same url and metadata lets the player start it on the new cast
                        // session.
                        if (AudioPlayerHelper.StreamPlaybackState != null
                                && AudioPlayerHelper.StreamPlaybackState != PlaybackStateType.STATE_STOPPED) {
                            Log.d("TAG", "Session is now started on Google Cast. Play audio stream to start on Cast device.");

                            AudioPlayerHelper.Instance().stopAudioStream(getContext());
                            AudioPlayerHelper.Instance().playAudioStream(
                                    getContext(),
                                    AudioPlayerHelper.StreamUrl,
                                    AudioPlayerHelper.IsPodcast,
                                    AudioPlayerHelper.StreamArtist,
                                    AudioPlayerHelper.StreamTitle);
                        }
                    }

                    @Override
                    public void onSessionEnded(Session session, int error) { }

                    @Override
                    public void onSessionResumed(Session session, boolean wasSuspended) { }

                    @Override
                    public void onSessionResumeFailed(Session session, int error) { }

                    @Override
                    public void onSessionSuspended(Session session, int reason) { }

                    @Override
                    public void onSessionResuming(Session session, String sessionId) { }

                    @Override
                    public void onSessionStarting(Session session) { }

                    @Override
                    public void onSessionStartFailed(Session session, int error) { }

                    @Override
                    public void onSessionEnding(Session session) {
                        // Only tears down playback that actually runs on the cast device, so local
                        // playback survives a session ending.
                        if (AudioPlayerHelper.IsPlayingOnGoogleCast) {
                            AudioPlayerHelper.Instance().stopAudioStream(getContext());
                            AudioPlayerHelper.Instance().cleanUp(getContext());
                        }
                    }
                };

        // Add listener for when playingNow data from the API is received
        _nowPlayingListener = new EventNowPlayingReceivedListener() {
            @Override
            public void handleNowPlayingReceivedEvent(NowPlaying nowPlaying) {
                // Prefer the stream's own title and artist when they are set
                if (AudioPlayerHelper.StreamTitle != null) {
                    // Title and artist are written crosswise here: the artist views get
                    // StreamTitle and the title views get StreamArtist.
                    _binding.artistTextView.setText(AudioPlayerHelper.StreamTitle.toUpperCase());
                    // StreamArtist is dereferenced without a null check, so it must be set
                    // whenever StreamTitle is set.
                    _binding.titleTextView.setText(AudioPlayerHelper.StreamArtist.toUpperCase());

                    _binding.artistTextViewLarge.setText(AudioPlayerHelper.StreamTitle.toUpperCase());
                    _binding.titleTextViewLarge.setText(AudioPlayerHelper.StreamArtist.toUpperCase());
                } else if (nowPlaying != null) {
                    setNowPlayingSong(nowPlaying);
                }
            }

            @Override
            public void handleIOExceptionEvent(String error) { }
        };

        // Set Podcast album art to ImageView if it is podcast
        if (AudioPlayerHelper.IsPodcast && getContext() != null) {
            NowPlayingHelper.setAlbumArtToImageView(
                    getContext(),
                    _binding.albumArtView,
                    AudioPlayerHelper.PodcastAlbumArt);
        }

        _binding.backwardButtonLarge.setOnClickListener(v -> AudioPlayerHelper.Instance().skipBackwards());
        _binding.forwardButtonLarge.setOnClickListener(v -> AudioPlayerHelper.Instance().skipForward());

        _binding.podcastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                // Progress 0..100 is passed on as a fraction, e.g. progress 25 gives 0.25.
                AudioPlayerHelper.Instance().setPlaybackPercentage(((double)currentProgress / 100));
            }
        });

        // Add listener for playbackState updates, removed in onDestroyView
        _playbackStateListener = this::setPlaybackState;
        AudioPlayerHelper.Instance().addEventListener(_playbackStateListener);

        _binding.playPauseButtonLarge.setOnClickListener(v -> clickPlayPause());
        _binding.playPauseButtonBottomBar.setOnClickListener(v -> clickPlayPause());

        // The Handler is bound to the looper of the thread that creates it, here the main thread,
        // so the seek bar updates run on the UI thread.
        _updateSeekBar = new Handler();

        return _binding.getRoot();
    }

    /**
     * Enables marquee scrolling on the title and artist TextViews
     */
    private void assignElements() {
        // Assign the marquee scrolling behaviour to textviews, this requires their text to be set at runtime
        _binding.titleTextView.setSelected(true);
        _binding.artistTextView.setSelected(true);

        _binding.titleTextViewLarge.setSelected(true);
        _binding.artistTextViewLarge.setSelected(true);
    }

    /**
     * Updates the playback state indicator, according to the different states in {@link PlaybackStateType}
     *
     * @param state The new playback state
     */
    private void setPlaybackState(PlaybackStateType state) {
        // A null state, e.g. before anything has played, leaves the views as they are.
        if (state == null) { return; }
        switch (state) {
            case STATE_STOPPED: {
                _binding.playPauseButtonLarge.setImageResource(R.drawable.ic_button_play);
                _binding.playPauseButtonBottomBar.setImageResource(R.drawable.ic_button_play);

                _binding.loadingBottomProgressBar.setVisibility(View.GONE);
                _binding.loadingLargeProgressBar.setVisibility(View.GONE);
                break;
            }
            case STATE_PLAYING: {
                _binding.playPauseButtonLarge.setImageResource(R.drawable.ic_button_pause);
                _binding.playPauseButtonBottomBar.setImageResource(R.drawable.ic_button_pause);

                _binding.loadingBottomProgressBar.setVisibility(View.GONE);
                _binding.loadingLargeProgressBar.setVisibility(View.GONE);
                break;
            }
            // Any other state, such as buffering, shows the pause icon plus spinners. The bottom
            // spinner copies the bottom play button's visibility so it stays hidden while the bar
            // is minimized.
            default: {
                _binding.playPauseButtonLarge.setImageResource(R.drawable.ic_button_pause);
                _binding.playPauseButtonBottomBar.setImageResource(R.drawable.ic_button_pause);

                _binding.loadingBottomProgressBar.setVisibility(_binding.playPauseButtonBottomBar.getVisibility());
                _binding.loadingLargeProgressBar.setVisibility(View.VISIBLE);

                // Set Podcast album art to ImageView if it is podcast
                if (AudioPlayerHelper.IsPodcast && getContext() != null) {
                    NowPlayingHelper.setAlbumArtToImageView(getContext(), _binding.albumArtView, AudioPlayerHelper.PodcastAlbumArt);
                }
                break;
            }
        }

        // Set visibility to podcast buttons
        _binding.backwardButtonLarge.setVisibility(AudioPlayerHelper.IsPodcast ? View.VISIBLE : View.GONE);
        _binding.forwardButtonLarge.setVisibility(AudioPlayerHelper.IsPodcast ? View.VISIBLE : View.GONE);

        // And set visibility to podcast seekBar
        _binding.podcastSeekBar.setVisibility(AudioPlayerHelper.IsPodcast ? View.VISIBLE : View.GONE);
        _binding.elapsedTimeText.setVisibility(AudioPlayerHelper.IsPodcast ? View.VISIBLE : View.GONE);
        _binding.totalTimeText.setVisibility(AudioPlayerHelper.IsPodcast ? View.VISIBLE : View.GONE);

        // Update the textViews
        setNowPlayingSong(null);
    }

    /**
     * If Google Play Services is available for this app.
     * Then it will attach the MediaRouterButton so that we can use Google Cast.
     */
    private void setupGoogleCast() {
        try {
            if (getContext() != null) {
                CastButtonFactory.setUpMediaRouteButton(getContext(), _binding.mediaRouteButton);
                _sessionManager = CastContext.getSharedInstance(getContext()).getSessionManager();

                // The built selector is not kept or applied anywhere.
                new MediaRouteSelector.Builder()
                    .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                    .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                    .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                    .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the nowPlaying songInfo to the partfragment title and artist TextViews
     */
    private void setNowPlayingSong(NowPlaying playing) {
        // The title comes from the station helper, not from the playing argument, so it is shown
        // even when playing is null.
        String titleToShow = NowPlayingHelper.getNowPlayingTitleWithStation(getContext(), false);
        String artistToShow = NowPlayingHelper.getNowPlayingArtist(playing, false);

        // Set the values
        setNowPlayingToTextViews(titleToShow.toUpperCase(), artistToShow.toUpperCase());

        // Only the set albumArt if it isn't the podcast
        if (!AudioPlayerHelper.IsPodcast && getContext() != null && playing != null && playing.albumArt != null) {
            NowPlayingHelper.setAlbumArtToImageView(getContext(), _binding.albumArtView, playing.albumArt.size1000);
        }
    }

    /**
     * Sets the artist and title strings to the TextViews
     *
     * @param artist The artist string to give to the TextViews
     * @param title  The title string to give to the TextViews
     */
    private void setNowPlayingToTextViews(String artist, String title) {
        _binding.artistTextView.setText(artist);
        _binding.titleTextView.setText(title);

        _binding.artistTextViewLarge.setText(artist);
        _binding.titleTextViewLarge.setText(title);
    }

    private void clickPlayPause() {
        // Every player call below needs a Context, so clicks after the fragment is detached do
        // nothing.
        if (getContext() == null) { return; }

        if (AudioPlayerHelper.StreamPlaybackState != null) {
            // If the player is currently playing/buffrering; stop it
            if (AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING
                    || AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_BUFFERING) {
                // State is either playing or buffering, so use stop
                AudioPlayerHelper.Instance().stopAudioStream(getContext());
                AudioPlayerHelper.Instance().cleanUp(getContext());
            } else {
                // Player is paused or stopped, so play
                AudioPlayerHelper.Instance().playAudioStream(
                        getContext(), null,
                        AudioPlayerHelper.IsPodcast,
                        AudioPlayerHelper.StreamArtist,
                        AudioPlayerHelper.StreamTitle);
            }
        } else {
            // The player hasn't played yet
            AudioPlayerHelper.Instance().playAudioStream(
                    getContext(), null,
                    AudioPlayerHelper.IsPodcast,
                    AudioPlayerHelper.StreamArtist,
                    AudioPlayerHelper.StreamTitle);
        }
    }

    /**
     * Animates the arrow up/down and the text labels below the
     * title and song label TextView are made invisible for the minimized state of the bottom bar.
     */
    public void toggleExpandedState(boolean wasExpanded) {
        // Rotate arrow upside down
        float deg = 1f;
        if (wasExpanded) {
            deg = -1f;
        }

        Animation animation = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                deg, deg*(-1), // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        // Without fill-after the view would snap back to its unscaled look when the animation
        // ends.
        animation.setFillAfter(true); // Needed to keep the result of the animation
        animation.setDuration(300);
        _binding.upArrowView.startAnimation(animation);

        // Handles hiding of the artist and title TextViews and playButton in the bottomBar
        _binding.bottomBarTextViews.setVisibility(wasExpanded ? View.VISIBLE : View.GONE);
        _binding.playPauseButtonBottomBar.setVisibility(wasExpanded ? View.VISIBLE : View.GONE);

        // Reset scrollview to the top
        _binding.bottomBarScrollView.smoothScrollTo(0,0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayerHelper.Instance().removeEventListener(_playbackStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register for updates from service
        ApiSongsService.addEventListener(_nowPlayingListener);

        // Register for updates from Google Cast
        if (_sessionManager != null) {
            _sessionManager.addSessionManagerListener(_sessionManagerListener);
        }

        // Create a runnable to keep updating the playback tracking bar
        _updateSeekBarRunnable = () -> {
            double percentage = AudioPlayerHelper.Instance().getPlaybackPercentage();
            long position = AudioPlayerHelper.Instance().getPlaybackPosition();
            long duration = AudioPlayerHelper.Instance().getPlaybackDuration();

            // Percentage is a 0..1 fraction and the bar runs 0..100, so 0.42 becomes progress 42;
            // this mirrors the division by 100 in onStopTrackingTouch.
            _binding.podcastSeekBar.setProgress((int)(percentage * 100));
            _binding.elapsedTimeText.setText(_timerDateFormat.format(new Date(position)));
            _binding.totalTimeText.setText(_timerDateFormat.format(new Date(duration)));

            // The runnable reposts itself every 500 ms, so onPause must remove it or it keeps
            // touching the binding after the fragment stops.
            _updateSeekBar.postDelayed(_updateSeekBarRunnable, 500);
        };

        // Update the trackingBar every 500ms
        _updateSeekBar.postDelayed(_updateSeekBarRunnable, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal only cancels the pending post; the next onResume creates a new runnable and
        // starts the loop again.
        _updateSeekBar.removeCallbacks(_updateSeekBarRunnable);

        // Unregister for updates from service
        ApiSongsService.removeEventListener(_nowPlayingListener);

        // Unregister for updates from Google Cast
        if (_sessionManager != null) {
            _sessionManager.removeSessionManagerListener(_sessionManagerListener);
        }
    }
}
