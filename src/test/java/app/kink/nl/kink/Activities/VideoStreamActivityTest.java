/*
 * Checks that, with the remote config flag video_live set to "true", tapping the first row of
 * MainActivity's now-playing list starts VideoStreamActivity. It then checks that this activity's
 * player is loaded with VideoStreamActivity.VIDEO_STREAM and has left the idle state. The flag is
 * set once in a @BeforeClass hook, so it is in place before the test starts Firebase and builds
 * MainActivity.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** With video_live on, the listen page's stream cell opens the live video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamActivityTest extends StandInTest {
    @BeforeClass
    public static void liveVideoOn() {
        StandInServer.setRemoteConfig("video_live", "true");
    }

    @Test
    public void streamCellOpensTheLiveVideo() throws Exception {
        Host.startFirebase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.nowPlayingList);
        // Waits for a first row that holds a headerText view, which the test treats as the stream
        // cell; a click before the list is filled would find no child.
        Host.runUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.headerText) != null);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records a started activity, so the recorded intent is used to build a
        // new VideoStreamActivity.
        ActivityController<VideoStreamActivity> video = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup();
        Player player = ((PlayerView) video.get().findViewById(R.id.exoPlayerView)).getPlayer();
        assertEquals(Uri.parse(VideoStreamActivity.VIDEO_STREAM), player.getCurrentMediaItem().localConfiguration.uri);
        // Any state but STATE_IDLE shows the player was prepared, so buffering and ready both
        // pass.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Takes the activity through pause, stop and destroy before the test ends.
        video.pause().stop().destroy();
    }
}
