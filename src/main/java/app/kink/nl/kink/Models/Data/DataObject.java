/*
 * Top-level kink API response: the requested entries sit in data and related entries sit in
 * included, where callers look them up by id.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

import java.util.List;

/**
 * DataObject to deserialize response to from kink API.
 */
public
class DataObject {
    public List<DataContents> data;
    public List<DataContents> included;

    public static DataObject fromJson(String json) {
        return new Gson().fromJson(json, DataObject.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
