/*
 * Models an iTunes search response, a result count plus its list of results, which Gson reads from
 * JSON and writes back.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

import java.util.List;

/**
 * DataObject to deserialize itunes request responses to.
 *
 */
public
class DataITunes {
    public int    resultCount;
    public List<DataITunesResult> results;

    public static DataITunes fromJson(String json) {
        return new Gson().fromJson(json, DataITunes.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
