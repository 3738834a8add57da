/*
 * Fetches podcast episodes and series categories from the remote API through a shared Volley queue
 * and reports results to registered listeners instead of returning them. Each public fetch builds
 * a URL and enqueues a GET StringRequest. Its response callback parses a DataObject and resolves
 * each data item's audio, image, season and series details against the response's included list.
 * Podcast results go to the listeners in an id-keyed map and category results to the listeners in
 * a list, and a request error fires the matching IO-error callback. Listeners must be registered
 * before a response arrives to receive it, and all state lives in static fields shared by every
 * caller.
 */
package app.kink.nl.kink.Service;

import android.content.Context;
import android.util.Log;

import app.kink.nl.kink.Enums.ReferenceType;
import app.kink.nl.kink.Events.EventCategoriesReceivedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Helpers.ListDataHelper;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Models.Category;
import app.kink.nl.kink.Models.Data.DataContents;
import app.kink.nl.kink.Models.Data.DataObject;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.Models.PodcastReference;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiPodcastService {

    /**
     * Podcast listeners keyed by a caller-chosen id; adding again under the same id replaces the
     * earlier listener, and removal is by id only.
     */
    private static final HashMap<String, EventPodcastsReceivedListener> _podcastsReceivedListeners = new HashMap<>();
    /**
     * Category listeners in registration order; adding the same listener twice makes it notified
     * twice, and one remove call drops only its first occurrence.
     */
    private static final ArrayList<EventCategoriesReceivedListener> _categoriesReceivedListeners = new ArrayList<>();

    /**
     * Requests one page of 20 podcasts, newest online_date first, optionally limited to series ids
     * or to a single podcast id.
     */
    public static void getPodcasts(Context context, int page, List<String> filters, String specificId) {
        StringBuilder searchQuery = new StringBuilder();
        // For filters ["12","34"] the suffix becomes
        // &has[season.series][id][0]=12&has[season.series][id][1]=34, one indexed parameter per
        // filter.
        for (int i = 0; i < filters.size(); i++) {
            searchQuery.append("&has[season.series][id][").append(i).append("]=").append(filters.get(i));
        }
        // A non-empty specificId discards any filter suffix built above and queries that single id
        // instead.
        if (specificId.length() > 0) {
            searchQuery = new StringBuilder();
            searchQuery.append("&eq[id]=").append(specificId);
        }

        // Only failures while building and enqueuing the request reach this catch; network and
        // parse outcomes are reported later from the Volley callbacks.
        try {
            String url = "https://api.kink.nl/podcast?includes=image,audio,season,season.series&order=desc&column=online_date&limit=20&page=" + page + searchQuery.toString();
            Log.d("ApiPodcastService", url);
            getPodcastsWithUrl(context, url);
        } catch (Exception ex) {
            ex.printStackTrace();
            firePodcastsIOEvent();
        }
    }

    /**
     * Same includes and ordering as the paged query but with no page parameter, matching on slug
     * as given.
     */
    public static void getPodcasts(Context context, String slug) {
        getPodcastsWithUrl(context, "https://api.kink.nl/podcast?includes=image,audio,season,season.series&order=desc&column=online_date&limit=20" + "&eq[slug]=" + slug);
    }

    /**
     * The listener runs once the response arrives. It always fires exactly one podcasts event per
     * request, even when every item is skipped, so listeners receive an empty list rather than
     * nothing; a response without a data list fires the IO event instead.
     */
    private static void getPodcastsWithUrl(Context context, String url) {
        Response.Listener<String> listener = response -> {
            DataObject dataObject = DataObject.fromJson(response);
            // A response without a data list is reported as a failure.
            if (dataObject == null || dataObject.data == null) {
                firePodcastsIOEvent();
                return;
            }
            List<Podcast> podcasts = new ArrayList<>();
            // An item that throws NullPointerException while being read is dropped and the loop
            // moves on to the next item.
            for (DataContents contents : dataObject.data) {
                Podcast podcast;
                try {
                    Object deleted = contents.attributes.get("deleted");
                    // Keeps only items whose deleted attribute is present and false, so a missing
                    // flag is treated like deleted.
                    if (deleted == null || (boolean) deleted) {
                        continue;
                    }
                    podcast = new Podcast();
                    podcast.title = (String) contents.attributes.get("title");
                    // Titles are shown upper-case, and a missing title becomes an empty string
                    // rather than null.
                    podcast.title = podcast.title != null ? podcast.title.toUpperCase() : "";
                    podcast.description = (String) contents.attributes.get("description");

                    // Resolves audio by the relationship's id and type; this chain has no null
                    // checks, so an item without an audio relationship ends in the catch below and
                    // is skipped.
                    DataContents audio = ListDataHelper.getRelation(dataObject.included, contents.relationships.audio.data.id, contents.relationships.audio.data.type);
                    if (audio != null) {
                        podcast.audioUrl = (String) audio.attributes.get("location");
                        String duration = (String) audio.attributes.get("duration");
                        if (duration != null) {
                            try {
                                // A duration that is not an integer string leaves
                                // audioDurationSeconds at its default while the item is still
                                // kept.
                                podcast.audioDurationSeconds = Integer.parseInt(duration);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                    // The image is optional: if any link of the relationship chain is null, the
                    // thumbnail fields stay unset.
                    if (contents.relationships != null
                            && contents.relationships.image != null
                            && contents.relationships.image.data != null
                            && contents.relationships.image.data.id != null) {
                        setThumbnail(podcast, dataObject.included, contents.relationships.image.data.id);
                    }

                    String onlineDate = (String) contents.attributes.get("online_date");
                    // A new formatter is built for each item; a parse failure leaves date unset
                    // but keeps the podcast.
                    SimpleDateFormat onlineDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.getDefault());
                    if (onlineDate != null) {
                        try {
                            podcast.date = onlineDateFormat.parse(onlineDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (contents.relationships != null && contents.relationships.season != null
                            && contents.relationships.season.data != null
                            && contents.relationships.season.data.id != null) {
                        // Episode numbers are padded to two characters: "3" becomes "03", "12" and
                        // "123" stay as they are, and null or empty becomes "00", giving labels
                        // like E03.
                        String episodeNumber = (String) contents.attributes.get("episode_number");
                        if (episodeNumber != null && episodeNumber.length() > 0) {
                            if (episodeNumber.length() < 2) {
                                episodeNumber = "0" + episodeNumber;
                            }
                        } else {
                            episodeNumber = "00";
                        }

                        setSeasonsAndSeriesName(podcast, dataObject.included, contents.relationships.season.data.id,
                                "E" + episodeNumber);
                    }
                    podcasts.add(podcast);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }

            fireEvent(podcasts);
        };
        // Any Volley failure, such as a network error or an error status, is reported as the
        // podcasts IO event.
        Response.ErrorListener errorListener = error -> {
            Log.e("Volley", error.toString());
            firePodcastsIOEvent();
        };
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        VolleyHelper.getVolleyQueue(context).add(request);
    }

    /**
     * Reads the image's crops map: sizes 400 and 800 of the 1:1 crop give the thumbnail and square
     * URLs, and size 1200 of the 16:9 crop gives the full URL. Fields are assigned in that order,
     * so if the 16:9 crop is missing the exception is caught after the square URLs and
     * dominantColor are already set.
     */
    private static void setThumbnail(Podcast podcast, List<DataContents> included, String imageId) {
        DataContents imageContents = ListDataHelper.getRelation(included, imageId, "");
        if (imageContents != null && imageContents.attributes != null) {
            try {
                if (imageContents.attributes.containsKey("dominant_color")) {
                    podcast.dominantColor = (String) imageContents.attributes.get("dominant_color");
                }

                Map<String, Object> crops = (Map<String, Object>) imageContents.attributes.get("crops");
                Map<String, Object> overviewCrops = (Map<String, Object>) crops.get("1:1");
                Map<String, Object> podcastCrops = (Map<String, Object>) crops.get("16:9");

                podcast.thumbnailUrl = (String) overviewCrops.get("400");
                podcast.fullSquareImageUrl = (String) overviewCrops.get("800");
                podcast.fullImageUrl = (String) podcastCrops.get("1200");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same crop lookup and assignment order as the Podcast overload, writing into a Category.
     */
    private static void setThumbnail(Category category, List<DataContents> included, String imageId) {
        DataContents imageContents = ListDataHelper.getRelation(included, imageId, "");
        if (imageContents != null && imageContents.attributes != null) {
            try {
                if (imageContents.attributes.containsKey("dominant_color")) {
                    category.dominantColor = (String) imageContents.attributes.get("dominant_color");
                }

                Map<String, Object> crops = (Map<String, Object>) imageContents.attributes.get("crops");
                Map<String, Object> overviewCrops = (Map<String, Object>) crops.get("1:1");
                Map<String, Object> podcastCrops = (Map<String, Object>) crops.get("16:9");

                category.thumbnailUrl = (String) overviewCrops.get("400");
                category.fullSquareImageUrl = (String) overviewCrops.get("800");
                category.fullImageUrl = (String) podcastCrops.get("1200");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The label is "S", the season_number value, a space, then the episode argument, which already
     * carries its E prefix, for example "S" + 2 + " E03".
     */
    private static void setSeasonsAndSeriesName(Podcast podcast, List<DataContents> included, String seasonId, String episodeNumber) {
        DataContents seasonsContents = ListDataHelper.getRelation(included, seasonId, "");
        if (seasonsContents != null) {
            try {
                podcast.seasonAndEpisode = "S" + seasonsContents.attributes.get("season_number") + " " + episodeNumber;

                // A season without a series relationship throws here, and the catch leaves only
                // seasonAndEpisode set on the podcast.
                DataContents seriesDataContents = ListDataHelper.getRelation(included, seasonsContents.relationships.series.data.id, "");
                if (seriesDataContents != null) {
                    podcast.series = (String) seriesDataContents.attributes.get("title");
                    podcast.seriesSlug = (String) seriesDataContents.attributes.get("slug");

                    // references is replaced with a fresh list whenever the key exists, so a null
                    // series_links value yields an empty list while a missing key leaves
                    // references as it was.
                    if (seriesDataContents.attributes.containsKey("series_links")) {
                        podcast.references = new ArrayList<>();
                        ArrayList<Map<String, Object>> references = (ArrayList<Map<String, Object>>) seriesDataContents.attributes.get("series_links");
                        if (references != null) {
                            for (int i = 0; i < references.size(); i++) {
                                Map<String, Object> reference = references.get(i);
                                PodcastReference referenceObject = new PodcastReference();
                                referenceObject.type = ReferenceType.fromString((String) reference.get("type"));
                                referenceObject.url = (String) reference.get("url");
                                podcast.references.add(referenceObject);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests every series sorted by slug ascending, including images, and reports them to the
     * category listeners.
     */
    public static void getPodcastFilters(Context context) {
        try {
            String url = "https://api.kink.nl/series?includes=image&order=asc&column=slug";
            Log.d("ApiPodcastService", url);
            Response.Listener<String> listener = response -> {
                DataObject dataObject = DataObject.fromJson(response);
                List<Category> categories = new ArrayList<>();

                if (dataObject != null && dataObject.data != null) {
                    for (DataContents contents : dataObject.data) {
                        Category category;
                        try {
                            // Only entries of type series become categories, and only when their
                            // deleted flag is present and false.
                            if (contents.type.equals("series")) {
                                Object deleted = contents.attributes.get("deleted");
                                if (deleted != null && !(boolean) deleted) {
                                    category = new Category();
                                    category.shortId = (Double) contents.attributes.get("short_id");
                                    category.name = (String) contents.attributes.get("title");
                                    category.slug = (String) contents.attributes.get("slug");
                                    if (contents.relationships != null && contents.relationships.image != null
                                            && contents.relationships.image.data != null) {
                                        setThumbnail(category, dataObject.included, contents.relationships.image.data.id);
                                    }
                                    categories.add(category);
                                }
                            }
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }

                // Fires even when the response cannot be parsed or every entry is filtered out, so
                // category listeners then get an empty list instead of an IO error, unlike the
                // podcast path.
                fireCategoriesEvent(categories);
            };
            // The IO-error callback runs before the log line, so a listener that throws here
            // prevents the logging.
            Response.ErrorListener errorListener = error -> {
                fireCategoriesIOErrorEvent();
                Log.e("Volley", error.toString());

            };
            StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
            VolleyHelper.getVolleyQueue(context).add(request);
        } catch (Exception e) {
            fireCategoriesIOErrorEvent();
            e.printStackTrace();
        }
    }

    /**
     * Registration methods lock on the class, but the fire methods below iterate the same
     * collections without taking that lock.
     */
    public synchronized static void addPodcastEventListener(String id, EventPodcastsReceivedListener listener) {
        _podcastsReceivedListeners.put(id, listener);
    }

    public synchronized static void removeEventListener(String id) {
        _podcastsReceivedListeners.remove(id);
    }

    public synchronized static void addEventListener(EventCategoriesReceivedListener listener) {
        _categoriesReceivedListeners.add(listener);
    }

    public synchronized static void removeEventListener(EventCategoriesReceivedListener listener) {
        _categoriesReceivedListeners.remove(listener);
    }

    /**
     * A ConcurrentModificationException raised while iterating, for example when a listener
     * removes itself during delivery, is swallowed and ends delivery, so listeners not yet reached
     * miss this event.
     */
    private static void fireEvent(List<Podcast> podcastEpisodes) {
        try {
            for (EventPodcastsReceivedListener listener : _podcastsReceivedListeners.values()) {
                listener.podcastsReceived(podcastEpisodes);
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Delivers the failure to every podcast listener under the same iteration rules as fireEvent.
     */
    private static void firePodcastsIOEvent() {
        try {
            for (EventPodcastsReceivedListener listener : _podcastsReceivedListeners.values()) {
                listener.podcastsIOError();
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Category listeners are called in registration order, and a list change during delivery stops
     * the loop the same way.
     */
    private static void fireCategoriesEvent(List<Category> categories) {
        try {
            for (EventCategoriesReceivedListener listener : _categoriesReceivedListeners) {
                listener.handleCategoriesReceivedEvent(categories);
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Used both for Volley errors and for failures while building the category request.
     */
    private static void fireCategoriesIOErrorEvent() {
        try {
            for (EventCategoriesReceivedListener listener : _categoriesReceivedListeners) {
                listener.ioError();
            }
        } catch (ConcurrentModificationException e) {
        }
    }
}
