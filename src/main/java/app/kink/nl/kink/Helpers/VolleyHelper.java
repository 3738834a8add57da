/*
 * Holds one shared Volley request queue and an image loader for the app. Instance creates the
 * single helper on the first call and keeps that first Context, and later calls ignore their
 * argument. The queue sits in a static field that getVolleyQueue creates lazily, so the helper's
 * methods and static callers all share one queue. Requests added here get a tag, so
 * cancelPendingRequests can cancel them by that tag.
 */
package app.kink.nl.kink.Helpers;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

    /**
     * Tag given to requests added with no tag or an empty one; passing it to cancelPendingRequests
     * cancels all of those.
     */
    public static final String TAG = VolleyHelper.class.getSimpleName();

    //region Singleton
    private static VolleyHelper _instance;

    public static VolleyHelper Instance(final Context context) {
        if (_instance == null) {
            _instance = new VolleyHelper(context);
        }
        return _instance;
    }

    private VolleyHelper(final Context context) {
        _context = context;
    }
    //endregion

    //region Variables
    private final Context _context;
    private static RequestQueue _queue;
    private ImageLoader _imageLoader;
    //endregion

    //region Methods
    public RequestQueue getRequestQueue() {
        if (_context == null) {
            return null;
        }
        return getVolleyQueue(_context);
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect, which makes sure the static queue exists before the new
        // ImageLoader captures it.
        getRequestQueue();
        if (_imageLoader == null) {
            _imageLoader = new ImageLoader(_queue, new VolleyLruBitmapCacheHelper(VolleyLruBitmapCacheHelper.getCacheSize(_context)));
        }
        return _imageLoader;
    }

    public <T> void addToRequestQueue(final Request<T> request, final String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(final Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(final Object tag) {
        if (_queue != null) {
            _queue.cancelAll(tag);
        }
    }

    public static RequestQueue getVolleyQueue(final Context context) {
        if (_queue == null) {
            _queue = Volley.newRequestQueue(context);
        }
        return _queue;
    }
    //endregion
}
