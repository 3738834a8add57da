/*
 * Gson model of a token response: access_token as a string and expires_in as an int. The
 * snake_case field names match the JSON keys directly.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

public class SpotifyOauth {

    //region Properties
    public String access_token;
    public int expires_in;
    //endregion

    //region Methods
    public static SpotifyOauth fromJson(final String json) {
        return new Gson().fromJson(json, SpotifyOauth.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
