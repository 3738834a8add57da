/*
 * Here the access_token key holds an object rather than a string. It is parsed into a
 * PreprPersonOAuth, so the token string itself sits one level deeper, at
 * access_token.access_token.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PreprPersonSignIn {

    //region Properties
    @SerializedName("access_token")
    public PreprPersonOAuth accessToken;
    //endregion

    //region Methods
    public static PreprPersonSignIn fromJson(final String json) {
        return new Gson().fromJson(json, PreprPersonSignIn.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
