/*
 * Starts MainActivity with the media-play-from-search intent a voice assistant sends, then checks
 * which stream the shared AudioPlayerHelper was given. The search helper registers a
 * playback-state listener, launches the activity with the query extra, blocks until the player
 * reports buffering and removes the listener. The tests then read AudioPlayerHelper's static
 * StreamUrl and IsPodcast. Each test stops the stream after its check, so the next search starts
 * from stopped.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Events.EventStreamStateChangedListener;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** MainActivity started from a voice search plays the station or podcast asked for. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest extends StandInTest {
    /**
     * Common prefix of the asserted stream URLs; only the start of StreamUrl is compared, so
     * anything after the file name is not checked.
     */
    private static final String STREAMS = "https://playerservices.streamtheworld.com/api/livestream-redirect/";
    private final Context _context = RuntimeEnvironment.getApplication();

    /** Starts MainActivity as the assistant does and waits until the player was asked to play. */
    private void search(String query) throws InterruptedException {
        Host.startFirebase();
        // Collects every state reported during this launch; finding STATE_BUFFERING in it means
        // play was requested, even if playing has not begun yet.
        List<PlaybackStateType> states = new ArrayList<>();
        EventStreamStateChangedListener listener = states::add;
        AudioPlayerHelper.Instance().addEventListener(listener);
        Robolectric.buildActivity(MainActivity.class, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
            .setClass(_context, MainActivity.class).putExtra(SearchManager.QUERY, query)).setup();
        Host.runUntil(() -> states.contains(PlaybackStateType.STATE_BUFFERING));
        // Removed so that later searches do not keep adding to the list of a finished call.
        AudioPlayerHelper.Instance().removeEventListener(listener);
    }

    @Test
    public void stationWordsPlayTheirStation() throws Exception {
        // Map.of has no fixed iteration order, so no entry may depend on the one before it; the
        // empty query is expected to select the main station.
        Map<String, String> streams = Map.of("90's", "KINK_90SAAC2.aac", "Eighties", "KINK_DNAAAC2.aac",
                                             "distortion", "KINK_DISTORTIONAAC2.aac", "", "KINKAAC2.aac");
        for (Map.Entry<String, String> word : streams.entrySet()) {
            search(word.getKey());
            assertTrue(word.getKey(), AudioPlayerHelper.StreamUrl.startsWith(STREAMS + word.getValue()));
            assertFalse(AudioPlayerHelper.IsPodcast);
            // Stopped before the next entry, so that the next wait for buffering reflects only the
            // next search.
            AudioPlayerHelper.Instance().stopAudioStream(_context);
        }
    }

    @Test
    public void seriesNamePlaysItsNewestPodcastAnythingElseLive() throws Exception {
        // A query that names a series is expected to select a podcast, flagged through IsPodcast,
        // rather than a live station.
        search("speel de plaatkast af");
        assertTrue(AudioPlayerHelper.IsPodcast);
        assertTrue(AudioPlayerHelper.StreamUrl.startsWith(STREAMS + "podcast-harbour-lights-besproken"));
        AudioPlayerHelper.Instance().stopAudioStream(_context);

        // A query matching no station or series falls back to the main live stream.
        search("iets heel anders");
        assertFalse(AudioPlayerHelper.IsPodcast);
        assertTrue(AudioPlayerHelper.StreamUrl.startsWith(STREAMS + "KINKAAC2.aac"));
    }
}
