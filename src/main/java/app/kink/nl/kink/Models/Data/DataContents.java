/*
 * Models one resource entry of a kink API response; Gson fills it from JSON and writes it back as
 * JSON.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Holds JAVA representation of JSON documented in the API of kink.
 */
public
class DataContents {
    public       String                   id;
    public       String                   type;
    /**
     * Values keep Gson's untyped forms, so a JSON number arrives as a Double, which is why readers
     * cast numbers to Double.
     */
    public       Map<String, Object>      attributes;
    public       DataRelationships relationships;

    public static DataContents fromJson(String json) {
        return new Gson().fromJson(json, DataContents.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
