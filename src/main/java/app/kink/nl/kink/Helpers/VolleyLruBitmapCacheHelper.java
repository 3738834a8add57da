/*
 * Keeps bitmaps in memory for Volley's ImageLoader, keyed by the string the loader passes. Least
 * recently used entries are evicted once the total byte size passes the limit. A failed get or put
 * is logged and becomes a cache miss or a skipped store.
 */
package app.kink.nl.kink.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class VolleyLruBitmapCacheHelper extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private static final String TAG = "VolleyBitmapCache";

    //region Constructor
    public VolleyLruBitmapCacheHelper(final int maxSize) {
        super(maxSize);
    }
    //endregion

    //region Overrides
    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        // Bytes per row times rows: a 100x50 ARGB_8888 bitmap uses 400 * 50 = 20000 bytes. The
        // result must be in the same unit as the maxSize given to the constructor.
        return value.getRowBytes() * value.getHeight();
    }
    //endregion

    //region Implementing ImageLoader.ImageCache
    @Override
    public Bitmap getBitmap(final String url) {
        try {
            return get(url);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't get Bitmap", e);
        }
        return null;
    }

    @Override
    public void putBitmap(final String url, final Bitmap bitmap) {
        try {
            put(url, bitmap);
        } catch (Exception e) {
            Log.w(TAG, "Couldn't store Bitmap", e);
        }
    }
    //endregion

    //region Static methods
    public static int getCacheSize(Context ctx) {
        // Before returning the fixed 6000000-byte budget, deletes each file over 6000000 bytes in
        // the "volley" folder under the app cache directory. A null context skips that cleanup but
        // still returns the budget.
        if (ctx != null)
        {
            try {
                File cache = new File(ctx.getCacheDir(), "volley");
                File[] files = cache.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            if (f.length() > 6000000) {
                                f.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Couldn't clear cache", e);
            }
        }
        return 6000000;
    }
    //endregion
}
