// Stand-in for ExoPlayer 1's MediaPresentationDescription (not served by the registry): only what
// com.brightcove.player.dash.OfflineDashTrackSelector uses.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A DASH manifest: its periods in order.
 */
public class MediaPresentationDescription {

    private final List<Period> periods;

    public MediaPresentationDescription(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
