/*
 * Same shape as PlayedSongShort, except that the values of the extended map are parsed as
 * NowPlayingNoAlbumArt, so only title and artist are read and album art and show are skipped.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class PlayedSongShortNoAlbumArt implements Serializable {

    //region Properties
    public Map<String, NowPlayingNoAlbumArt> extended;
    public Map<String, String> stations;
    //endregion

    //region Methods
    public static PlayedSongShortNoAlbumArt fromJson(final String json) {
        return new Gson().fromJson(json, PlayedSongShortNoAlbumArt.class);
    }
    //endregion
}
