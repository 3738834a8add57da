/*
 * Models one relationship reference: the id and type that ApiArticleService uses to find the full
 * entry in a response's included list, plus free-form meta values.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Helper class to deserialize data received from kink API.
 */
public
class DataRelationshipsContents {
    public String              id;
    public String              type;
    public Map<String, Object> meta;
    public static DataRelationshipsContents fromJson(String json) {
        return new Gson().fromJson(json, DataRelationshipsContents.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
