/*
 * Reaches MediaBrowserHelper the way a media browser client does: connect binds the service
 * through MediaBrowserCompat, children subscribes to one node and waits for its items, and command
 * calls the session's callback binder by reflection and then idles the main looper. Results are
 * read from AudioPlayerHelper's static fields (StreamPlaybackState, StreamUrl, StreamTitle,
 * IsPodcast) and Constants.SelectedStation, while _stateRecorder collects every state the session
 * reports to a controller. Each test must call connect first, because command reads _service and
 * the recorder is registered there.
 */
package app.kink.nl.kink.Helpers;

import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.IsPodcast;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamPlaybackState;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamTitle;
import static nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper.StreamUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * MediaBrowserHelper as a car or assistant reaches it. Robolectric binds it through
 * MediaBrowserCompat, but a MediaController's commands reach no session there (Robolectric's media
 * session service is an inert proxy), so commands go to the session's callback binder
 * (MediaSession.mCbStub) as the system's session service hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserHelperTest extends StandInTest {
    private final Application _app = RuntimeEnvironment.getApplication();
    /**
     * Keeps every reported state in order, so a check with contains still finds a state that a
     * later one has already replaced.
     */
    private final List<Integer> _states = new CopyOnWriteArrayList<>();
    private final MediaControllerCompat.Callback _stateRecorder = new MediaControllerCompat.Callback() {
        public void onPlaybackStateChanged(PlaybackStateCompat state) { _states.add(state.getState()); }
    };
    private MediaControllerCompat _controller; // held: the session keeps its callbacks weakly
    /**
     * Set by connect; command reads the session out of this instance.
     */
    private MediaBrowserHelper _service;

    @Test
    public void browseAndPlayFromMediaId() throws Exception {
        MediaBrowserCompat browser = connect();
        assertEquals("media_root_id", browser.getRoot());
        assertEquals(List.of("Luister", "Podcasts"), titles(children(browser, browser.getRoot())));
        // listen and podcast are the media ids of the root's two children, used here as parent
        // ids.
        List<MediaItem> stations = children(browser, "listen");
        assertEquals(List.of("KINK LIVE", "KINK 80'S", "KINK 90'S", "KINK DISTORTION"), titles(stations));
        List<MediaItem> series = children(browser, "podcast");
        assertEquals(List.of("Achter de Schermen", "De Plaatkast", "Grotere Gitaren"), titles(series));
        // series.get(1) is De Plaatkast, and its media id is the parent of its episodes.
        List<MediaItem> episodes = children(browser, series.get(1).getMediaId());
        assertEquals(List.of("HARBOUR LIGHTS BESPROKEN", "CINDER WALTZ BESPROKEN"), titles(episodes));

        // The media id and a null extras bundle are the command's own arguments; command puts the
        // caller's package, pid and uid in front of them.
        command("onPlayFromMediaId", stations.get(1).getMediaId(), null);
        Host.runUntil(() -> StreamPlaybackState == PlaybackStateType.STATE_PLAYING);
        assertEquals(KinkSelectedStation.KINK_EIGHTIES, Constants.SelectedStation);
        // The station URL carries an lsid query of 36 hex digits and hyphens; StreamUrl is also
        // the failure message.
        assertTrue(StreamUrl, StreamUrl.matches(".*/KINK_DNAAAC2\\.aac\\?mobile=1&lsid=[-0-9a-f]{36}"));

        command("onPlayFromMediaId", episodes.get(1).getMediaId(), null);
        Host.runUntil(() -> StreamPlaybackState == PlaybackStateType.STATE_PLAYING && IsPodcast);
        // For an episode the media id is the stream URL itself, as the equality shows.
        assertEquals(episodes.get(1).getMediaId(), StreamUrl);
        assertEquals("CINDER WALTZ BESPROKEN", StreamTitle);

        command("onPause");
        Host.runUntil(() -> _states.contains(PlaybackStateCompat.STATE_PAUSED));
        // The session reports STATE_PAUSED while AudioPlayerHelper's own state reads
        // STATE_STOPPED.
        assertEquals(PlaybackStateType.STATE_STOPPED, StreamPlaybackState);
        // Played again, unplugged headphones stop it and the service once more
        command("onPlay");
        Host.runUntil(() -> StreamPlaybackState == PlaybackStateType.STATE_PLAYING);
        // Drains the stop requests made so far, so the check below sees only stops caused by the
        // broadcast.
        Host.mediaBrowserStopped();
        _app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The broadcast reaches its receiver only when the main looper runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Host.mediaBrowserStopped());
        command("onStop");
        Host.runUntil(() -> _states.contains(PlaybackStateCompat.STATE_NONE));
        // After onStop the session ends in STATE_NONE and the service's shadow has marked its
        // notification for removal.
        assertTrue(shadowOf(_service).getNotificationShouldRemoved());
    }

    @Test
    public void playFromSearch() throws Exception {
        MediaBrowserCompat browser = connect();
        children(browser, "podcast");
        // A search naming a series plays that series' first episode, and StreamTitle then holds
        // the series name, not the episode title.
        command("onPlayFromSearch", "speel de plaatkast", null);
        Host.runUntil(() -> StreamPlaybackState == PlaybackStateType.STATE_PLAYING && IsPodcast);
        assertTrue(StreamUrl.endsWith("/podcast-harbour-lights-besproken.wav"));
        assertEquals("De Plaatkast", StreamTitle);

        // A search naming a decade selects that station instead of a podcast.
        command("onPlayFromSearch", "de negentig", null);
        Host.runUntil(() -> StreamPlaybackState == PlaybackStateType.STATE_PLAYING && !IsPodcast);
        assertEquals(KinkSelectedStation.KINK_NINETIES, Constants.SelectedStation);
        assertTrue(StreamUrl.contains("/KINK_90SAAC2.aac"));
        command("onStop");
    }

    /** The buttons of the now-playing notification go by MediaButtonReceiver to the session. */
    private MediaBrowserCompat connect() throws Exception {
        Host.startFirebase();
        // The service is created first and its onBind binder for the browser-service action is
        // registered with the application shadow, so the bindService call from MediaBrowserCompat
        // receives that binder.
        _service = Robolectric.buildService(MediaBrowserHelper.class).create().get();
        ComponentName name = new ComponentName(_app, MediaBrowserHelper.class);
        shadowOf(_app).setComponentNameAndServiceForBindService(name, _service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Stays null until a connection callback runs, then holds true on success or false on
        // failure, so the wait ends in both cases.
        AtomicReference<Boolean> connected = new AtomicReference<>();
        MediaBrowserCompat browser = new MediaBrowserCompat(_app, name, new MediaBrowserCompat.ConnectionCallback() {
            public void onConnected() { connected.set(true); }
            public void onConnectionFailed() { connected.set(false); }
        }, null);
        browser.connect();
        Host.runUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // The controller is built on the session token only a connected browser has.
        _controller = new MediaControllerCompat(_app, browser.getSessionToken());
        _controller.registerCallback(_stateRecorder);
        return browser;
    }

    /**
     * Subscribes, waits for the first onChildrenLoaded and unsubscribes, so a later call for the
     * same parent starts a new subscription.
     */
    private static List<MediaItem> children(MediaBrowserCompat browser, String parentId) throws Exception {
        AtomicReference<List<MediaItem>> items = new AtomicReference<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            public void onChildrenLoaded(String parent, List<MediaItem> children) { items.set(children); }
        });
        Host.runUntil(() -> items.get() != null);
        browser.unsubscribe(parentId);
        return items.get();
    }

    private static List<String> titles(List<MediaItem> items) {
        return items.stream().map(i -> i.getDescription().getTitle().toString()).collect(Collectors.toList());
    }

    /** Calls the service's session as the system does for a controller's command, and runs it. */
    private void command(String name, Object... args) throws Exception {
        Field sessionField = MediaBrowserHelper.class.getDeclaredField("mediaSession");
        sessionField.setAccessible(true);
        MediaSession session = (MediaSession)((MediaSessionCompat)sessionField.get(_service)).getMediaSession();
        Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(session);
        Object[] all = new Object[args.length + 3];
        all[0] = _app.getPackageName();
        all[1] = android.os.Process.myPid();
        all[2] = android.os.Process.myUid();
        System.arraycopy(args, 0, all, 3, args.length);
        for (Method method : stub.getClass().getMethods())
            if (method.getName().equals(name) && method.getParameterCount() == all.length)
                method.invoke(stub, all);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
