/*
 * Gson model of a page of playlists whose fromJson also fills userName, which is derived from href
 * rather than read from the JSON.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.util.List;

public class SpotifyPlaylistObject {

    //region Properties
    public List<SpotifyPlaylist> items;
    public String href;
    public String userName;
    //endregion

    //region Methods
    public static SpotifyPlaylistObject fromJson(final String json) {
        SpotifyPlaylistObject spotifyPlaylistObject = new Gson().fromJson(json, SpotifyPlaylistObject.class);
        // Removes the users-endpoint prefix from href and splits the rest on '/'. For example, the
        // prefix followed by u1/playlists gives [u1, playlists], so userName becomes u1. With a
        // single part, userName stays null.
        String[] hrefParts = spotifyPlaylistObject.href.replace("https://api.spotify.com/v1/users/", "").split("/");
        if (hrefParts.length > 1) {
            spotifyPlaylistObject.userName = hrefParts[0];
        }

        return spotifyPlaylistObject;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
