/*
 * Drives the listen page and the now-playing bar of MainActivity against the server, through the
 * shared AudioPlayerHelper. start starts Firebase, registers a ShadowAudioTrack listener that adds
 * each PCM chunk's length to _played, and builds the activity. @After stops the stream and
 * destroys the activity, so every test must call start. Playback is judged by AudioPlayerHelper's
 * static state, the bytes in _played, the title of the media notification and the
 * MediaBrowserHelper service. Host.runUntil waits for each change, since playback runs
 * asynchronously.
 */
package app.kink.nl.kink.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Activities.TrackActivity;
import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.MediaBrowserHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.concurrent.atomic.AtomicInteger;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The listen page, the now-playing bar and the podcast resume. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest extends StandInTest {
    private static final String STREAMS = "https://playerservices.streamtheworld.com/api/livestream-redirect/";
    private final Application _app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow gives access to the notification posted under MediaBrowserHelper.NOTIFICATION_ID.
     */
    private final NotificationManager _notifications = _app.getSystemService(NotificationManager.class);
    /** PCM bytes the player hands to the audio track */
    private final AtomicInteger _played = new AtomicInteger();
    private ActivityController<MainActivity> _main;

    private MainActivity start() {
        Host.startFirebase();
        // Each test has its own _played, so the count starts from zero at every start.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> _played.addAndGet(data.length));
        _main = Robolectric.buildActivity(MainActivity.class).setup();
        return _main.get();
    }

    @After
    public void close() {
        // AudioPlayerHelper.Instance() is shared between tests, so its stream is stopped before
        // the activity is destroyed.
        AudioPlayerHelper.Instance().stopAudioStream(_app);
        _main.pause().stop().destroy();
    }

    private String notificationTitle() {
        Notification shown = shadowOf(_notifications).getNotification(MediaBrowserHelper.NOTIFICATION_ID);
        // Null once the notification is gone, which is how the test sees the service removed.
        return shown == null ? null : shown.extras.getString(Notification.EXTRA_TITLE);
    }

    private static boolean playing() {
        return AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING;
    }

    private static boolean stopped() {
        return AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_STOPPED;
    }

    /** The stand-in draws each image in one colour taken from its path */
    private static int pixel(NetworkImageView view) {
        // Only pixel (0, 0) is read; equal pixels in two views mean they loaded the same image
        // path.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void playSwitchStationAndStopFromTheListenPageAndTheBar() throws Exception {
        // Set before start, so the first play already uses the quality the URLs below expect.
        StorageHelper.setHighQualityEnabled(_app, true);
        MainActivity main = start();
        View listenButton = main.findViewById(R.id.playPauseButton), barButton = main.findViewById(R.id.playPauseButtonBottomBar);

        listenButton.performClick();
        // The listener id in the URL's lsid is read back from the streamId preference after the
        // first click.
        String listener = PreferenceManager.getDefaultSharedPreferences(_app).getString("streamId", null);
        assertEquals(STREAMS + "KINK.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        // Needs both the helper's state and PCM actually reaching the audio track.
        Host.runUntil(() -> playing() && _played.get() > 0);
        // Without a Cast session (no Play services here) the stream plays on this device
        assertFalse(AudioPlayerHelper.IsPlayingOnGoogleCast);
        // Returns the media browser service that play started, so that it can be destroyed later.
        ServiceController<MediaBrowserHelper> service = Host.startedMediaBrowser();
        Host.runUntil(() -> "KINK".equals(notificationTitle()));

        main.findViewById(R.id.nav_button_channel).performClick();
        // Picking the 90s channel while playing switches the stream without another press of play.
        main.findViewById(R.id.channelOptionNineties).performClick();
        assertEquals(KinkSelectedStation.KINK_NINETIES, Constants.SelectedStation);
        assertEquals(STREAMS + "KINK_90S.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        Host.runUntil(() -> "KINK 90'S".equals(notificationTitle()));

        main.findViewById(R.id.nav_button_podcasts).performClick();
        // On the podcasts page the bottom bar is visible, so its button controls playback.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nowPlayingBoxBottomBar).getVisibility());
        Host.mediaBrowserStopped();
        barButton.performClick();
        // Checked without waiting, so the stop must take effect within the click.
        assertTrue(stopped());
        assertTrue(Host.mediaBrowserStopped());
        service.destroy();
        // With the service destroyed, its notification is gone and the title reads null.
        assertEquals(null, notificationTitle());

        // Playing from the bar again resumes the last chosen channel, the 90s stream, not the main
        // one.
        barButton.performClick();
        Host.runUntil(ListenTest::playing);
        assertEquals(STREAMS + "KINK_90S.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        Host.startedMediaBrowser();
        Host.runUntil(() -> "KINK 90'S".equals(notificationTitle()));
        // The listen page's button stops playback that the bar started.
        listenButton.performClick();
        assertTrue(stopped());
        assertTrue(Host.mediaBrowserStopped());
        // The app's focus request, the one that accepts a delayed gain (ExoPlayer's doesn't), is given up
        AudioFocusRequest abandoned = shadowOf(_app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusRequest();
        assertTrue(abandoned != null && abandoned.acceptsDelayedFocusGain());
    }

    @Test
    public void podcastResumesAtItsStoredPositionAndStartsOverAfterItEnded() throws Exception {
        String podcast = STREAMS + "podcast-fuzz-en-feedback.wav";
        // Where an earlier listen was stopped: 1.5 s into the 3 s of 22050 Hz 16-bit mono
        nl.dravatro.audioPlayer.Helpers.StorageHelper.setPlayPosition(_app, podcast, 1500);
        MainActivity main = start();

        // As the play button of a podcast's detail page
        AudioPlayerHelper.Instance().playAudioStream(main, podcast, true, "Fuzz en feedback", "De Versterkers");
        // Plays from 1.5 s to the end and then waits for stopped, so _played holds only the rest.
        Host.runUntil(() -> _played.get() > 0 && stopped());
        // 22050 Hz with 16-bit mono samples is 44100 bytes a second; starting at 1.5 s leaves 1.5
        // s, or 66150 bytes, within 2000.
        assertEquals(1.5 * 44100, _played.getAndSet(0), 2000);
        // Reaching the end resets the stored position to 0.
        assertEquals(0, nl.dravatro.audioPlayer.Helpers.StorageHelper.getPlayPosition(_app, podcast));

        // Kept to check below that its playback thread ends once the resume has started.
        ExoPlayer ended = ReflectionHelpers.getField(AudioPlayerHelper.Instance(), "_streamPlayer");
        // Play from the bar after the podcast ended starts it over from position 0.
        main.findViewById(R.id.playPauseButtonBottomBar).performClick();
        Host.runUntil(() -> _played.get() > 0 && stopped());
        // The whole 3 s is 132300 bytes, within 2000.
        assertEquals(3 * 44100, _played.get(), 2000);
        // The resume plays on a new player and lets the ended one go
        Host.runUntil(() -> !ended.getPlaybackLooper().getThread().isAlive());
    }

    @Test
    public void showsNowPlayingAlbumArtAndRecentlyPlayedAndRefreshes() throws Exception {
        MainActivity main = start();
        TextView top = main.findViewById(R.id.listenTopTextView), bottom = main.findViewById(R.id.listenBottomTextView);
        RecyclerView recent = main.findViewById(R.id.nowPlayingList);
        // Waits for the adapter and the bottom text, which are both filled from the now-playing
        // data fetched after start.
        Host.runUntil(() -> recent.getAdapter() != null && bottom.getText().length() > 0);
        assertEquals("JE LUISTERT NAAR KINK", top.getText().toString());
        assertEquals("NEON HARBOUR - LIGHTHOUSE STATIC", bottom.getText().toString());
        // The one on air is left out of the grid
        assertEquals(7, recent.getAdapter().getItemCount());
        TextView firstArtist = recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.artistText);
        assertEquals("MOTH & EMBER", firstArtist.getText().toString());

        // The bar shows on the other pages; opened, it shows the album art large
        main.findViewById(R.id.nav_button_news).performClick();
        TextView barTitle = main.findViewById(R.id.titleTextView);
        assertEquals("NEON HARBOUR - LIGHTHOUSE STATIC", barTitle.getText().toString());
        main.findViewById(R.id.openBottomBarButton).performClick();
        NetworkImageView art = main.findViewById(R.id.topImageView), barArt = main.findViewById(R.id.albumArtView);
        Host.runUntil(() -> art.getDrawable() != null && barArt.getDrawable() != null);
        // The bar's art and the large art show the same image, since their first pixels match.
        assertEquals(pixel(art), pixel(barArt));

        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The spinner is set by hand and onRefresh is called directly, as a swipe would; the wait
        // ends once the page turns the spinner off.
        refresh.setRefreshing(true);
        ListenFragment listen = (ListenFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListenFragment).findFirst().get();
        listen.onRefresh();
        Host.runUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void aRecreatedPageListsAndOpensASongOnceAndTheOldViewsAreLeftAlone() throws Exception {
        MainActivity main = start();
        // The first view must get its adapter before it is taken down, so that both the old and
        // the new view have had data.
        Host.runUntil(() -> ((RecyclerView) main.findViewById(R.id.nowPlayingList)).getAdapter() != null);
        RecyclerView recent = Host.rebuildView(main, ListenFragment.class).findViewById(R.id.nowPlayingList);
        Host.runUntil(() -> recent.getAdapter() != null && recent.findViewHolderForAdapterPosition(0) != null);
        shadowOf(main).clearNextStartedActivities();
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TrackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Null means the tap started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Turned, the screen is built anew: the old one's buttons no longer follow the player
        ImageButton listenButton = main.findViewById(R.id.playPauseButton), barButton = main.findViewById(R.id.playPauseButtonBottomBar);
        // recreate builds a new activity; the two buttons found above belong to the old one.
        _main.recreate();
        _main.get().findViewById(R.id.playPauseButton).performClick();
        Host.runUntil(ListenTest::playing);
        // The old buttons still show the play icon although playback started, so they are no
        // longer updated.
        assertEquals(R.drawable.ic_button_play, shadowOf(listenButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_button_play, shadowOf(barButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withTheStandInDownTheErrorShowsAndPlayReturnsToStopped() throws Exception {
        // Stopped before start, so every request from the page fails from the first fetch.
        StandInServer.stop();
        try {
            MainActivity main = start();
            TextView error = main.findViewById(R.id.listenErrorTextView);
            Host.runUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals("We konden geen nummers vinden. Controleer de internetverbinding.", error.getText().toString());

            ImageButton listenButton = main.findViewById(R.id.playPauseButton);
            listenButton.performClick();
            // With no server, play ends back in stopped, shows the play icon and sends no audio to
            // the track.
            Host.runUntil(ListenTest::stopped);
            assertEquals(R.drawable.ic_button_play, shadowOf(listenButton.getDrawable()).getCreatedFromResId());
            assertEquals(0, _played.get());
        } finally {
            // Restarted in finally, so later tests have a server even if an assertion fails.
            StandInServer.start();
        }
    }
}
