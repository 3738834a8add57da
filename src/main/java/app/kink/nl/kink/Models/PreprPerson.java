/*
 * Gson model whose only field reads the sign_in object of a response into a PreprPersonOAuth,
 * where the access_token string is found.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PreprPerson {

    //region Properties
    @SerializedName("sign_in")
    public PreprPersonOAuth signIn;
    //endregion

    //region Methods
    public static PreprPerson fromJson(final String json) {
        return new Gson().fromJson(json, PreprPerson.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
