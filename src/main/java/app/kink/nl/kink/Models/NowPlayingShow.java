/*
 * Gson model of the show in NowPlaying's program object. SerializedName maps the snake_case keys
 * alt_title, header_image, start_time, end_time and header_color onto the Java fields.
 * header_image goes through the same AlbumArtAdapterFactory as the track's album art and yields a
 * NowPlayingAlbumArt. Start and end times stay as raw strings.
 */
package app.kink.nl.kink.Models;

import app.kink.nl.kink.Models.adapters.AlbumArtAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NowPlayingShow implements Serializable {

    //region Properties
    public String title;
    @SerializedName("alt_title")
    public String subTitle;
    @SerializedName("header_image")
    @JsonAdapter(AlbumArtAdapterFactory.class)
    public NowPlayingAlbumArt headerImage;
    @SerializedName("start_time")
    public String showStart;
    @SerializedName("end_time")
    public String showEnd;
    @SerializedName("header_color")
    public String headerColor;
    //endregion

    //region Methods
    public static NowPlayingShow fromJson(final String json) {
        return new Gson().fromJson(json, NowPlayingShow.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
