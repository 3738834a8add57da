/*
 * Message with optional photo, audio and video URLs, a body, a creation Date and nested replies of
 * the same type. compareTo orders messages by created_on, oldest first.
 */
package app.kink.nl.kink.Models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PreprMessageResponse implements Comparable<PreprMessageResponse>, Serializable {

    //region Properties
    public String id;
    public String photo_url;
    public String audio_url;
    public String video_url;
    public String body;
    public Date created_on;
    /**
     * Starts as false; Gson builds this class with its no-argument constructor, so the value stays
     * false when the JSON has no such key.
     */
    public boolean isResponse = false;
    public List<PreprMessageResponse> replies;
    //endregion

    //region Methods
    public static PreprMessageResponse fromJson(final String json) {
        return new Gson().fromJson(json, PreprMessageResponse.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public int compareTo(PreprMessageResponse o) {
        return created_on.compareTo(o.created_on);
    }
    //endregion
}
