/*
 * Gson model with a single string read from the access_token key. toString writes it back under
 * that same key, and Gson skips any other keys while parsing.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PreprPersonOAuth {

    //region Properties
    @SerializedName("access_token")
    public String accessToken;
    //endregion

    //region Methods
    public static PreprPersonOAuth fromJson(final String json) {
        return new Gson().fromJson(json, PreprPersonOAuth.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
