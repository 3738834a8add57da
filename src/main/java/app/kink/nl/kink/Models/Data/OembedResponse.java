package app.kink.nl.kink.Models.Data;

import com.google.gson.Gson;

/**
 * Helper class to deserialize data received from kink API.
 */
public
class OembedResponse {
    /**
     * Embed markup as returned by the endpoint; null if the key is missing.
     */
    public       String           html;
    /**
     * Stays 0 when the response omits height.
     */
    public       int              height;
    /**
     * The oEmbed request this answers, set by ApiArticleService.getOembed.
     */
    public       String           requestUrl;

    public static OembedResponse fromJson(String json) {
        return new Gson().fromJson(json, OembedResponse.class);
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
