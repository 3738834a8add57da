/*
 * Checks that OfflineDashTrackSelector, wrapping another selector, passes on only renditions whose
 * media exists on disk. One period holds a video set, two audio sets and a text set. Each
 * rendition points either at a real temporary file, given as a path or a file: URL, or at a path
 * that is never created. The select helper wraps a selector that reports every set as adaptive and
 * every rendition as fixed, runs the selector under test for one content type, and records what
 * reaches the output. The expected lists contain no adaptive entry and keep the group and track
 * indices of the full manifest.
 */
package com.brightcove.player.dash;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OfflineDashTrackSelectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void passesOnOnlyStoredRenditions() throws IOException {
        // An empty file that exists for the whole test; the TemporaryFolder rule removes it
        // afterwards.
        String stored = folder.newFile().getPath();
        // A file in the same folder that is never created, so renditions at this path are not
        // stored.
        String missing = new File(folder.getRoot(), "missing").getPath();
        // Video group 0: track 0 is missing at 3000, track 1 is the stored file as a file: URL at
        // 2000, and track 2 is the stored path at 1000. The expected "0/1" shows that the file:
        // URL counts as stored and that only one video track is kept.
        MediaPresentationDescription mpd = new MediaPresentationDescription(Collections.singletonList(new Period(Arrays.asList(
                set(AdaptationSet.TYPE_VIDEO, rendition(missing, 3000), rendition(new File(stored).toURI().toString(), 2000), rendition(stored, 1000)),
                set(AdaptationSet.TYPE_AUDIO, rendition(stored, 64), rendition(stored, 192), rendition(missing, 128)),
                set(AdaptationSet.TYPE_AUDIO, rendition(stored, 64), rendition(missing, 128)),
                set(AdaptationSet.TYPE_TEXT, rendition(missing, 100), rendition(stored, 200))))));

        // video: the first stored; audio and text: the highest, only where it is stored
        assertEquals(Collections.singletonList("0/1"), select(mpd, AdaptationSet.TYPE_VIDEO));
        // Group 1's highest is 192, at track 1 and stored, which gives "1/1". Group 2's highest is
        // 128, at track 1 and missing, so that group yields nothing.
        assertEquals(Collections.singletonList("1/1"), select(mpd, AdaptationSet.TYPE_AUDIO));
        // The text set is group 3 of the period, so its index stays 3 rather than 0 among the text
        // sets.
        assertEquals(Collections.singletonList("3/1"), select(mpd, AdaptationSet.TYPE_TEXT));
    }

    private static Representation rendition(String location, int bandwidth) {
        return new Representation(location, bandwidth);
    }

    private static AdaptationSet set(int type, Representation... representations) {
        return new AdaptationSet(type, Arrays.asList(representations));
    }

    // The wrapped selector offers every rendition as a fixed track and each set as adaptive.
    private static List<String> select(MediaPresentationDescription mpd, int type) throws IOException {
        DashTrackSelector all = (manifest, periodIndex, output) -> {
            List<AdaptationSet> sets = manifest.getPeriod(periodIndex).adaptationSets;
            for (int group = 0; group < sets.size(); group++) {
                // The indices {0, 1} are the same for every group; the expected lists only test
                // that adaptive offers are not passed on.
                output.adaptiveTrack(manifest, periodIndex, group, new int[]{0, 1});
                for (int track = 0; track < sets.get(group).representations.size(); track++) {
                    output.fixedTrack(manifest, periodIndex, group, track);
                }
            }
        };
        List<String> chosen = new ArrayList<>();
        // The first constructor argument is null here; the type argument limits the output to sets
        // of that content type.
        new OfflineDashTrackSelector(null, all, type).selectTracks(mpd, 0, new DashTrackSelector.Output() {
            @Override
            public void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex, int groupIndex, int[] tracks) {
                // Adaptive offers are recorded with their group only, so any that got through
                // would show up as an extra entry in the compared list.
                chosen.add("adaptive " + groupIndex);
            }

            @Override
            public void fixedTrack(MediaPresentationDescription manifest, int periodIndex, int groupIndex, int track) {
                chosen.add(groupIndex + "/" + track);
            }
        });
        return chosen;
    }
}
