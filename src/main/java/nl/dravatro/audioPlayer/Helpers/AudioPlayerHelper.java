/*
 * Runs one audio stream at a time, either on a Google Cast device or on a local ExoPlayer, and
 * keeps the current stream, podcast flag, titles and state in static fields shared with the
 * receiver and the UI. setupAudioPlayer must supply the fallback URL, image, classes and
 * now-playing helper before playAudioStream is called. playAudioStream resolves a URL, tries
 * playOnChromeCast and otherwise falls back to playOnThisDevice. Both paths report through
 * fireStreamStateChangedEvent, which updates the media session, StreamPlaybackState and the
 * listeners. For podcasts, a one-second timer chain stores the play position so a later play can
 * resume, and stopAudioStream stops the player without releasing it.
 */
package nl.dravatro.audioPlayer.Helpers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Events.EventMetaDataListener;
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener;
import nl.dravatro.audioPlayer.R;

public class AudioPlayerHelper {

    private static final String TAG = "AudioPlayerHelper";
    /**
     * Lazily created singleton; every caller goes through Instance().
     */
    private static AudioPlayerHelper _instance = null;
    /**
     * Built on first use and then reused for both startService and stopService, so both calls name
     * the same service class.
     */
    private static Intent _mediaBrowserIntent = null;
    private static String fallbackStreamUrl = null;
    private static String defaultImageUrl = null;
    private static Class<?> mediaBrowserClass = null;
    public static Class<?> defaultActivityClass = null;
    public static int notificationImageId = 0;
    public static INowPlayingHelper nowPlayingHelper = null;
    public static String StreamArtist;
    public static String StreamTitle;
    public static String StreamUrl;
    public static boolean IsPodcast;
    public static String PodcastAlbumArt;
    public static MediaSession StreamMediaSession;
    /**
     * Multiplied by 1000 wherever it is used, so it is read as seconds.
     */
    public static int StreamDuration;
    /**
     * Starts at STOPPED, so the first media-button press plays. It is written only in
     * fireStreamStateChangedEvent, and playAudioStream refuses new requests while it is BUFFERING.
     */
    public static PlaybackStateType StreamPlaybackState = PlaybackStateType.STATE_STOPPED;
    /**
     * Decides whether stopAudioStream must also pause or stop the remote media client.
     */
    public static boolean IsPlayingOnGoogleCast;

    /**
     * Null after a live stream stops; kept, only stopped, after a podcast stops, so the seek and
     * position methods still work until playOnThisDevice releases and replaces it.
     */
    private ExoPlayer _streamPlayer;
    /**
     * Self-restarting one-second timer that stores the podcast position; only one is kept, and it
     * is cancelled before a new play or on stop.
     */
    private CountDownTimer _updatePlayerProgressTimer;
    private final ArrayList<EventStreamStateChangedListener> _streamStateChangedListeners = new ArrayList<>();
    private final ArrayList<EventMetaDataListener> _metaDataListeners = new ArrayList<>();

    public static AudioPlayerHelper Instance() {

        if (_instance == null) {
            _instance = new AudioPlayerHelper();
        }
        return _instance;
    }

    /**
     * Stores static configuration only; it creates no player and does not touch the singleton.
     */
    public static void setupAudioPlayer(String defaultStreamUrl, Class<?> defaultActivityClass, Class<?> mediaBrowserClass, int notificationImageId, String defaultImageUrl, INowPlayingHelper nowPlayingHelper) {
        AudioPlayerHelper.fallbackStreamUrl = defaultStreamUrl;
        AudioPlayerHelper.defaultImageUrl = defaultImageUrl;
        AudioPlayerHelper.mediaBrowserClass = mediaBrowserClass;
        AudioPlayerHelper.defaultActivityClass = defaultActivityClass;
        AudioPlayerHelper.notificationImageId = notificationImageId;
        AudioPlayerHelper.nowPlayingHelper = nowPlayingHelper;
    }

    public static boolean isInitialized() {
        // nowPlayingHelper is not part of this check, even though playAudioStream calls it
        // unconditionally.
        return fallbackStreamUrl != null && defaultImageUrl != null && mediaBrowserClass != null && defaultActivityClass != null && notificationImageId > 0;
    }

    private static Intent getMediaBrowserIntent(Context context) {
        if (_mediaBrowserIntent == null) {
            _mediaBrowserIntent = new Intent(context, mediaBrowserClass);
        }

        return _mediaBrowserIntent;
    }

    /**
     * The listener methods are synchronized against each other, and duplicates are allowed, so a
     * listener added twice is called twice.
     */
    public synchronized void addEventListener(EventStreamStateChangedListener listener) {
        _streamStateChangedListeners.add(listener);
    }

    public synchronized void addMetaDataListener(EventMetaDataListener listener) {
        _metaDataListeners.add(listener);
    }

    public synchronized void removeEventListener(EventStreamStateChangedListener listener) {
        _streamStateChangedListeners.remove(listener);
    }

    public synchronized void removeEventListener(EventMetaDataListener listener) {
        _metaDataListeners.remove(listener);
    }

    /**
     * Entry point for both new and resumed playback. It decides whether this is a continuation
     * before overwriting the shared stream fields, then resolves the URL and tries Cast before
     * local playback.
     */
    public void playAudioStream(Context context, String streamUrl, boolean isPodcast, String artist, String title) {
        Log.d(TAG, "Playing stream: " + streamUrl);

        if (context == null) {
            Log.w(TAG, "No context found. Exiting.");
            return;
        }

        // Ignore new requests while a stream is still loading.
        if (StreamPlaybackState == PlaybackStateType.STATE_BUFFERING) {
            Toast.makeText(context, "Bezig met laden...", Toast.LENGTH_SHORT).show();
            return;
        }

        // if it's a podcast we may be continueing playing. If podcast != resume just play it.
        boolean continuePlaying = IsPodcast && StreamUrl != null && (streamUrl == null || StreamUrl.equals(streamUrl));

        // If it's null it can be a continue from Google Cast.
        if (streamUrl == null && StreamUrl != null) {
            // Example: a podcast is loaded at URL A, and the call passes null or A.
            // continuePlaying is then true, and the null case lands here, reusing A without
            // stopping, so a paused Cast session can simply be resumed.
            streamUrl = StreamUrl;
        } else {
            // Any explicit URL, including the same one, stops the current playback first. This is
            // also why continuePlaying was computed from the previous IsPodcast and StreamUrl
            // before they are overwritten below.
            stopAudioStream(context);
        }

        nowPlayingHelper.start(context);

        IsPodcast = isPodcast;
        StreamUrl = streamUrl;

        IsPlayingOnGoogleCast = false;

        // The stored titles change only when both are given, but the listeners are always told the
        // raw arguments, nulls included.
        if (artist != null && title != null) {
            StreamArtist = artist;
            StreamTitle = title;
        }
        updateTitleAndArtist(artist, title);

        // A timer left running would keep saving the old player's position under the StreamUrl
        // just assigned above.
        if (_updatePlayerProgressTimer != null) {
            _updatePlayerProgressTimer.cancel();
            _updatePlayerProgressTimer = null;
        }

        // The URL falls back in order: the argument, the previous StreamUrl, the configured
        // fallback URL, then the default_stream string resource.
        if (streamUrl == null) {
            Log.i(TAG, "No streamUrl found. Replacing with default stream.");
            streamUrl = fallbackStreamUrl;
        }

        if (streamUrl == null) {
            Log.i(TAG, "No default streamUrl found. Replacing with string resource stream.");
            streamUrl = context.getString(R.string.default_stream);
        }

        // Only an empty URL can remain at this point. The state is reported as STOPPED so that
        // listeners leave any loading state.
        if (streamUrl.length() == 0) {
            Log.w(TAG, "Stream url is still null, we can't play any resources.");
            fireStreamStateChangedEvent(PlaybackStateType.STATE_STOPPED);
            return;
        }

        // Try to play the audio on the Google CastContext device if possible.
        if (playOnChromeCast(context, streamUrl, continuePlaying)) {
            // The Cast path reports PLAYING directly and never passes through BUFFERING.
            fireStreamStateChangedEvent(PlaybackStateType.STATE_PLAYING);
            IsPlayingOnGoogleCast = true;
            return;
        }

        // If Google CastContext wasn't possible just play it on this device.
        playOnThisDevice(context, isPodcast, streamUrl);
    }

    /**
     * Set when the system answers a focus request with "delayed"; the next focus gain then starts
     * playback.
     */
    private boolean _playbackDelayed = false;
    /**
     * Set on a transient focus loss while not stopped, so the matching gain resumes what the loss
     * paused.
     */
    private boolean _resumeOnFocusGain = false;
    /**
     * Guards the two flags between the focus callback and the focus request result in
     * playOnThisDevice.
     */
    private final Object _focusLock = new Object();
    /**
     * Kept so stopAudioStream can abandon exactly the request made in playOnThisDevice on API 26
     * and above.
     */
    private AudioFocusRequest _audioFocusRequest;
    /**
     * Handles focus changes delivered for the API 26 and later request. It pauses on a transient
     * loss, ducks to 40% volume when ducking is allowed, and resumes on a gain only if a flag says
     * playback is owed.
     */
    private void handleAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain with neither flag set changes nothing, so it cannot start playback the
                // user never asked for. When it does resume, the volume returns to full from any
                // duck.
                if (_playbackDelayed || _resumeOnFocusGain) {
                    synchronized (_focusLock) {
                        _playbackDelayed = false;
                        _resumeOnFocusGain = false;
                    }
                    if (_streamPlayer != null) {
                        _streamPlayer.setVolume(1f);
                        _streamPlayer.setPlayWhenReady(true);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                synchronized (_focusLock) {
                    // Clearing both flags means a later gain will not restart playback after a
                    // permanent loss; only the volume is restored here.
                    _resumeOnFocusGain = false;
                    _playbackDelayed = false;
                }
                if (_streamPlayer != null) {
                    _streamPlayer.setVolume(1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                synchronized (_focusLock) {
                    // Playback is resumed on gain only if something was playing or loading when
                    // focus was lost.
                    _resumeOnFocusGain = StreamPlaybackState != PlaybackStateType.STATE_STOPPED;
                    _playbackDelayed = false;
                }
                if (_streamPlayer != null) {
                    _streamPlayer.setPlayWhenReady(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 0.4 scales the output to 40% of full volume until the next gain restores 1.0.
                if (_streamPlayer != null) {
                    _streamPlayer.setVolume(0.4f);
                }
                break;
        }
    }

    /**
     * Returns true only when a Cast session with a remote media client exists. If so, it either
     * resumes the remote media or loads the URL with metadata, and for podcasts it starts a timer
     * that mirrors the remote position into storage. Any exception is printed and turns into
     * false, so the caller plays locally instead.
     */
    private boolean playOnChromeCast(Context context, String streamUrl, boolean continuePlaying) {
        if (context == null) {
            return false;
        }

        try {
            if (CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession() != null && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null) {

                if (continuePlaying) {
                    // A continuation only resumes. This pairs with stopAudioStream pausing, not
                    // stopping, remote podcasts.
                    CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
                } else {

                    RemoteMediaClient remote = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient();

                    MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                    // The app name and slogan resources stand in when no title or artist has been
                    // stored.
                    metadata.putString(MediaMetadata.KEY_TITLE, StreamTitle == null ? context.getString(R.string.app_name) : StreamTitle);
                    metadata.putString(MediaMetadata.KEY_SUBTITLE, StreamArtist == null ? context.getString(R.string.app_slogan) : StreamArtist);
                    metadata.addImage(new WebImage(Uri.parse(defaultImageUrl)));

                    // Live streams get duration 0. For a podcast of 1800 seconds the value below
                    // becomes 1,800,000 ms.
                    int duration = IsPodcast ? StreamDuration : 0;

                    if (streamUrl == null) {
                        streamUrl = StreamUrl;
                    }

                    MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                            .setContentType("audio/aac")
                            .setMetadata(metadata)
                            .setStreamDuration(duration * 1000L)
                            .build();

                    // Autoplay from position 0, so a new load on Cast starts at the beginning
                    // rather than at the stored local position.
                    MediaLoadOptions loadOptions = new MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(0).build();

                    remote.load(mediaInfo, loadOptions);

                    // A 1000 ms timer with no ticks that restarts itself in onFinish, which gives
                    // a repeating one-second save while the Cast podcast plays.
                    _updatePlayerProgressTimer = new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (IsPodcast && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession() != null && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus() != null) {
                                long position = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus().getStreamPosition();
                                // The saved value is one unit behind the reported position, and it
                                // is stored under the current StreamUrl.
                                StorageHelper.setPlayPosition(context, StreamUrl, position - 1);
                            }
                            _updatePlayerProgressTimer.start();
                        }
                    }.start();

                    // Stored after load, so StreamUrl names what the Cast device is actually
                    // playing.
                    StreamUrl = streamUrl;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a fresh ExoPlayer for the URL. For a podcast it seeks to the saved position and
     * starts the save timer, maps player states onto PlaybackStateType, requests audio focus, and
     * starts the media browser service. Playback itself begins only when focus is granted, or
     * later through handleAudioFocusChange.
     */
    private void playOnThisDevice(Context context, boolean isPodcast, String streamUrl) {

        // On this device

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus((int focusChange) -> {
        });
        // BUFFERING makes playAudioStream reject further requests until the player listener
        // reports a state.
        fireStreamStateChangedEvent(PlaybackStateType.STATE_BUFFERING);

        // Stops the media browser service; it is started again at the end of this method once the
        // new player is set up.
        cleanUp(context);

        try {
            // A podcast's player is only stopped, and a resume skips the stop, so the previous
            // player is released here before it is replaced.
            if (_streamPlayer != null) {
                _streamPlayer.release();
            }
            _streamPlayer = new ExoPlayer.Builder(context).build();

            MediaItem mediaItem = MediaItem.fromUri(streamUrl);
            _streamPlayer.setMediaItem(mediaItem);
            _streamPlayer.prepare();
            // The second argument tells ExoPlayer to manage audio focus for these attributes as
            // well.
            _streamPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).build(), true);

            if (isPodcast) {
                // Resumes from the position the save timers stored for this URL.
                _streamPlayer.seekTo(StorageHelper.getPlayPosition(context, streamUrl));

                // Same one-second self-restarting chain as on Cast, reading the local player's
                // position every second.
                _updatePlayerProgressTimer = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (_streamPlayer != null) {
                            StorageHelper.setPlayPosition(context, StreamUrl, _streamPlayer.getCurrentPosition() - 1);
                        }
                        _updatePlayerProgressTimer.start();
                    }
                }.start();
            }

            _streamPlayer.addListener(new Player.Listener() {
                @Override
                public void onMediaMetadataChanged(com.google.android.exoplayer2.MediaMetadata mediaMetadata) {
                    Log.v(TAG, "Meta data changed (title): " + mediaMetadata.title);
                    Log.v(TAG, "Meta data changed (artist): " + mediaMetadata.artist);

                    // Do a title and artist change for non podcasts.

                    if (!IsPodcast && mediaMetadata.title != null) {
                        // Live streams carry the current title in their metadata, and it is
                        // forwarded with a null artist; podcasts keep the title given to
                        // playAudioStream.
                        updateTitleAndArtist(null, mediaMetadata.title.toString());
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Log.v(TAG, "playbackState: " + playbackState);

                    // At the end of a podcast the stored position is reset to 0, so the next play
                    // starts from the beginning instead of at the end.
                    if (playbackState == Player.STATE_ENDED) {
                        fireStreamStateChangedEvent(PlaybackStateType.STATE_STOPPED);
                        if (_updatePlayerProgressTimer != null) {
                            _updatePlayerProgressTimer.cancel();
                        }
                        StorageHelper.setPlayPosition(context, StreamUrl, 0);
                    } else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                        // Both buffering and ready count as playing, which also ends the BUFFERING
                        // block set at the start of this method.
                        fireStreamStateChangedEvent(PlaybackStateType.STATE_PLAYING);
                    } else {
                        // Any other player state, such as idle, is reported as stopped.
                        fireStreamStateChangedEvent(PlaybackStateType.STATE_STOPPED);
                    }
                }
            });

            // Request audio focus for playback, this registers the afChangeListener
            android.media.AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // On API 26 and above, focus is requested with delayed gain allowed, and changes go to
            // handleAudioFocusChange.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this::handleAudioFocusChange)
                        .build();

                int res = am.requestAudioFocus(_audioFocusRequest);
                synchronized (_focusLock) {
                    Log.d(TAG, "handleAudioFocusChange (res): " + res);
                    switch (res) {
                        case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                            Log.w(TAG, "Couldn't change audio focus");
                            break;
                        case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                            // Playback stays paused until handleAudioFocusChange receives
                            // AUDIOFOCUS_GAIN and sees this flag.
                            _playbackDelayed = true;
                            break;
                        case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                            // Only an immediate grant starts playback here; a failed request
                            // leaves the player prepared but paused.
                            _streamPlayer.setPlayWhenReady(true);
                            break;
                    }
                }
            } else {
                // Lower API levels.
                int result = am.requestAudioFocus((int focusChange) -> Log.d(TAG, "afChangeListener: " + focusChange), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // On older API levels the focus listener only logs, so focus changes neither pause
                // nor duck the player.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(TAG, "Audio focussed successfully");
                    _streamPlayer.setPlayWhenReady(true);
                }
            }

            // Start MediaBrowserService
            context.startService(getMediaBrowserIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback on whichever target is in use and gives up audio focus. It cancels the save
     * timer, reports STOPPED and stops the now-playing helper. Each block catches its own
     * exceptions, so a failure in one still lets the rest run.
     */
    public void stopAudioStream(Context context) {
        Log.d(TAG, "Stop stream");
        if (context == null) {
            Log.w(TAG, "No context found. Exiting.");
            return;
        }

        // Local player
        try {
            if (_streamPlayer != null) {
                // A podcast player is only stopped, keeping it for resume and seeking. A live
                // player is released and nulled.
                if (IsPodcast) {
                    _streamPlayer.stop();
                } else {
                    _streamPlayer.stop();
                    _streamPlayer.release();
                    _streamPlayer = null;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        try {
            // Reported before anything else is torn down, so listeners see STOPPED even if a later
            // step throws.
            fireStreamStateChangedEvent(PlaybackStateType.STATE_STOPPED);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus((int focusChange) -> {
            });
            // From API 26 the focus is held by the request made in playOnThisDevice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && _audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(_audioFocusRequest);
            }

            // Cancelling here stops the position writes, so the saved podcast position stays where
            // playback stopped.
            if (_updatePlayerProgressTimer != null) {
                _updatePlayerProgressTimer.cancel();
                _updatePlayerProgressTimer = null;
            }

            if (IsPlayingOnGoogleCast) {
                if (CastContext.getSharedInstance(context) != null && CastContext.getSharedInstance(context).getSessionManager() != null && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession() != null && CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null) {

                    // A podcast on Cast is paused so that a continuation can call play(); a live
                    // stream is stopped.
                    if (IsPodcast) {
                        CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient().pause();
                    } else {
                        CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient().stop();
                    }
                }
            }
            IsPlayingOnGoogleCast = false;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Stop the now playing helper.
        if (nowPlayingHelper != null) {
            // The null check here allows stopping before setupAudioPlayer supplied a helper.
            nowPlayingHelper.stop();
        }
    }

    //region Public playback controls
    public void skipForward() {
        // Jumps 15000 ms (15 s) ahead on the local player; it does nothing for live streams or
        // Cast playback.
        if (IsPodcast && _streamPlayer != null) {
            _streamPlayer.seekTo(_streamPlayer.getCurrentPosition() + 15000);
        }
    }

    public void skipBackwards() {
        if (IsPodcast && _streamPlayer != null) {
            _streamPlayer.seekTo(_streamPlayer.getCurrentPosition() - 15000);
        }
    }

    /**
     * Returns a fraction, not a percentage. For example, position 30,000 ms of 120,000 ms gives
     * 0.25. It returns -1 when there is no local podcast player or no positive duration.
     */
    public double getPlaybackPercentage() {
        if (IsPodcast && _streamPlayer != null && _streamPlayer.getDuration() > 0) {
            long duration = _streamPlayer.getDuration();
            long position = _streamPlayer.getCurrentPosition();
            return ((double) position / duration);
        }
        return -1;
    }

    /**
     * Position in milliseconds on the local podcast player; 0 when that is unavailable.
     */
    public long getPlaybackPosition() {
        if (IsPodcast && _streamPlayer != null && _streamPlayer.getDuration() > 0) {
            return (_streamPlayer.getCurrentPosition());
        }
        return 0;
    }

    /**
     * Player duration in milliseconds for a local podcast, else 0; unlike the other getters it
     * does not require a positive duration.
     */
    public long getPlaybackDuration() {
        if (IsPodcast && _streamPlayer != null) {
            return (_streamPlayer.getDuration());
        }
        return 0;
    }

    /**
     * Expects a fraction like the getter: 0.5 with a 120,000 ms duration seeks to 60,000 ms.
     */
    public void setPlaybackPercentage(double percent) {
        if (IsPodcast && _streamPlayer != null && _streamPlayer.getDuration() > 0) {
            _streamPlayer.seekTo((long) (_streamPlayer.getDuration() * percent));
        }
    }

    public void setPlaybackPosition(long pos) {
        if (IsPodcast && _streamPlayer != null && _streamPlayer.getDuration() > 0) {
            _streamPlayer.seekTo(pos);
        }
    }
    //endregion

    //region Private helpers

    private void fireStreamStateChangedEvent(PlaybackStateType state) {
        Log.i(TAG, "Stream state changed to: " + state);

        try {
            if (StreamMediaSession != null) {
                // Only these three states reach the media session; any other state is still stored
                // and passed to listeners.
                switch (state) {
                    case STATE_BUFFERING:
                        StreamMediaSession.setPlaybackState(buildState(PlaybackState.STATE_BUFFERING));
                        break;
                    case STATE_STOPPED:
                        StreamMediaSession.setPlaybackState(buildState(PlaybackState.STATE_STOPPED));
                        break;
                    case STATE_PLAYING:
                        StreamMediaSession.setPlaybackState(buildState(PlaybackState.STATE_PLAYING));
                        break;
                    default:
                        break;
                }
            }
            StreamPlaybackState = state;
            for (EventStreamStateChangedListener listener : _streamStateChangedListeners) {
                listener.handleEventStreamStateChangedEvent(state);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Only notifies the listeners; the stored StreamArtist and StreamTitle are not changed here.
     */
    public void updateTitleAndArtist(String artist, String title) {
        // Update event listeners.
        for (EventMetaDataListener listener : _metaDataListeners) {
            listener.titleAndArtistChanged(artist, title);
        }
    }

    /**
     * Stops the media browser service; playOnThisDevice starts it again on the next local play.
     */
    public void cleanUp(Context context) {
        try {
            if (getMediaBrowserIntent(context) != null) {
                context.stopService(getMediaBrowserIntent(context));
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Builds a framework state with play and play/pause actions. The position is the played
     * fraction times StreamDuration in ms: 0.25 × 1800 s × 1000 gives 450,000 ms.
     */
    public PlaybackState buildState(int state) {
        long actions = PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY;
        long position = (long) (getPlaybackPercentage() * AudioPlayerHelper.StreamDuration * 1000.0d);
        return new PlaybackState.Builder().setActions(actions).setState(state, position, 1.0f, SystemClock.elapsedRealtime()).build();
    }

    /**
     * Support-library version for the same state. Podcasts also get seek, fast-forward and rewind
     * actions, and the position uses the same formula as buildState.
     */
    public PlaybackStateCompat buildStateCompat(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
        if (IsPodcast)
            actions |= PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;
        long position = (long) (getPlaybackPercentage() * AudioPlayerHelper.StreamDuration * 1000.0d);
        return new PlaybackStateCompat.Builder().setActions(actions).setState(state, position, 1.0f, SystemClock.elapsedRealtime()).build();
    }
    //endregion
}
