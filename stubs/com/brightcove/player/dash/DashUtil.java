// Stand-in for the Brightcove Player SDK's DashUtil (not served by the registry): only what
// OfflineDashTrackSelector calls.
package com.brightcove.player.dash;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.File;
import java.net.URI;

public class DashUtil {

    /**
     * The rendition with the highest bandwidth (the first of equals), or null for an empty set.
     */
    public static Representation getHighestRepresentation(AdaptationSet adaptationSet) {
        Representation highest = null;
        for (Representation representation : adaptationSet.representations) {
            if (highest == null || representation.bandwidth > highest.bandwidth) {
                highest = representation;
            }
        }
        return highest;
    }

    /**
     * The absolute local path of a stored rendition, whose baseUrl is a file: URL or a path.
     */
    public static String getRepresentationAbsolutePath(Representation representation) {
        String location = representation.baseUrl;
        File file = location.startsWith("file:") ? new File(URI.create(location)) : new File(location);
        return file.getAbsolutePath();
    }
}
