/*
 * One item of an interaction list: id, type and created_on as raw strings, with its message parsed
 * into a PreprMessageResponse.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

public class PreprInteractionItem {

    //region Properties
    public String id;
    public String type;
    public String created_on;
    public PreprMessageResponse message;
    //endregion

    //region Methods
    public static PreprInteractionItem fromJson(final String json) {
        return new Gson().fromJson(json, PreprInteractionItem.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
