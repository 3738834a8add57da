/*
 * Robolectric tests of TvActivity in television mode on a landscape TV-sized screen. Before each
 * test, launch starts Firebase, switches the UI mode to television and creates StartActivity. It
 * then takes the intent that the splash starts through the application and builds the TV screen
 * from it. After each test, close stops the audio stream and tears the screen down. The tests read
 * AudioPlayerHelper's static stream URL and playback state, and use the cell helper to read text
 * from the station and recent-track lists. They cover the now-playing views, station switching,
 * play and stop, recreation of the screen, and a failing stream host.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The TV screen as the launcher opens it in television mode. */
@RunWith(RobolectricTestRunner.class)
// A television's screen
@Config(qualifiers = "w960dp-h540dp-land")
public class TvActivityTest extends StandInTest {
    /**
     * The common prefix of every stream URL; the station file and the listener id follow it.
     */
    private static final String STREAMS = "https://playerservices.streamtheworld.com/api/livestream-redirect/";
    /**
     * The application is the context that switches the mode, starts the splash and stops the
     * stream.
     */
    private final Application _app = RuntimeEnvironment.getApplication();
    private ActivityController<TvActivity> _tv;

    /** The launcher readies the player, then opens this screen */
    @Before
    public void launch() throws Exception {
        Host.startFirebase();
        // Television mode makes the splash route to TvActivity.
        shadowOf(_app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // Only create is run; the splash starts the next screen asynchronously, and the shadow of
        // the application records that start.
        Robolectric.buildActivity(StartActivity.class).create();
        Intent[] opened = new Intent[1];
        Host.runUntil(() -> (opened[0] = shadowOf(_app).getNextStartedActivity()) != null);
        // Building from the splash's intent gives the screen the same extras the launcher would
        // hand it.
        _tv = Robolectric.buildActivity(TvActivity.class, opened[0]).setup();
    }

    @After
    public void close() {
        // The player state is static, so the stream is stopped here to keep it from carrying into
        // the next test.
        AudioPlayerHelper.Instance().stopAudioStream(_app);
        _tv.pause().stop().destroy();
    }

    private static PlaybackStateType state() {
        // Playback state is a static field of AudioPlayerHelper and is not read from the screen.
        return AudioPlayerHelper.StreamPlaybackState;
    }

    private static String cell(RecyclerView list, int position, int id) {
        // Fails with a NullPointerException if the row at that position has not been laid out yet,
        // so callers poll for it first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNowPlayingAndPlaysTheStations() throws Exception {
        TvActivity tv = _tv.get();
        TextView artist = tv.findViewById(R.id.now_playing_artist), title = tv.findViewById(R.id.now_playing_title);
        RecyclerView stations = tv.findViewById(R.id.playables_list), recent = tv.findViewById(R.id.now_playing_list);
        // The artist, the recent list and the first station row fill asynchronously; all three
        // must be ready before any assertion.
        Host.runUntil(() -> artist.length() > 0 && recent.getAdapter() != null && cell(stations, 0, R.id.artistText).length() > 0);
        assertEquals("NEON HARBOUR", artist.getText().toString());
        assertEquals("LIGHTHOUSE STATIC", title.getText().toString());
        // Seven recently played tracks are listed.
        assertEquals(7, recent.getAdapter().getItemCount());
        // The other stations with what they play now: 80's, 90's, Distortion
        assertEquals("The Synth Brigade", cell(stations, 0, R.id.artistText));
        assertEquals("Flannel Weather", cell(stations, 1, R.id.titleText));
        assertEquals("Blast Hollow", cell(stations, 2, R.id.artistText));

        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first station row selects it and starts its stream.
        assertEquals(KinkSelectedStation.KINK_EIGHTIES, Constants.SelectedStation);
        String listener = PreferenceManager.getDefaultSharedPreferences(_app).getString("streamId", null);
        // The listener id stored as streamId in the default preferences is appended as lsid, so
        // the URL is the prefix, the station file and that id.
        assertEquals(STREAMS + "KINK_DNA.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        Button playPause = tv.findViewById(R.id.now_playing_button);
        Host.runUntil(() -> state() == PlaybackStateType.STATE_PLAYING);
        assertEquals("Stop", playPause.getText().toString());
        // Once the station has switched, the first row is refreshed and shows a different artist.
        Host.runUntil(() -> cell(stations, 0, R.id.artistText).equals("Neon Harbour"));

        playPause.performClick();
        // Stopping takes effect at once, with no polling, and the button changes back to its
        // listen-live text.
        assertEquals(PlaybackStateType.STATE_STOPPED, state());
        assertEquals("Luister live", playPause.getText().toString());
        playPause.performClick();
        // Play again uses the same station URL as before the stop.
        assertEquals(STREAMS + "KINK_DNA.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        Host.runUntil(() -> state() == PlaybackStateType.STATE_PLAYING);

        tv.onClickNineties(null);
        // onClickNineties switches the stream file and starts playing again.
        assertEquals(STREAMS + "KINK_90S.mp3?mobile=1&lsid=" + listener, AudioPlayerHelper.StreamUrl);
        Host.runUntil(() -> state() == PlaybackStateType.STATE_PLAYING);

        // Turned, the screen is built anew: the old one no longer follows the player
        _tv.recreate();
        _tv.get().findViewById(R.id.now_playing_button).performClick();
        assertEquals(PlaybackStateType.STATE_STOPPED, state());
        assertEquals("Stop", playPause.getText().toString());
    }

    @Test
    public void withTheStreamHostDownPlayReturnsToListenLive() throws Exception {
        // With the server stopped, the stream cannot load; the finally block starts it again.
        StandInServer.stop();
        try {
            Button playPause = _tv.get().findViewById(R.id.now_playing_button);
            playPause.performClick();
            // The button shows Stop as soon as it is pressed, before the stream has failed.
            assertEquals("Stop", playPause.getText().toString());
            Host.runUntil(() -> state() == PlaybackStateType.STATE_STOPPED);
            // When the player reports stopped, the button returns to its listen-live text.
            assertEquals("Luister live", playPause.getText().toString());
        } finally {
            StandInServer.start();
        }
    }
}
