/*
 * Serializable playlist entry read by Gson, holding id, name and uri strings; it is the element
 * type of SpotifyPlaylistObject.items.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.io.Serializable;

public class SpotifyPlaylist implements Serializable {

    //region Properties
    public String id;
    public String name;
    public String uri;
    //endregion

    //region Methods
    public static SpotifyPlaylist fromJson(final String json) {
        return new Gson().fromJson(json, SpotifyPlaylist.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
