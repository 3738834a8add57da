/*
 * Wraps the single playing string and converts it to and from JSON with Gson, which maps the
 * public field by its name.
 */
package nl.dravatro.audioPlayer.Models;

import com.google.gson.Gson;

import java.io.Serializable;

public class NowPlaying implements Serializable {
    public String playing;

    public static NowPlaying fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, NowPlaying.class);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
