// Stand-in for ExoPlayer 1's mpd.Representation (not served by the registry): only what
// com.brightcove.player.dash.OfflineDashTrackSelector and DashUtil use.
package com.google.android.exoplayer.dash.mpd;

/**
 * One rendition: where its media is (a URL, a file: URL or a local path) and its bitrate.
 */
public class Representation {

    public final String baseUrl;
    // Bits per second, as the manifest's bandwidth attribute gives it
    public final int bandwidth;

    public Representation(String baseUrl, int bandwidth) {
        this.baseUrl = baseUrl;
        this.bandwidth = bandwidth;
    }
}
