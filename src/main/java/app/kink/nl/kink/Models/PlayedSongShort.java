/*
 * Gson model of a played-songs response with two string-keyed maps: extended maps each key to a
 * full NowPlaying, and stations maps each key to a string.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class PlayedSongShort implements Serializable {

    //region Properties
    public Map<String, NowPlaying> extended;
    public Map<String, String> stations;
    //endregion

    //region Methods
    public static PlayedSongShort fromJson(final String json) {
        return new Gson().fromJson(json, PlayedSongShort.class);
    }
    //endregion
}
