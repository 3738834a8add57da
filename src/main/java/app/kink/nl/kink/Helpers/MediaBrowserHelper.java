/*
 * Runs a media browser service that lets external media clients browse and start the radio streams
 * and podcasts, and passes their transport commands on to the shared audio player. onCreate builds
 * the media session, the notification channel and a foreground notification, fills two fixed
 * browse lists, and attaches a stream-state listener and a metadata listener to the player, so
 * player events re-publish the session state, metadata and notification. Browsing the podcast
 * branch fetches categories and episodes asynchronously through ApiPodcastService and detaches the
 * browse result until a listener answers. Playback choices are written into static fields of
 * AudioPlayerHelper and into Constants.SelectedStation, which the metadata and artwork helpers
 * read back later. releaseResources tears down the session, listeners, noisy receiver and
 * foreground state, and setupMediaSession builds a new session when playback reports playing
 * again.
 */
package app.kink.nl.kink.Helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.media.utils.MediaConstants;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Events.EventCategoriesReceivedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Models.Category;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiPodcastService;
import app.kink.nl.kink.Service.ApiSongsService;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Events.EventMetaDataListener;
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener;
import nl.dravatro.audioPlayer.Helpers.AudioEventsReceiver;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

import static android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
import static app.kink.nl.kink.Helpers.StorageHelper.getStreamId;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.Instance;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.IsPodcast;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamArtist;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamDuration;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamPlaybackState;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamTitle;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamUrl;

/**
 * Extends MediaBrowserServiceCompat, whose setSessionToken throws IllegalStateException when a
 * token has already been set, which is why every call to it here is wrapped in a catch.
 */
public class MediaBrowserHelper extends MediaBrowserServiceCompat {

    private final static String TAG = "MediaBrowserHelper";
    // MediaBrowserIds
    private static final String MEDIA_ROOT_ID = "media_root_id";
    /**
     * Prefix of the browse ids for podcast categories; the default branch of onLoadChildren strips
     * it, so "podcast-12" requests the episodes of category 12.
     */
    private static final String MEDIA_PODCAST_ID_PREFIX = "podcast-";
    /**
     * Extra key announcing content-style support in the browse root; the two hint keys below pick
     * how browsable and playable items are drawn.
     */
    public static final String CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED";
    public static final String CONTENT_STYLE_PLAYABLE_HINT = MediaConstants.DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_PLAYABLE;
    public static final String CONTENT_STYLE_BROWSABLE_HINT = MediaConstants.DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_BROWSABLE;
    /**
     * The same id is passed to every startForeground call, so each rebuilt notification replaces
     * the previous one instead of adding another.
     */
    public static final int NOTIFICATION_ID = 6113644;
    public static final int CONTENT_STYLE_LIST_ITEM_HINT_VALUE = MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM;
    public static final int CONTENT_STYLE_GRID_ITEM_HINT_VALUE = MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM;
    /**
     * Matches the platform broadcast sent when audio output is about to move to the loudspeaker,
     * for example when headphones are unplugged.
     */
    private static final IntentFilter AUDIO_NOISY_INTENT_FILTER = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * One receiver instance, so that unregisterReceiver is always given the same object that
     * registerReceiver was given.
     */
    private final AudioEventsReceiver _receiverComponent = new AudioEventsReceiver();
    /**
     * Null before onCreate and after releaseResources; setupMediaSession creates it again when it
     * is null.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Filled by the category listener registered in onCreate; voice search matches query text
     * against these names and does nothing with categories while it is still null.
     */
    private List<Category> _podcastTitles;
    /**
     * Two fixed browsable root entries whose ids are the "listen" and "podcast" case labels of
     * onLoadChildren.
     */
    private ArrayList<MediaMetadataCompat> _mediaMetaDataRoot;
    /**
     * The four station entries; their media ids are the stream URL templates that
     * onPlayFromMediaId switches on, so a changed template must be changed in both places.
     */
    private ArrayList<MediaMetadataCompat> _mediaMetaDataListen;
    private EventStreamStateChangedListener _streamStateListener;
    private EventMetaDataListener _metaDataListener;
    private NotificationCompat.Builder _notificationBuilder;
    /**
     * Episodes of the category browsed last; onPlayFromMediaId looks the played URL up here to
     * restore series, title and duration.
     */
    private List<Podcast> _podcasts;
    /**
     * Shared by voice search and podcast browsing; both register it with ApiPodcastService under
     * the TAG key and remove that key once an answer arrives.
     */
    private EventPodcastsReceivedListener _podcastsListener;

    /**
     * Held in a field so the anonymous listener can pass itself to removeEventListener once it has
     * answered.
     */
    private EventCategoriesReceivedListener _categoriesTempListener;

    //region MediaSession callback functions
    private final MediaSessionCompat.Callback _mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            // Makes sure the player exists before Instance() is used below.
            NowPlayingHelper.initializeAudioPlayerIfRequired();

            // onPlay works as a toggle: from stopped it starts playing again, from any other state
            // except buffering it stops, and a press while buffering does nothing.
            if (StreamPlaybackState == PlaybackStateType.STATE_STOPPED) {
                // Passes a null URL together with the podcast flag, artist and title left behind
                // by the previous play.
                Instance().playAudioStream(getApplicationContext(), null, IsPodcast, StreamArtist, StreamTitle);
                // onPause removed the becoming-noisy receiver; a stop elsewhere left it, so it is
                // removed first to be registered once.
                removeNoisyReceiver();
                setupNoisyReceiver();

                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("clicked_resumed_play", new Bundle());
            } else if (StreamPlaybackState != PlaybackStateType.STATE_BUFFERING) {
                Instance().stopAudioStream(getApplicationContext());

                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("clicked_resumed_stop", new Bundle());
            }
        }

        @Override
        public void onSeekTo(long position) {
            // The position is passed on unchanged; the session API gives it in milliseconds.
            Instance().setPlaybackPosition(position);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {

            // Clears the podcast details of any earlier episode; the loop over _podcasts sets them
            // again only when the id turns out to be an episode URL.
            IsPodcast = false;
            StreamArtist = null;
            StreamTitle = null;
            StreamDuration = 0;

            NowPlayingHelper.initializeAudioPlayerIfRequired();
            Bundle firebaseBundle = new Bundle();
            // Each case matches one of the templates from _mediaMetaDataListen, records the
            // station and replaces the id with what getStreamId returns for that template; any
            // other id, such as an episode audio URL, goes through unchanged.
            switch (mediaId) {
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s":
                    Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
                    mediaId = getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s");
                    firebaseBundle.putString("media_id", "KINK Live");
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s":
                    Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES;
                    mediaId = getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s");
                    firebaseBundle.putString("media_id", "KINK 80's");
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s":
                    Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES;
                    mediaId = getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s");
                    firebaseBundle.putString("media_id", "KINK 90's");
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s":
                    Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION;
                    mediaId = getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s");
                    firebaseBundle.putString("media_id", "KINK Distortion");
                    break;
            }

            // An id equal to an episode's audioUrl marks the play as a podcast; because _podcasts
            // only holds the category listed last, an episode from an earlier listing is played
            // without series, title or duration.
            if (_podcasts != null) {
                for (Podcast p : _podcasts) {
                    if (mediaId.equals(p.audioUrl)) {
                        IsPodcast = true;
                        StreamArtist = p.series;
                        StreamTitle = p.title;
                        StreamDuration = p.audioDurationSeconds;
                        firebaseBundle.putString("media_id", p.title);
                        break;
                    }
                }
            }
            // Plays the resolved id with whatever podcast fields the loop above set, or with the
            // cleared values for a station.
            Instance().playAudioStream(getApplicationContext(), mediaId, IsPodcast, StreamArtist, StreamTitle);

            // The media_id value is the station label or the episode title; for an unmatched id
            // the bundle is sent empty.
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("clicked_play_from_id", firebaseBundle);
        }

        @Override
        public void onPause() {
            // The paused state is published before the stream is stopped; a later STATE_STOPPED
            // report from the player replaces it with the stopped state through
            // _streamStateListener.
            mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_PAUSED));
            Instance().stopAudioStream(getApplicationContext());

            // The noisy receiver is only needed while playing; onPlay registers it again when it
            // resumes.
            removeNoisyReceiver();

            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("clicked_pause", new Bundle());
        }

        @Override
        public void onStop() {
            // releaseResources runs first: it detaches the player listeners, releases the session
            // and sets it to null, removes the noisy receiver and leaves the foreground with the
            // notification removed; only after that is the stream stopped and the player cleaned
            // up.
            releaseResources();
            Instance().stopAudioStream(getApplicationContext());
            Instance().cleanUp(getApplicationContext());

            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("clicked_stop", new Bundle());
        }

        @Override
        public void onFastForward() {
            // The step size of the skip is decided by the player.
            Instance().skipForward();
        }

        @Override
        public void onRewind() {
            Instance().skipBackwards();
        }

        @Override
        public void onPlayFromSearch(final String query, Bundle extras) {
            // Same reset as onPlayFromMediaId, so a station picked by voice carries no episode
            // details.
            NowPlayingHelper.initializeAudioPlayerIfRequired();

            IsPodcast = false;
            StreamArtist = null;
            StreamTitle = null;
            StreamDuration = 0;

            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("voice_search", new Bundle());

            // The checks run in order, so a query containing "90" anywhere, for example "hits from
            // 1990", selects the nineties stream before the other checks; "classics" selects the
            // eighties stream and "distortion" the distortion stream.
            if (query.toLowerCase().contains("90's") || query.toLowerCase().contains("nineties") || query.toLowerCase().contains("negentig") || query.toLowerCase().contains("90")) {
                Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES;
                Instance().playAudioStream(getApplicationContext(), getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s"), false, null, null);
            } else if (query.toLowerCase().contains("80's") || query.toLowerCase().contains("eighties") || query.toLowerCase().contains("classics")) {
                Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES;
                Instance().playAudioStream(getApplicationContext(), getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s"), false, null, null);
            } else if (query.toLowerCase().contains("distortion")) {
                Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION;
                Instance().playAudioStream(getApplicationContext(), getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s"), false, null, null);
            } else if (!TextUtils.isEmpty(query) && !query.equalsIgnoreCase("kink")) {

                // When categories have not arrived yet, or no name occurs in the query, nothing is
                // started and only the reset fields above have changed.
                if (_podcastTitles != null) {
                    for (final Category c : _podcastTitles) {

                        // Only the first matching category is used.
                        if (query.toLowerCase().contains(c.name.toLowerCase())) {

                            // Plays the first episode the service returns for the category; the
                            // static fields get the episode's series and title, while the player
                            // is handed fixed artist text and the category name; an empty or null
                            // list starts nothing.
                            _podcastsListener = new EventPodcastsReceivedListener() {
                                @Override
                                public void podcastsReceived(List<Podcast> podcasts) {
                                    ApiPodcastService.removeEventListener(TAG);

                                    if (podcasts != null && !podcasts.isEmpty()) {
                                        IsPodcast = true;
                                        StreamArtist = podcasts.get(0).series;
                                        StreamTitle = podcasts.get(0).title;
                                        StreamDuration = podcasts.get(0).audioDurationSeconds;

                                        Instance().playAudioStream(getApplicationContext(), podcasts.get(0).audioUrl, true, "KINK", c.name);
                                    }
                                }

                                @Override
                                public void podcastsIOError() {
                                    ApiPodcastService.removeEventListener(TAG);
                                }
                            };

                            ArrayList<String> filtersList = new ArrayList<>();
                            // The id is converted through Double to an int before it is used as a
                            // filter, so a shortId of 12.0 becomes "12".
                            int podcastId = Double.valueOf(c.shortId).intValue();
                            filtersList.add(Integer.toString(podcastId));

                            // The listener is registered before the request is made, so the answer
                            // has a receiver when it is delivered.
                            ApiPodcastService.addPodcastEventListener(TAG, _podcastsListener);
                            ApiPodcastService.getPodcasts(getApplicationContext(), 0, filtersList, "");

                            // Stops after the first match so only one request and one listener are
                            // started.
                            break;
                        }
                    }
                }
            } else {
                // Reached for an empty query and for the single compared word; plays the live
                // stream.
                Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
                Instance().playAudioStream(getApplicationContext(), getStreamId(getApplicationContext(), "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s"), false, null, null);
            }
        }
    };
    //endregion

    @Override
    public void onCreate() {
        // The session is created before startMediaNotification, which reads
        // mediaSession.getController(), and the channel before the notification, which on Android
        // O and later needs it.
        super.onCreate();
        setupMediaSession(this);
        createNotificationChannel(this);

        // Puts the service in the foreground straight away with whatever metadata the new session
        // has.
        startMediaNotification(this);

        // Registered here as well as on resume, so the first playback is covered without going
        // through onPlay.
        setupNoisyReceiver();

        _mediaMetaDataRoot = new ArrayList<>();
        _mediaMetaDataListen = new ArrayList<>();

        // The ids "listen" and "podcast" must stay equal to the case labels in onLoadChildren,
        // otherwise the branches are never reached.
        _mediaMetaDataRoot.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "listen")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Luister")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.auto_listen))
                        .build()
        );

        _mediaMetaDataRoot.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "podcast")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Podcasts")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.auto_podcast))
                        .build()
        );

        // These media ids are the same templates onPlayFromMediaId switches on; clients send them
        // back unchanged when an item is chosen.
        _mediaMetaDataListen.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "KINK LIVE")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "KINK")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.channel_live_icon))
                        .build()
        );
        _mediaMetaDataListen.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "KINK 80'S")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "KINK")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.channel_eighties_icon))
                        .build()
        );
        _mediaMetaDataListen.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "KINK 90'S")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "KINK")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.channel_nineties_icon))
                        .build()
        );

        _mediaMetaDataListen.add(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "KINK DISTORTION")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "KINK")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, getBitmap(R.drawable.channel_distortion_icon))
                        .build()
        );

        // For every player event: STATE_PLAYING first calls setupMediaSession, which builds a new
        // session if releaseResources dropped it, then falls into default; STATE_STOPPED publishes
        // stopped and leaves the foreground; every other state publishes playing. Buffering
        // therefore publishes playing in default and is then overwritten with buffering below.
        _streamStateListener = playbackStateType -> {

            Log.i(TAG, "playbackStateType: " + playbackStateType);

            switch (playbackStateType) {
                case STATE_PLAYING:
                // No break here: by Java rules control runs on into the default block, so a
                // playing event also activates the session and publishes its token.
                setupMediaSession(this);
                default:
                    mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_PLAYING));
                    mediaSession.setActive(true);

                    try {
                        // Publishes the token of the possibly new session; when one has already
                        // been set, the library throws and the warning is logged.
                        setSessionToken(mediaSession.getSessionToken());
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "Session token already set before playing");
                    }
                    break;
                case STATE_STOPPED:
                    mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_STOPPED));
                    // With false the notification stays visible while the service leaves the
                    // foreground state.
                    stopForeground(false);
                    break;
            }

            // If buffering, then set the state to buffering
            if (playbackStateType == PlaybackStateType.STATE_BUFFERING) {
                mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_BUFFERING));
            }

            // Rebuilt after every event so the play/pause action reflects the current
            // StreamPlaybackState.
            startMediaNotification(this);
        };


        _metaDataListener = new EventMetaDataListener() {
            @Override
            public void titleAndArtistChanged(String title, String artist) {
                // A null title is replaced by the station-based title from NowPlayingHelper, and a
                // null or empty artist by fixed text, so the session never gets an empty artist.
                if (title == null) title = NowPlayingHelper.getNowPlayingTitleWithStation();
                if (artist == null || artist.isEmpty()) artist = "ALTERNATIVE ROCK RADIO";

                // The media id is the current stream URL; StreamDuration is 0 for stations, so
                // createMediaMetadata leaves their duration out.
                final MediaMetadataCompat metadata = createMediaMetadata(AudioPlayerHelper.StreamUrl, title, artist, StreamDuration);
                // The metadata carries a bitmap; when building or storing it runs out of memory,
                // the session keeps its previous metadata.
                try {
                    mediaSession.setMetadata(metadata);
                } catch (OutOfMemoryError e) { }

                // The notification text is only updated while playing; in other states the next
                // startMediaNotification rebuilds it from the session metadata.
                if (StreamPlaybackState == PlaybackStateType.STATE_PLAYING) {
                    _notificationBuilder.setLargeIcon(getItemBitmap());
                    _notificationBuilder.setContentText(artist);
                    _notificationBuilder.setContentTitle(title);

                    try {
                        // From Android Q on, the foreground call states the media-playback service
                        // type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(NOTIFICATION_ID, _notificationBuilder.build(), FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                        } else {
                            startForeground(NOTIFICATION_ID, _notificationBuilder.build());
                        }
                    } catch (Exception e) { }
                }
            }

            @Override
            public void durationChanged(int duration) {
                // The duration goes through createMediaMetadata, which treats it as seconds and
                // stores milliseconds.
                MediaMetadataCompat metadata = createMediaMetadata(AudioPlayerHelper.StreamUrl, AudioPlayerHelper.StreamTitle, AudioPlayerHelper.StreamArtist, duration);
                mediaSession.setMetadata(metadata);
            }
        };

        // Keeps the latest category list for voice search; on ioError the list stored before, or
        // null, stays in place.
        ApiPodcastService.addEventListener(new EventCategoriesReceivedListener() {
            @Override
            public void handleCategoriesReceivedEvent(List<Category> categories) {
                _podcastTitles = categories;
            }

            @Override
            public void ioError() {
            }
        });

        // Overrides the playing state that setupMediaSession published, so a new service starts
        // out showing paused.
        mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_PAUSED));

        // Attach callbacks to the stream and metadata
        Instance().addEventListener(_streamStateListener);
        // Attached last, after the session, the notification and both listeners exist, because the
        // listeners use all of them.
        Instance().addMetaDataListener(_metaDataListener);
    }

    @Override
    public void onDestroy() {
        // Resources are released before the superclass tears the service down.
        releaseResources();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root; the extras enable search, so voice queries reach
        // onPlayFromSearch, show browsable items as a grid and playable items as a list.
        Bundle extras = new Bundle();
        extras.putBoolean(MediaConstants.BROWSER_SERVICE_EXTRAS_KEY_SEARCH_SUPPORTED, true);
        extras.putBoolean(CONTENT_STYLE_SUPPORTED, true);
        extras.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE);
        extras.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE);
        return new BrowserRoot(MEDIA_ROOT_ID, extras);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Dispatches on the ids built in onCreate and on the podcast-prefixed ids built for
        // categories.
        switch (parentId) {
            case MEDIA_ROOT_ID:
            {
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                // Root items are browsable, so choosing one makes the client call onLoadChildren
                // again with "listen" or "podcast".
                for (MediaMetadataCompat track : _mediaMetaDataRoot) {
                    MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(
                            track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);

                    mediaItems.add(item);
                }

                sendResult(result, mediaItems);
                break;
            }
            case "listen":
            {
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                // Station items are playable; choosing one calls onPlayFromMediaId with the item's
                // template id.
                for (MediaMetadataCompat track : _mediaMetaDataListen) {
                    MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(
                            track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

                    mediaItems.add(item);
                }

                sendResult(result, mediaItems);
                break;
            }
            case "podcast":
            {
                // Answers asynchronously once ApiPodcastService delivers categories; the result
                // was detached before returning.
                _categoriesTempListener = new EventCategoriesReceivedListener() {
                    @Override
                    public void handleCategoriesReceivedEvent(List<Category> categories) {
                        final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                        // The listener removes itself before answering, so a later category
                        // delivery does not send to a result that has already been used.
                        ApiPodcastService.removeEventListener(_categoriesTempListener);

                        for (final Category category : categories) {
                            // Builds the id that the default branch recognises; a shortId of 7.0
                            // gives "podcast-7".
                            MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MEDIA_PODCAST_ID_PREFIX + Double.valueOf(category.shortId).intValue())
                                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, category.name)
                                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, category.fullSquareImageUrl)
                                    .build();

                            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(
                                    track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);

                            mediaItems.add(item);
                        }

                        sendResult(result, mediaItems);
                    }

                    @Override
                    public void ioError() {
                        // A null list tells the client that loading failed.
                        sendResult(result, null);
                    }
                };

                ApiPodcastService.addEventListener(_categoriesTempListener);
                // The listener is registered before the request so the reply has somewhere to go.
                ApiPodcastService.getPodcastFilters(this);

                // The library requires detach or sendResult before onLoadChildren returns and
                // throws IllegalStateException otherwise; detach allows the listener to send
                // later.
                result.detach();
                break;
            }
            default:
                if (parentId.startsWith(MEDIA_PODCAST_ID_PREFIX)) {
                    _podcastsListener = new EventPodcastsReceivedListener() {
                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void podcastsReceived(List<Podcast> podcasts) {

                            final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                            // Replaces the episodes of any earlier category; onPlayFromMediaId
                            // relies on this list to recognise episode URLs.
                            _podcasts = podcasts;
                            ApiPodcastService.removeEventListener(TAG);

                            for (final Podcast podcast : podcasts) {
                                MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, podcast.audioUrl)
                                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, podcast.title)
                                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, podcast.fullSquareImageUrl)
                                        .build();

                                MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(
                                        track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

                                mediaItems.add(item);
                            }
                            try {
                                sendResult(result, mediaItems);
                            } catch (IllegalStateException ise) { }
                        }

                        @Override
                        public void podcastsIOError() {
                            ApiPodcastService.removeEventListener(TAG);
                            try {
                                sendResult(result, null);
                            } catch (IllegalStateException ise) { }
                        }
                    };

                    ArrayList<String> filtersList = new ArrayList<>();
                    // Strips the prefix to get the filter id: "podcast-12" becomes "12".
                    String podcastId = parentId.replace(MEDIA_PODCAST_ID_PREFIX, "");
                    filtersList.add(podcastId);

                    // Registered under the same TAG key that voice search uses, so whichever
                    // answer arrives removes the listener stored under that key.
                    ApiPodcastService.addPodcastEventListener(TAG, _podcastsListener);
                    ApiPodcastService.getPodcasts(this, 0, filtersList, "");

                    // Detached for the same reason as in the "podcast" branch: the episode list is
                    // sent from the listener later.
                    result.detach();
                }
                break;
        }
    }

    /**
     * Sends a result and catches the IllegalStateException the library raises when a result is
     * sent twice; the failure is logged and recorded in Crashlytics, with a placeholder when the
     * exception has no message.
     */
    private void sendResult(Result<List<MediaBrowserCompat.MediaItem>> result, ArrayList<MediaBrowserCompat.MediaItem> mediaItems)
    {
        try
        {
            result.sendResult(mediaItems);
        }
        catch(IllegalStateException e) {
            Log.w(TAG, e);
            FirebaseCrashlytics.getInstance().log("AndroidAuto sendResult failed: " + (e.getMessage() == null ? "<no message>" : e.getMessage()));
        }
    }

    /**
     * Failures are logged and not rethrown, so playback goes on without the noisy handling.
     */
    private void setupNoisyReceiver() {
        try {
            registerReceiver(_receiverComponent, AUDIO_NOISY_INTENT_FILTER);
        } catch (Error | IllegalArgumentException | ReceiverCallNotAllowedException e) {
            Log.w(TAG, "Couldn't register noisy callback");
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; catching it
     * is what makes the remove-then-register step in onPlay and repeated removals harmless.
     */
    private void removeNoisyReceiver() {
        try {
            unregisterReceiver(_receiverComponent);
        } catch (Error | IllegalArgumentException | ReceiverCallNotAllowedException le) {
            Log.w(TAG, "Couldn't unregister noisy callback");
        }
    }

    /**
     * Called from both onStop and onDestroy; the null check lets the second call skip the session
     * part and only remove the receiver and foreground state again.
     */
    private void releaseResources() {
        Log.i(TAG, "Releasing media browser");
        Instance().removeEventListener(_streamStateListener);
        Instance().removeEventListener(_metaDataListener);

        if (mediaSession != null) {
            // Clients see the none state, and with the callback cleared their commands no longer
            // reach _mediaSessionCallback before the session is released.
            mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_NONE));
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.setMetadata(null);
            mediaSession.release();
            mediaSession = null;
        }

        removeNoisyReceiver();
        // With true the foreground notification is removed as well.
        stopForeground(true);
    }

    @Override
    public MediaSessionCompat.Token getSessionToken() {
        // Returns the token of the current session, which changes whenever setupMediaSession
        // builds a new one.
        return mediaSession.getSessionToken();
    }

    private void setupMediaSession(Context context) {
        Log.v(TAG, "setupMediaSession");

        // Make sure we have a reference the current song
        ApiSongsService.getCurrentTrack(this, true);

        // An existing session is kept and only its token is published again, so repeated playing
        // events do not create sessions.
        if (mediaSession != null) {
            try {
                setSessionToken(mediaSession.getSessionToken());
            } catch (IllegalStateException e) {
                Log.w(TAG, "Session token was already set.");
            }
            return;
        }

        mediaSession = new MediaSessionCompat(context, "KinkMusicService");
        // A new session starts as playing; onCreate then publishes paused, while a session rebuilt
        // on a playing event stays playing.
        mediaSession.setPlaybackState(Instance().buildStateCompat(PlaybackStateCompat.STATE_PLAYING));
        // Routes client and media-button commands to _mediaSessionCallback.
        mediaSession.setCallback(_mediaSessionCallback);

        mediaSession.setActive(true);

        // Make sure we have a metadata object to give it to the new mediasession
        MediaMetadataCompat metadata = createMediaMetadata(StreamUrl, StreamTitle, StreamArtist, StreamDuration);
        // Metadata failures are ignored so the session is still activated and its token published.
        try {
            mediaSession.setMetadata(metadata);
        } catch (RuntimeException re) { }

        try {
            setSessionToken(mediaSession.getSessionToken());
        } catch (IllegalStateException e) {
            Log.w(TAG, "Session token was already set.");
        }
    }

    private void startMediaNotification(final Context context) {

        // Title and subtitle are read back from the session metadata, so they show what
        // setMetadata stored last; missing values become empty strings.
        MediaControllerCompat controller = mediaSession.getController();
        if (controller != null) {
            String title = "";
            String description = "";
            MediaMetadataCompat metadata = controller.getMetadata();
            if (metadata != null) {
                MediaDescriptionCompat mediaDescription = metadata.getDescription();
                title = (mediaDescription != null && mediaDescription.getTitle() != null) ? mediaDescription.getTitle().toString() : "";
                description = (mediaDescription != null && mediaDescription.getSubtitle() != null) ? mediaDescription.getSubtitle().toString() : "";
            }

            try {
                // The channel id must match the one in createNotificationChannel. Action 0 shows
                // pause for any state other than stopped and play otherwise; action 1 is stop;
                // both appear in the compact view. Swiping away and the cancel button send a stop
                // media-button intent.
                _notificationBuilder = new NotificationCompat.Builder(context, "now_playing_notification")
                        .setContentTitle(title)
                        .setContentText(description)
                        .setSubText("Now playing")
                        .setLargeIcon(getItemBitmap())
                        .setContentIntent(controller.getSessionActivity())
                        .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(R.drawable.ic_logo_k_white)
                        .addAction(new NotificationCompat.Action(
                                AudioPlayerHelper.StreamPlaybackState != PlaybackStateType.STATE_STOPPED ? R.drawable.baseline_pause_black_24 : R.drawable.baseline_play_arrow_black_24,
                                AudioPlayerHelper.StreamPlaybackState != PlaybackStateType.STATE_STOPPED ? "Pauzeren" : "Afspelen",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
                        .addAction(new NotificationCompat.Action(
                                R.drawable.baseline_close_black_24, "Stop",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)))
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                .setMediaSession(mediaSession.getSessionToken())
                                .setShowCancelButton(true)
                                .setCancelButtonIntent(MediaButtonReceiver
                                        .buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))
                                .setShowActionsInCompactView(0,1));

                // The accent colour is only set from Android O on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    _notificationBuilder.setColor(Color.WHITE);
                }

                // Any failure to build the notification or enter the foreground is ignored,
                // leaving the previous notification in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIFICATION_ID, _notificationBuilder.build(), FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(NOTIFICATION_ID, _notificationBuilder.build());
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Podcasts always get the live artwork; otherwise the selected station picks it, with the live
     * artwork for any other value; null when decoding fails.
     */
    private Bitmap getItemBitmap() {
        try {
            Bitmap returnBitmap;

            if (IsPodcast) {
                returnBitmap = getBitmap(R.drawable.channel_live);
            } else {
                switch (Constants.SelectedStation) {
                    case KINK_NINETIES:
                        returnBitmap = getBitmap(R.drawable.channel_nineties);
                        break;
                    case KINK_EIGHTIES:
                        returnBitmap = getBitmap(R.drawable.channel_eighties);
                        break;
                    case KINK_DISTORTION:
                        returnBitmap = getBitmap(R.drawable.channel_distortion);
                        break;
                    default:
                        returnBitmap = getBitmap(R.drawable.channel_live);
                        break;
                }
            }

            return returnBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Channels only exist from Android O on; creating a channel with an existing id again does not
     * add a second one.
     */
    private void createNotificationChannel(Context context) {
        // Low importance, no lights and no vibration, so updates to this notification do not
        // interrupt the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nowPlayingNotificationChannel =
                    new NotificationChannel("now_playing_notification", "Now playing informatie", NotificationManager.IMPORTANCE_LOW);
            nowPlayingNotificationChannel.setDescription("Met deze notificatie kun je zien of er op dit moment audio speelt.");
            nowPlayingNotificationChannel.enableLights(false);
            nowPlayingNotificationChannel.enableVibration(false);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(nowPlayingNotificationChannel);
            }
        }
    }

    /**
     * Same mapping as getItemBitmap, but as resource URIs that clients can load on their own.
     */
    private static String getAlbumArtUri() {
        if (IsPodcast) {
            return "android.resource://app.kink.nl.kink/drawable/channel_live";
        }
        switch (Constants.SelectedStation) {
            case KINK_NINETIES:
                return "android.resource://app.kink.nl.kink/drawable/channel_nineties";
            case KINK_EIGHTIES:
                return "android.resource://app.kink.nl.kink/drawable/channel_eighties";
            case KINK_DISTORTION:
                return "android.resource://app.kink.nl.kink/drawable/channel_distortion";
            default:
                return "android.resource://app.kink.nl.kink/drawable/channel_live";
        }
    }

    /**
     * Builds the session metadata from the given values plus the artwork for the current station
     * or podcast.
     */
    private MediaMetadataCompat createMediaMetadata(String source, String title, String artist, long duration) {
        
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, source)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "KINK")
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, "Alternative")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getAlbumArtUri())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, getAlbumArtUri())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getItemBitmap())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);

        // The duration is taken as seconds and stored in milliseconds: 1800 becomes 1,800,000.
        // Zero or less leaves the key out, which is the case for stations because StreamDuration
        // is reset to 0.
        if (duration > 0) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration * 1000);
        }

        return builder.build();
    }

    /**
     * Decodes a drawable resource; null is returned when decoding throws, and callers store that
     * null as missing artwork.
     */
    private Bitmap getBitmap(int resourceId) {
        try {
            return BitmapFactory.decodeResource(getResources(), resourceId);
        } catch (Exception e) {
            return null;
        }
    }
}
