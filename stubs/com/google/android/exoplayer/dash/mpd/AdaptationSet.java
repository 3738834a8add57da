// Stand-in for ExoPlayer 1's mpd.AdaptationSet (not served by the registry): only what
// com.brightcove.player.dash.OfflineDashTrackSelector uses.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * The interchangeable renditions of one kind of content (video, audio or text).
 */
public class AdaptationSet {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    public final List<Representation> representations;

    public AdaptationSet(int type, List<Representation> representations) {
        this.type = type;
        this.representations = representations;
    }
}
