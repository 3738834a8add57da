/*
 * Holds the named relationship references a kink API entry may carry, each either a single
 * reference or a list of them. Gson matches fields to JSON keys by name, and a key missing from
 * the JSON leaves its field null.
 */
package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

/**
 * Helper class to deserialize kink API to.
 */
public
class DataRelationships {
    public DataRelationshipsDataList djs;
    public DataRelationshipsData image;
    public DataRelationshipsData audio;
    public DataRelationshipsData series;
    public DataRelationshipsData block;
    public DataRelationshipsData season;
    public DataRelationshipsData articleCategory;
    public DataRelationshipsDataList blocks;
    public DataRelationshipsDataList pinnedArticles;

    /**
     * One reference list for each weekday, read from the JSON key with the same lowercase day
     * name.
     */
    public DataRelationshipsDataList monday;
    public DataRelationshipsDataList tuesday;
    public DataRelationshipsDataList wednesday;
    public DataRelationshipsDataList thursday;
    public DataRelationshipsDataList friday;
    public DataRelationshipsDataList saturday;
    public DataRelationshipsDataList sunday;

    public static DataRelationships fromJson(String json) {
        return new Gson().fromJson(json, DataRelationships.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
