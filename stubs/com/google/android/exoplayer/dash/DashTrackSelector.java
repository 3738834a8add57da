// Stand-in for ExoPlayer 1's DashTrackSelector (com.google.android.exoplayer:exoplayer 1.x, not
// served by the registry): only what com.brightcove.player.dash.OfflineDashTrackSelector uses.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

import java.io.IOException;

/**
 * Picks the tracks of one period of a presentation and reports each to an Output.
 */
public interface DashTrackSelector {

    interface Output {
        void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex, int[] representationIndices);

        void fixedTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex, int representationIndex);
    }

    void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) throws IOException;
}
