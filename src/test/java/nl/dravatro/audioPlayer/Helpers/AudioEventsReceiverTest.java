/*
 * Runs MainActivity under Robolectric and starts playback from its play/pause button. It then
 * sends media-button presses from the player's notification and an audio-becoming-noisy broadcast.
 * Playback state is read from the static AudioPlayerHelper.StreamPlaybackState, and Host reports
 * whether the media browser was stopped. Starting is waited for with Host.runUntil, while each
 * stop caused by a tap is asserted at once, so the receiver is expected to stop playback before
 * onReceive returns.
 */
package nl.dravatro.audioPlayer.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Helpers.MediaBrowserHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media buttons of the player's notification and audio becoming noisy. */
@RunWith(RobolectricTestRunner.class)
public class AudioEventsReceiverTest extends StandInTest {
    private final Application _app = RuntimeEnvironment.getApplication();

    private static boolean playing() {
        return AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_PLAYING;
    }

    private static boolean stopped() {
        return AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_STOPPED;
    }

    /** Taps a button of the notification MediaBrowserHelper shows: the host hands the key to the media button receiver */
    private void tap(int button) {
        // The notification is looked up by MediaBrowserHelper's id in the shadow
        // NotificationManager; button indexes its actions.
        Notification shown = shadowOf(_app.getSystemService(NotificationManager.class)).getNotification(MediaBrowserHelper.NOTIFICATION_ID);
        Intent pressed = shadowOf(shown.actions[button].actionIntent).getSavedIntent();
        assertEquals(AudioEventsReceiver.class.getName(), pressed.getComponent().getClassName());
        // The saved intent is delivered straight to a new receiver instance, so the press takes
        // effect before tap returns.
        new AudioEventsReceiver().onReceive(_app, pressed);
    }

    @Test
    public void playPauseTogglesStopAndNoisyAudioStopPlaybackAndTheService() throws Exception {
        Host.startFirebase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playPauseButton).performClick();
        Host.runUntil(AudioEventsReceiverTest::playing);
        Host.startedMediaBrowser();
        Host.mediaBrowserStopped();

        tap(0);
        assertTrue(stopped());
        // A stop from button 0 leaves the media browser running.
        assertFalse(Host.mediaBrowserStopped());
        tap(0);
        Host.runUntil(AudioEventsReceiverTest::playing);

        // The noisy event goes out as a broadcast from the activity rather than through tap, and
        // the stop is waited for.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.runUntil(AudioEventsReceiverTest::stopped);
        assertTrue(Host.mediaBrowserStopped());

        tap(0);
        Host.runUntil(AudioEventsReceiverTest::playing);
        Host.mediaBrowserStopped();
        // Button 1 stops playback and, unlike button 0, the media browser as well.
        tap(1);
        assertTrue(stopped());
        assertTrue(Host.mediaBrowserStopped());
    }
}
