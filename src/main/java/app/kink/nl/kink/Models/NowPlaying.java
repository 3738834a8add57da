/*
 * Current-track data, read from and written to JSON with Gson: title, artist, album art and the
 * running show. SerializedName maps the keys album_art and program onto albumArt and show.
 * album_art is read through AlbumArtAdapterFactory, not through Gson's default binding.
 */
package app.kink.nl.kink.Models;

import app.kink.nl.kink.Models.adapters.AlbumArtAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NowPlaying implements Serializable {

    //region Properties
    public String title;
    public String artist;
    @SerializedName("album_art")
    @JsonAdapter(AlbumArtAdapterFactory.class)
    public NowPlayingAlbumArt albumArt;
    @SerializedName("program")
    public NowPlayingShow show;
    //endregion

    //region Methods
    public static NowPlaying fromJson(final String json) {
        return new Gson().fromJson(json, NowPlaying.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
