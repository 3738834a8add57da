/*
 * Link attached to a podcast: a URL string and a ReferenceType. Unless the enum declares other
 * names, Gson matches that type against the enum constant names.
 */
package app.kink.nl.kink.Models;

import app.kink.nl.kink.Enums.ReferenceType;

import com.google.gson.Gson;

import java.io.Serializable;

public class PodcastReference implements Serializable {

    //region Properties
    public String url;
    public ReferenceType type;
    //endregion

    //region Methods
    public static PodcastReference fromJson(final String json) {
        return new Gson().fromJson(json, PodcastReference.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    //endregion
}
