/*
 * Has the same title and artist fields as NowPlaying but no album art or show, so Gson skips those
 * keys when parsing into this type.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.io.Serializable;

public class NowPlayingNoAlbumArt implements Serializable {

    //region Properties
    public String title;
    public String artist;
    //endregion

    //region Methods
    public static NowPlayingNoAlbumArt fromJson(final String json) {
        return new Gson().fromJson(json, NowPlayingNoAlbumArt.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
