/*
 * Filters the tracks chosen by another DashTrackSelector down to those whose media is stored on
 * the device. selectTracks first scans the requested period for adaptation sets of the configured
 * type, picks one representation per set, and records it when its file exists. It then runs the
 * wrapped selector with an Output that forwards a fixed track only if that track's representation
 * was recorded. Adaptive selections from the wrapped selector are not forwarded to the caller's
 * output.
 */
package com.brightcove.player.dash;

import android.content.Context;

import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class OfflineDashTrackSelector implements DashTrackSelector {

    private static final String TAG = "OfflineDashTrackSelector";
    /**
     * Representations confirmed present on disk; fixedTrack checks membership here, so the set
     * must be filled before the wrapped selector reports tracks.
     */
    private final Set<Representation> highestRenditionSet = new HashSet<>();
    private final DashTrackSelector dashTrackSelector;
    /**
     * Compared against AdaptationSet.type; only sets of this type are scanned, and it also chooses
     * the picking and file-check rules below.
     */
    private final int adaptationSetType;
    private Context context;

    public OfflineDashTrackSelector(Context context, DashTrackSelector dashTrackSelector, int adaptationSetType) {
        this.context = context;
        this.dashTrackSelector = dashTrackSelector;
        this.adaptationSetType = adaptationSetType;
    }

    @Override
    public void selectTracks(MediaPresentationDescription mpd, int periodIndex,
                             final Output output) throws IOException {
        // A null manifest or missing period skips the scan, and the wrapped selector still runs
        // against the set as it already stands.
        if (mpd != null) {
            Period period = mpd.getPeriod(periodIndex);
            if (period != null) {

                for (AdaptationSet adaptationSet : period.adaptationSets) {
                    if (adaptationSet.type == adaptationSetType) {

                        Representation representation;
                        // For video, take the first representation stored offline;
                        // otherwise take the highest representation.
                        if (adaptationSetType == AdaptationSet.TYPE_VIDEO) {
                            representation = findOfflineRepresentation(adaptationSet, adaptationSetType);
                        } else {
                            representation = DashUtil.getHighestRepresentation(adaptationSet);
                        }

                        // Both branches can yield null or a representation whose file is absent;
                        // isRepresentationOffline returns false for either, so nothing is
                        // recorded.
                        if (isRepresentationOffline(representation, adaptationSetType)) {
                            highestRenditionSet.add(representation);
                        }
                    }

                }
            }
        }

        dashTrackSelector.selectTracks(mpd, periodIndex, new Output() {

            @Override
            public void fixedTrack(MediaPresentationDescription manifest,
                                   int periodIndex, int groupIndex, int track) {

                if (manifest != null) {
                    Period period = manifest.getPeriod(periodIndex);
                    if (period != null) {


                        // groupIndex and track index into the manifest the wrapped selector
                        // reported, so together they pick out the representation it chose.
                        Representation representation = period.adaptationSets.get(groupIndex).representations.
                                get(track);

                        if (highestRenditionSet.contains(representation)) {
                            output.fixedTrack(manifest, periodIndex, groupIndex, track);
                        }
                    }
                }

            }

            @Override
            public void adaptiveTrack(MediaPresentationDescription mpd, int periodIndex,
                                      int groupIndex, int[] tracks) {
            }
        });

    }

    /**
     * Returns the first representation in list order whose file exists, or null for a null set or
     * when none is on disk.
     */
    private Representation findOfflineRepresentation(AdaptationSet adaptationSet, int adaptationSetType) {
        if(adaptationSet != null){
            for (Representation representation : adaptationSet.representations) {
                if (isRepresentationOffline(representation, adaptationSetType)) {
                    return representation;

                }
            }
        }
        return null;
    }

    private boolean isRepresentationOffline(Representation representation, int adaptationSetType) {
        if(representation != null) {
            boolean isOffline;
            // Text tracks are checked with their baseUrl taken directly as a file path; other
            // types use the absolute path that DashUtil builds for the representation.
            if(adaptationSetType == AdaptationSet.TYPE_TEXT) {
                isOffline = new File(representation.baseUrl).exists();
            }else{
                isOffline = new File(DashUtil.getRepresentationAbsolutePath(representation)).exists();
            }
            return isOffline;
        }
        return false;
    }

}
