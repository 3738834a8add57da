// Stand-in for ExoPlayer 1's mpd.Period (not served by the registry): only what
// com.brightcove.player.dash.OfflineDashTrackSelector uses.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * One period of a presentation; track selections index its adaptation sets.
 */
public class Period {

    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}
