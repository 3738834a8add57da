package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

/**
 * Helper class to deserialize data received from kink API.
 */
public
class DataRelationshipsData {
    /**
     * A to-one relationship; data is null when the relation is empty or absent.
     */
    public DataRelationshipsContents data;
    public static DataRelationshipsData fromJson(String json) {
        return new Gson().fromJson(json, DataRelationshipsData.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
