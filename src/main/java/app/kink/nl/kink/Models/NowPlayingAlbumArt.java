/*
 * Album-art model whose JSON key "1000" holds a string. A Java field name cannot start with a
 * digit, so SerializedName binds that key to size1000. Gson skips any other keys in the object.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NowPlayingAlbumArt implements Serializable {

    //region Properties
    @SerializedName("1000")
    public String size1000;
    //endregion

    //region Methods
    public static NowPlayingAlbumArt fromJson(final String json) {
        return new Gson().fromJson(json, NowPlayingAlbumArt.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
