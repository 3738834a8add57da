package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

import java.util.List;

/**
 * Helper class to deserialize data received from kink API.
 */
public
class DataRelationshipsDataList {
    /**
     * A to-many relationship; the list keeps the order given in the JSON.
     */
    public List<DataRelationshipsContents> data;
    public static DataRelationshipsDataList fromJson(String json) {
        return new Gson().fromJson(json, DataRelationshipsDataList.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
