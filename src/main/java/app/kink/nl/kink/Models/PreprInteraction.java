/*
 * Gson wrapper whose items array is parsed into PreprInteractionItem objects; unlike many models
 * here, it does not implement Serializable.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.util.List;

public class PreprInteraction {

    //region Properties
    public List<PreprInteractionItem> items;
    //endregion

    //region Methods
    public static PreprInteraction fromJson(final String json) {
        return new Gson().fromJson(json, PreprInteraction.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
