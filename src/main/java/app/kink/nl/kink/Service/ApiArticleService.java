/*
 * Fetches articles, pinned articles, article categories and oEmbed data from the station's HTTP
 * API through a shared Volley queue, and reports the results to registered listeners instead of
 * returning them. Each fetch method queues a request and returns at once. Later, its response
 * callback parses the JSON into a DataObject tree, converts it, and fires the matching listener
 * list, while error callbacks log and, except for category fetches, fire a failure notice. Pinned
 * articles from getPinnedArticles are cached in a static field that the article list methods read,
 * so excluding and prepending them only works after the settings call has finished. Article
 * conversion resolves each relationship id against the response's included entries to build the
 * category, content blocks and image URLs.
 */
package app.kink.nl.kink.Service;

import android.content.Context;
import android.util.Log;

import app.kink.nl.kink.Events.EventArticlesReceivedListener;
import app.kink.nl.kink.Events.EventCategoriesReceivedListener;
import app.kink.nl.kink.Events.EventOembedListener;
import app.kink.nl.kink.Events.EventSettingsReceivedListener;
import app.kink.nl.kink.Helpers.ListDataHelper;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.Block;
import app.kink.nl.kink.Models.Category;
import app.kink.nl.kink.Models.Data.DataContents;
import app.kink.nl.kink.Models.Data.DataObject;
import app.kink.nl.kink.Models.Data.DataRelationshipsContents;
import app.kink.nl.kink.Models.Data.OembedResponse;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Service for support methods for fetching data from api.
 */
public
class ApiArticleService {

    /**
     * Static listener lists shared by all callers. Add and remove synchronize on the class, but
     * the fire methods iterate without that lock. A change to a list during an iteration may throw
     * ConcurrentModificationException, which each fire method swallows, so the listeners not yet
     * reached miss that event.
     */
    private static final ArrayList<EventArticlesReceivedListener>   _articlesReceivedListeners   = new ArrayList<>();
    private static final ArrayList<EventCategoriesReceivedListener> _categoriesReceivedListeners = new ArrayList<>();
    private static final ArrayList<EventSettingsReceivedListener>   _settingsReceivedListeners   = new ArrayList<>();
    private static final ArrayList<EventOembedListener>             _oembedListeners             = new ArrayList<>();

    /**
     * Returns the articles pinned in the backend from the api.
     * For ease of use, the variable is kept in memory.
     * The function fires the EventSettingsReceivedEvent.
     *
     * @param ctx The context from which the service call is made.
     */
    public static
    void getPinnedArticles(Context ctx) {
        //Add a request to the queue
        try {
            // Requests the settings entry with its pinned articles and their categories embedded,
            // so that one response carries everything needed to build the Article objects.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                                            "https://api.station.example/settings" +
                                                            "?includes=" + "pinnedArticles.articleCategory,pinnedArticles",
                                                            response -> {
                                                                // Gson gives null for an empty body, which the
                                                                // checks below allow for.
                                                                DataObject dataObject = DataObject.fromJson(response);
                                                                List<DataContents> data = new ArrayList<>();

                                                                // Walks down from the first data entry to its
                                                                // pinnedArticles reference list; if any step is
                                                                // missing, data stays empty instead of throwing.
                                                                if (dataObject != null &&
                                                                    dataObject.data != null &&
                                                                    dataObject.data.size() > 0 &&
                                                                    dataObject.data.get(0) != null &&
                                                                    dataObject.data.get(0).relationships != null &&
                                                                    dataObject.data.get(0).relationships.pinnedArticles != null &&
                                                                    dataObject.data.get(0).relationships.pinnedArticles.data != null) {
                                                                    for (DataRelationshipsContents relation : dataObject.data.get(0).relationships.pinnedArticles.data) {
                                                                        // Resolves each reference by id in included and
                                                                        // drops references with no match; the remaining
                                                                        // entries keep the order of the settings list.
                                                                        DataContents dataContents = ListDataHelper.getRelation(
                                                                            dataObject.included,
                                                                            relation.id,
                                                                            "");
                                                                        if (dataContents != null)
                                                                            data.add(dataContents);
                                                                    }
                                                                }

                                                                // retVal stays null only when the body did not
                                                                // parse. A parsed response without pinned articles
                                                                // gives an empty list, which still replaces the
                                                                // cached list.
                                                                List<Article> retVal = null;
                                                                if (dataObject != null) {
                                                                    retVal = getArticlesFromData(data,
                                                                                                 dataObject.included);
                                                                    // The cache is replaced before listeners are told,
                                                                    // so a listener that calls getArticles from its
                                                                    // handler already gets the pinned ids excluded.
                                                                    _pinnedArticles = retVal;
                                                                }

                                                                // Listeners receive null when parsing failed, and a
                                                                // list, possibly empty, otherwise.
                                                                fireSettingsEvent(retVal);
                                                            },
                                                            error -> {
                                                                Log.e("Volley",
                                                                      error.toString());
                                                                // Network and HTTP errors also report null and leave
                                                                // any earlier cached pinned list in place.
                                                                fireSettingsEvent(null);
                                                            });

            VolleyHelper.getVolleyQueue(ctx)
                        .add(stringRequest);
        } catch (Exception e) {
            // A failure while building or queueing the request is reported the same way as a
            // network error.
            e.printStackTrace();
            fireSettingsEvent(null);
        }
    }

    /**
     * Cache of the last parsed settings response; it stays null until one arrives.
     * getPinnedArticleId reads it, getArticles reads it when building the exclusion, and
     * getArticlesWithUrl reads it when the response comes in.
     */
    private static List<Article> _pinnedArticles;

    /**
     * Returns the short id of the pinned article at the given index, or null if there is none.
     */
    public static
    String getPinnedArticleId(int index) {
        // An index past the end, or an article without a short id, gives null. shortId is a
        // Double, so the text keeps its decimal form: a short id of 42 comes out as "42.0".
        if (_pinnedArticles != null && index < _pinnedArticles.size()) {
            if (_pinnedArticles.get(index).shortId != null) {
                return _pinnedArticles.get(index).shortId.toString();
            }
        }
        return null;
    }

    /**
     * Asynchronously retrieve a list of articles.
     * Can be filtered on an id or on a category.
     * @param ctx          The Context from which the call is made.
     * @param page         The page to fetch in chronological order.
     * @param categoryName The slug of the category to filter on.
     * @param article_id   The string representation of the unique id of the article
     */
    public static
    void getArticles(Context ctx,
                     int page,
                     String categoryName,
                     String article_id) {
        // Builds at most one filter clause, and an article id wins over a category. For example,
        // id "abc" with category "news" gives "&eq[id]=abc" and the category is ignored. Both
        // strings must be non-null; pass empty strings to mean no filter.
        String eqColumn = "";
        if (article_id.length() > 0) {
            eqColumn = "&eq[id]=" + article_id;
        } else if (categoryName.length() > 0) {
            // Filters on the slug of the category, reached through the articleCategory
            // relationship.
            eqColumn = "&has[articleCategory][slug][0]=" + categoryName;
        }

        // On list queries the pinned articles are excluded from the API result, because
        // getArticlesWithUrl prepends them again to the first page.
        if (article_id.length() <= 0 &&
            _pinnedArticles != null &&
            _pinnedArticles.size() > 0) {
            // Joins the short ids of the cached pinned articles with commas and skips articles
            // that have no short id. With short ids 12 and 7, the clause becomes
            // "&neq[id]=12.0,7.0", because Double text keeps its ".0".
            StringBuilder pinnedArticlesString = new StringBuilder();
            for (Article article : _pinnedArticles) {
                if (article.shortId != null) {
                    if (pinnedArticlesString.length() > 0)
                        pinnedArticlesString.append(",");

                    pinnedArticlesString.append(article.shortId.toString());
                }
            }

            // When no pinned article has a short id, no exclusion is added.
            if (pinnedArticlesString.length() > 0)
                eqColumn += "&neq[id]=" + pinnedArticlesString;
        }

        // Page size is fixed at 20, newest online_date first. The exclusion above applies on every
        // page, but article_id is passed on only for page 0 or lower; later pages pass null. For
        // list queries article_id is empty, so the pinned articles are prepended once, at the top
        // of the first page.
        getArticlesWithUrl(ctx,
                           "https://api.station.example/article?includes=articleCategory" +
                           "&limit=" +
                           20 +
                           "&order=desc" +
                           "&column=online_date" +
                           "&page=" +
                           page +
                           eqColumn,
                           page > 0 ? null : article_id);
    }

    /**
     * Fetches a list of articles based on a url.
     * Used to get a single article based on its slug.
     * @param ctx The context from which the method is called.
     * @param slug Unique slug of the article
     */
    public static
    void getArticles(Context ctx, String slug) {
        // Passes null, so pinned articles are neither excluded nor prepended for a slug lookup.
        // The slug is appended as given, so it must already be URL-safe.
        getArticlesWithUrl(ctx,
                           "https://api.station.example/article?includes=articleCategory" +
                           "&limit=" +
                           20 +
                           "&order=desc" +
                           "&column=online_date" +
                           "&eq[slug]=" +
                           slug,
                           null);
    }

    /**
     * Fetches a list of article from the API.
     *
     * @param ctx        The context from which the method is called.
     * @param apiUrl     The url to get data from.
     * @param article_id The requested article id; when empty, the pinned articles are prepended.
     */
    private static
    void getArticlesWithUrl(Context ctx,
                            String apiUrl,
                            String article_id) {
        //Add a request to the queue
        try {
            // Queues a GET for apiUrl. article_id is captured by the callbacks and is only looked
            // at once the response arrives.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                                            apiUrl,
                                                            response -> {
                                                                DataObject dataObject = DataObject.fromJson(response);

                                                                // A response without a data list is reported as a
                                                                // failure.
                                                                if (dataObject == null || dataObject.data == null) {
                                                                    fireArticlesIOEvent();
                                                                    return;
                                                                }
                                                                // Entries whose deleted flag is missing or true, or
                                                                // which lack required relationships, are left out by
                                                                // getArticlesFromData.
                                                                List<Article> articles = getArticlesFromData(dataObject.data,
                                                                                                             dataObject.included);
                                                                // Prepends only when article_id is an empty string:
                                                                // null (later pages, slug lookups) and a real id
                                                                // both skip it. The cache is read when the response
                                                                // arrives, so a settings fetch that finished while
                                                                // this request was in flight is still used.
                                                                if (_pinnedArticles != null &&
                                                                    article_id != null &&
                                                                    article_id.length() <= 0) {
                                                                    //prepend pinned articles
                                                                    articles.addAll(0,
                                                                                    _pinnedArticles);
                                                                }
                                                                // Listeners get the combined list, which may be
                                                                // empty when nothing matched.
                                                                fireEvent(articles);
                                                            },
                                                            error -> {
                                                                Log.e("Volley",
                                                                      error.toString());
                                                                // Network and HTTP errors reach listeners only as
                                                                // articlesIOError, with no detail.
                                                                fireArticlesIOEvent();
                                                            });

            VolleyHelper.getVolleyQueue(ctx)
                        .add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or queueing the request is reported like a network error.
            fireArticlesIOEvent();
        }
    }

    /**
     * Transforms and extracts all necessary data from JSON to a list of articles.
     *
     * @param data Data received from API.
     * @param included Included items received from API.
     */
    private static
    List<Article> getArticlesFromData(List<DataContents> data,
                                      List<DataContents> included) {
        // Entries are added in the order of data, so list queries keep the server's newest-first
        // order and pinned articles keep their settings order.
        List<Article> articles = new ArrayList<>();
        for (DataContents content : data) {
            //Filter news articles deleted flag is false.
            try {
                // Only NullPointerException is caught. An entry with a missing attribute map,
                // relationship or reference is dropped on its own, and the loop goes on with the
                // next entry.
                Object deleted;
                // Keeps an entry only when deleted is present and false; an entry without the flag
                // is dropped as well.
                if ((deleted = content.attributes.get("deleted")) != null && !(boolean)deleted) {
                    Article article = new Article();
                    article.id = content.id;
                    // Gson stores JSON numbers in an Object map as Double, so a short_id of 12
                    // arrives as 12.0.
                    article.shortId = (Double)content.attributes.get("short_id");
                    article.title = (String)content.attributes.get("title");
                    // A missing title becomes an empty string; a present one is upper-cased using
                    // the default locale.
                    article.title = article.title != null ? article.title.toUpperCase() : "";
                    // An article without an articleCategory reference throws here and is dropped
                    // by the catch below.
                    DataContents categoryContents = ListDataHelper.getRelation(included,
                                                                               content.relationships.articleCategory.data.id,
                                                                               "");
                    // A category reference with no included match leaves category unset but keeps
                    // the article.
                    if (categoryContents != null) {
                        article.category = (String)categoryContents.attributes.get("name");
                        article.category = article.category != null ? article.category.toUpperCase() : "";
                    }
                    // Fills blocks, the dominant colour and the image URLs. A missing blocks
                    // relationship throws here and drops the article.
                    setBlocksAndThumbnailInArticle(article,
                                                   included,
                                                   content.relationships.blocks.data);

                    String dateString = (String)content.attributes.get("online_date");
                    // A new formatter is built for each article, using the device's default
                    // locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz",
                                                                      Locale.getDefault());

                    // A missing date leaves date unset. An unparseable date is logged and also
                    // leaves it unset, and the article is still kept.
                    if (dateString != null) {
                        try {
                            article.date = formatter.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    articles.add(article);
                }
            } catch (NullPointerException npe) {
                //not a valid content object.
            }
        }
        // Returns a new mutable list, which lets getArticlesWithUrl insert the pinned articles at
        // its front.
        return articles;
    }

    /**
     * Extracts data and set's it in the provided article object.
     *
     * @param article Article to fill with data.
     * @param items   JSON object returned from API.
     * @param blocks  References to the blocks of the article.
     */
    private static
    void setBlocksAndThumbnailInArticle(Article article,
                                        List<DataContents> items,
                                        List<DataRelationshipsContents> blocks) {
        // Replaces any earlier blocks. Blocks are added in reference order, and unresolved or
        // unrecognised ones are skipped.
        article.blocks = new ArrayList<>();

        // blocks must be non-null; a null list throws NullPointerException, which
        // getArticlesFromData catches by dropping the whole article.
        for (DataRelationshipsContents relContents : blocks) {
            // Each reference points at a wrapper entry whose block relationship gives the type and
            // id of the actual block entry.
            DataContents _blockWrapper = ListDataHelper.getRelation(items,
                                                                    relContents.id,
                                                                    "");
            if (_blockWrapper != null) {
                // A wrapper without a block reference, or with a null type, throws
                // NullPointerException here. That stops the remaining blocks and drops the whole
                // article in getArticlesFromData.
                switch (_blockWrapper.relationships.block.data.type) {
                    case "block-text":
                    // Text and intro blocks both become a Block carrying only the text attribute.
                    case "block-intro": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");
                        if (_blockItem != null) {
                            Block block = new Block();
                            block.type = _blockItem.type;
                            block.text = _blockItem.attributes.containsKey("text")
                                         ? (String)_blockItem.attributes.get("text")
                                         : null;

                            article.blocks.add(block);
                        }
                        break;
                    }
                    // Header blocks add no Block of their own. They only supply the article's
                    // dominant colour and its thumbnail, full and medium image URLs, and a later
                    // header block overwrites the fields it supplies.
                    case "block-header": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");
                        if (_blockItem != null) {
                            // Unlike the other lookups, the image is resolved by both id and type.
                            // A header item without an image reference throws here, outside the
                            // try below, and drops the article.
                            DataContents imageItem = ListDataHelper.getRelation(items,
                                                                                _blockItem.relationships.image.data.id,
                                                                                _blockItem.relationships.image.data.type);

                            if (imageItem != null) {
                                // A wrongly typed attribute throws ClassCastException, which is
                                // caught here, so only this image's data is lost and the article
                                // is kept.
                                try {
                                    if (imageItem.attributes.containsKey("dominant_color")) {
                                        article.dominantColor = (String)imageItem.attributes.get("dominant_color");
                                    }

                                    // crops is read as a map from ratio keys such as "1:1" and
                                    // "16:9" to maps from size keys to URL strings.
                                    @SuppressWarnings("unchecked") Map<String, Object> crops = (Map<String, Object>)imageItem.attributes.get("crops");

                                    if (crops != null) {
                                        @SuppressWarnings("unchecked") Map<String, Object> thumbnailCrop     = (Map<String, Object>)crops.get("1:1");
                                        @SuppressWarnings("unchecked") Map<String, Object> fullImageCrop    = (Map<String, Object>)crops.get("16:9");

                                        // The thumbnail uses the 1:1 crop and prefers the smallest
                                        // size: 400, then 800, then 1600. For example, a crop with
                                        // only 800 and 1600 gives the 800 URL.
                                        if (thumbnailCrop != null) {
                                            if (thumbnailCrop.get("400") != null)
                                                article.thumbnailUrl = (String)thumbnailCrop.get("400");
                                            else if (thumbnailCrop.get("800") != null)
                                                article.thumbnailUrl = (String)thumbnailCrop.get("800");
                                            else if (thumbnailCrop.get("1600") != null)
                                                article.thumbnailUrl = (String)thumbnailCrop.get("1600");
                                        }

                                        // The full image uses the 16:9 crop and prefers the
                                        // largest size: 1600, then 1200, then 800.
                                        if (fullImageCrop != null) {
                                            if (fullImageCrop.get("1600") != null)
                                                article.fullImageUrl = (String)fullImageCrop.get("1600");
                                            else if (fullImageCrop.get("1200") != null)
                                                article.fullImageUrl = (String)fullImageCrop.get("1200");
                                            else if (fullImageCrop.get("800") != null)
                                                article.fullImageUrl = (String)fullImageCrop.get("800");
                                        }

                                        // The medium image reads the same 16:9 crop in the reverse
                                        // order, 800 first. With only 1200 and 1600 present,
                                        // medium gets the 1200 URL while the full image gets the
                                        // 1600 one.
                                        if (fullImageCrop != null) {
                                            if (fullImageCrop.get("800") != null)
                                                article.mediumImageUrl = (String)fullImageCrop.get("800");
                                            else if (fullImageCrop.get("1200") != null)
                                                article.mediumImageUrl = (String)fullImageCrop.get("1200");
                                            else if (fullImageCrop.get("1600") != null)
                                                article.mediumImageUrl = (String)fullImageCrop.get("1600");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    case "block-image": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");

                        if (_blockItem != null) {
                            // An image item without an image reference throws here, outside the
                            // try, and drops the article.
                            DataContents imageItem = ListDataHelper.getRelation(items,
                                                                                _blockItem.relationships.image.data.id,
                                                                                _blockItem.relationships.image.data.type);
                            if (imageItem != null) {

                                try {
                                    @SuppressWarnings("unchecked") Map<String, Object> crops      = (Map<String, Object>)imageItem.attributes.get("crops");
                                    if (crops != null) {
                                        @SuppressWarnings("unchecked") Map<String, Object> imageCrop = (Map<String, Object>)crops.get("16:9");
                                        // A block is added whenever a 16:9 crop exists. It prefers
                                        // 1600, then 1200, then 800, and keeps a null imageUrl if
                                        // none of those sizes is present.
                                        if (imageCrop != null) {
                                            Block block = new Block();
                                            block.type = _blockItem.type;
                                            if (imageCrop.get("1600") != null)
                                                block.imageUrl = (String)imageCrop.get("1600");
                                            else if (imageCrop.get("1200") != null)
                                                block.imageUrl = (String)imageCrop.get("1200");
                                            else if (imageCrop.get("800") != null)
                                                block.imageUrl = (String)imageCrop.get("800");

                                            article.blocks.add(block);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    // Video blocks carry only provider and video_id, each null when its key is
                    // absent.
                    case "block-video": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");
                        if (_blockItem != null) {
                            Block block = new Block();
                            block.type = _blockItem.type;
                            block.provider = _blockItem.attributes.containsKey("provider")
                                             ? (String)_blockItem.attributes.get("provider")
                                             : null;
                            block.videoId = _blockItem.attributes.containsKey("video_id")
                                            ? (String)_blockItem.attributes.get("video_id")
                                            : null;

                            article.blocks.add(block);
                        }
                        break;
                    }
                    case "block-audio": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");
                        if (_blockItem != null) {
                            Block block = new Block();
                            block.type = _blockItem.type;
                            // The audio entry is resolved by id alone, and the block is added only
                            // when that entry is found.
                            DataContents audioItem = ListDataHelper.getRelation(items,
                                                                                _blockItem.relationships.audio.data.id,
                                                                                "");
                            if (audioItem != null) {
                                block.title = audioItem.attributes.containsKey("title")
                                              ? (String)audioItem.attributes.get("title")
                                              : null;
                                block.text = audioItem.attributes.containsKey("description")
                                             ? (String)audioItem.attributes.get("description")
                                             : null;
                                block.audioUrl = audioItem.attributes.containsKey("location")
                                                 ? (String)audioItem.attributes.get("location")
                                                 : null;
                                // duration must arrive as a JSON string of whole digits: "185"
                                // becomes 185, while an absent or empty value leaves duration
                                // unset.
                                String duration = audioItem.attributes.containsKey("duration")
                                                  ? (String)audioItem.attributes.get("duration")
                                                  : null;
                                if (duration != null && duration.length() > 0) {
                                    block.duration = Integer.parseInt(duration);
                                }

                                article.blocks.add(block);
                            }
                        }

                        break;
                    }
                    case "block-social":
                    case "block-typeform":
                    // Social, typeform and iframe blocks share one shape: url, html and an
                    // optional height.
                    case "block-iframe": {
                        DataContents _blockItem = ListDataHelper.getRelation(items,
                                                                             _blockWrapper.relationships.block.data.id,
                                                                             "");
                        if (_blockItem != null) {
                            Block block = new Block();
                            block.type = _blockItem.type;
                            block.url = _blockItem.attributes.containsKey("url")
                                        ? (String)_blockItem.attributes.get("url")
                                        : null;
                            block.html = _blockItem.attributes.containsKey("html")
                                         ? (String)_blockItem.attributes.get("html")
                                         : null;
                            if (_blockItem.attributes.containsKey("height")) {
                                // height is a JSON number, so Gson gives a Double.
                                block.height = (Double)_blockItem.attributes.get("height");
                            }
                            article.blocks.add(block);
                        }
                        break;
                    }
                    default: {
                        // Commercial blocks are skipped silently; any other unrecognised type is
                        // logged and skipped.
                        if (!_blockWrapper.relationships.block.data.type.equals("block-commercial")) {
                            Log.w("ApiArticleService",
                                  "Couldn't resolve: " + _blockWrapper.relationships.block.data.type);
                        }
                    }
                }
            }
        }
    }


    /**
     * Asynchronously get category filters for articles from the API.
     * The function fires the EventCategoriesReceivedListener
     * @param ctx The Context from which the method is called.
     */
    public static
    void getArticleFilters(Context ctx) {
        try {
            // Fetches every article category in one request, with no paging or filter parameters.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                                            "https://api.station.example/article-category",
                                                            response -> {
                                                                DataObject dataObject = DataObject.fromJson(response);

                                                                List<Category> categories = new ArrayList<>();
                                                                // A response without a data list gives no categories.
                                                                if (dataObject == null || dataObject.data == null) {
                                                                    fireCategoriesEvent(categories);
                                                                    return;
                                                                }
                                                                for (DataContents _category : dataObject.data) {
                                                                    try {
                                                                        // Keeps only entries of type article-category whose
                                                                        // deleted flag is present and false. An entry
                                                                        // missing its type or attributes throws, is logged
                                                                        // and is skipped, while the others are kept.
                                                                        if (_category.type.equals("article-category")) {
                                                                            Object deleted;
                                                                            if ((deleted = _category.attributes.get("deleted")) != null && !(boolean)deleted) {
                                                                                Category category = new Category();
                                                                                // Numbers come out of the attribute map as Double,
                                                                                // so a short_id of 3 is stored as 3.0.
                                                                                category.shortId = (Double)_category.attributes.get("short_id");
                                                                                category.name = (String)_category.attributes.get("name");
                                                                                category.slug = (String)_category.attributes.get("slug");

                                                                                categories.add(category);
                                                                            }
                                                                        }
                                                                    } catch (NullPointerException npe) {
                                                                        npe.printStackTrace();
                                                                    }
                                                                }

                                                                // Fires even when every entry was filtered out,
                                                                // passing an empty list.
                                                                fireCategoriesEvent(categories);
                                                            },
                                                            error -> Log.e("Volley",
                                                                           error.toString()));

            VolleyHelper.getVolleyQueue(ctx)
                        .add(stringRequest);
        } catch (Exception e) {
            // Unlike the other fetches, neither a network error nor a failure here notifies
            // category listeners, so they hear nothing at all.
            e.printStackTrace();
        }
    }

    /**
     * Asynchronously get an oembed result from a url.
     *
     * @param ctx The Context from which the method is called.
     * @param url The url to download oembed data from.
     */
    public static
    void getOembed(Context ctx, String url) {
        try {
            // Requests url exactly as given and expects an oEmbed JSON document back.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                                            url,
                                                            response -> {
                                                                // An empty body parses to null, which listeners
                                                                // receive without any requestUrl.
                                                                OembedResponse oembed = OembedResponse.fromJson(response);
                                                                if (oembed != null) {
                                                                    // url is captured by this callback, so overlapping
                                                                    // requests each stamp their own url.
                                                                    oembed.requestUrl = url;
                                                                }
                                                                fireOembedReceivedEvent(oembed);
                                                            },
                                                            error -> {
                                                                Log.e("Volley",
                                                                      error.toString());
                                                                // The failure notice carries no url, so listeners
                                                                // can't tell which of several pending requests
                                                                // failed.
                                                                fireOembedFailedEvent();
                                                            });

            VolleyHelper.getVolleyQueue(ctx)
                        .add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            fireOembedFailedEvent();
        }
    }

    /**
     * Adds a new non-null EventArticlesReceivedListener to the list of
     * listeners waiting for an event to fire.
     * @param listener Listener to add.
     */
    public static
    synchronized void addArticleEventListener(EventArticlesReceivedListener listener) {
        // Duplicates are allowed: a listener added twice is notified twice per event.
        _articlesReceivedListeners.add(listener);
    }

    /**
     * Removes an EventArticlesReceivedListener from the list of listeners.
     * @param listener Listener to remove.
     */
    public static
    synchronized void removeEventListener(EventArticlesReceivedListener listener) {
        // One of two removeEventListener overloads; the argument's compile-time type picks the
        // list. ArrayList.remove drops only the first matching entry.
        _articlesReceivedListeners.remove(listener);
    }

    /**
     * Adds a new non-null EventCategoriesReceivedListener to the list of
     * listeners waiting for an event to fire.
     * @param listener Listener to add.
     */
    public static
    synchronized void addEventListener(EventCategoriesReceivedListener listener) {
        // Same rules as the article list: duplicates are notified twice, and one remove drops one
        // copy.
        _categoriesReceivedListeners.add(listener);
    }

    /**
     * Removes an EventCategoriesReceivedListener from the list of listeners.
     * @param listener Listener to remove.
     */
    public static
    synchronized void removeEventListener(EventCategoriesReceivedListener listener) {
        _categoriesReceivedListeners.remove(listener);
    }

    /**
     * Adds a new non-null EventSettingsReceivedListener to the list of
     * listeners waiting for an event to fire.
     * @param listener Listener to add.
     */
    public static
    synchronized void addSettingsEventListener(EventSettingsReceivedListener listener) {
        // Register before calling getPinnedArticles, because results are not replayed; a late
        // listener misses the event, though getPinnedArticleId still reads the cache.
        _settingsReceivedListeners.add(listener);
    }

    /**
     * Removes an EventSettingsReceivedListener from the list of listeners.
     * @param listener Listener to remove.
     */
    public static
    synchronized void removeSettingsEventListener(EventSettingsReceivedListener listener) {
        _settingsReceivedListeners.remove(listener);
    }

    /**
     * Adds a new non-null EventOembedListener to the list of
     * listeners waiting for an event to fire.
     * @param listener Listener to add.
     */
    public static
    synchronized void addOembedListener(EventOembedListener listener) {
        // Every registered oEmbed listener receives every oEmbed response and failure.
        _oembedListeners.add(listener);
    }

    /**
     * Removes an EventOembedListener listener from the list of listeners.
     * @param listener Listener to remove.
     */
    public static
    synchronized void removeOembedListener(EventOembedListener listener) {
        _oembedListeners.remove(listener);
    }

    /**
     * Fires the EventArticlesReceivedListener with the supplied list of articles.
     * @param articles Articles to propagate to the listeners.
     */
    private static
    void fireEvent(List<Article> articles) {
        // Runs on whichever thread delivers the response, without the class lock used by add and
        // remove. A listener that adds or removes a listener during the loop may trigger
        // ConcurrentModificationException, and then the listeners not yet reached miss this event.
        try {
            for (EventArticlesReceivedListener listener : _articlesReceivedListeners) {
                listener.articlesReceived(articles);
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }

    /**
     * Fires the articlesIOError() action on the attached listeners.
     */
    private static
    void fireArticlesIOEvent() {
        // Carries no detail, so listeners can't tell a network error from a response with no data
        // list. The same iteration rules as fireEvent apply.
        try {
            for (EventArticlesReceivedListener listener : _articlesReceivedListeners) {
                listener.articlesIOError();
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }

    /**
     * Fires the EventCategoriesReceivedListener with the supplied list of categories.
     * @param categories Categories to propagate to the listeners.
     */
    private static
    void fireCategoriesEvent(List<Category> categories) {
        // Same iteration rules as fireEvent; the list may be empty.
        try {
            for (EventCategoriesReceivedListener listener : _categoriesReceivedListeners) {
                listener.handleCategoriesReceivedEvent(categories);
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }

    /**
     * Fires the EventSettingsReceivedListener with the supplied pinned articles.
     * @param articles Pinned articles to propagate to the listeners.
     */
    private static
    void fireSettingsEvent(List<Article> articles) {
        try {
            for (EventSettingsReceivedListener listener : _settingsReceivedListeners) {
                // articles is null when the settings fetch or parse failed, so listeners must
                // handle null as well as an empty list.
                listener.handleSettingsReceivedEvent(articles);
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }

    /**
     * Fires the EventOembedListener with the supplied oembedResponse.
     * @param oembedResponse to propagate to the listeners.
     */
    private static
    void fireOembedReceivedEvent(OembedResponse oembedResponse) {
        // Every oembed listener receives each response, whichever call requested it; its
        // requestUrl tells them apart.
        try {
            for (EventOembedListener listener : _oembedListeners) {
                listener.handleOembedReceivedEvent(oembedResponse);
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }

    /**
     * Fires the handleOembedNotFoundEvent() action on the attached listeners.
     */
    private static
    void fireOembedFailedEvent() {
        // Same iteration rules as fireEvent; listeners get no url or error detail.
        try {
            for (EventOembedListener listener : _oembedListeners) {
                listener.handleOembedNotFoundEvent();
            }
        }
        catch (ConcurrentModificationException e) {
            //swallow exception.
        }
    }
}
