/*
 * Gson wrapper whose tracks object has SpotifyPlaylistObject's shape. Plain Gson parsing does not
 * call that class's fromJson, so userName is filled only if the JSON has that key.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

public class SpotifyTracksObject {

    //region Properties
    public SpotifyPlaylistObject tracks;
    //endregion

    //region Methods
    public static SpotifyTracksObject fromJson(final String json) {
        return new Gson().fromJson(json, SpotifyTracksObject.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
