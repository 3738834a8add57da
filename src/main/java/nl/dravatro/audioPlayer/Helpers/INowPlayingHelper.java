/*
 * Contract for the component that playAudioStream starts and stopAudioStream stops.
 */
package nl.dravatro.audioPlayer.Helpers;

import android.content.Context;

public interface INowPlayingHelper {
    void start(Context context);
    void stop();
}
