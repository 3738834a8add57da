/*
 * Models one iTunes search result, keeping only its track view URL; Gson reads it from JSON and
 * serializes it back.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

/**
 * DataObject to deserialize an itunes result to.
 */
public
class DataITunesResult {
    public String trackViewUrl;

    public static DataITunesResult fromJson(String json) {
        return new Gson().fromJson(json, DataITunesResult.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
