/*
 * Turns media-button presses, headset plugging, "becoming noisy" broadcasts and a custom
 * "STOP_ACTION" intent into calls on the AudioPlayerHelper singleton. It reads the helper's shared
 * static state to decide between resuming and stopping. Stop-type events also call cleanUp, which
 * stops the media browser service.
 */
package nl.dravatro.audioPlayer.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;

public class AudioEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch(action) {
            case Intent.ACTION_MEDIA_BUTTON:

                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if (event == null) {
                    return;
                }

                // Only key-down is acted on, so a press and its release do not trigger twice.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    break;
                }

                // Any key but STOP, while the helper's state is STOPPED, resumes. A null URL makes
                // playAudioStream reuse the last StreamUrl, and passing the current IsPodcast lets
                // a podcast continue from its saved position.
                if (event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_STOP && AudioPlayerHelper.StreamPlaybackState == PlaybackStateType.STATE_STOPPED) {
                    AudioPlayerHelper.Instance().playAudioStream(context, null, AudioPlayerHelper.IsPodcast, AudioPlayerHelper.StreamArtist, AudioPlayerHelper.StreamTitle);
                } else {
                    AudioPlayerHelper.Instance().stopAudioStream(context);
                    // Play/pause only stops playback and keeps the media browser service running,
                    // so a later press can resume; every other key also tears the service down.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        break;
                    }
                    AudioPlayerHelper.Instance().cleanUp(context);
                }
                break;
            case Intent.ACTION_HEADSET_PLUG:
            case "STOP_ACTION":
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                AudioPlayerHelper.Instance().stopAudioStream(context);
                AudioPlayerHelper.Instance().cleanUp(context);
                break;
        }
    }
}
