// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served by the
// registry): the members that ApiStreamService, NowPlayingAdapter, ListenFragment and
// ContactFragment call. Defaults come from an XML resource of <entry><key/><value/></entry>;
// fetchAndActivate fetches the current values from the stand-in server (GET /config under the
// Remote Config host, a JSON object of key -> value) and makes them active.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final String FETCH_URL = "https://firebaseremoteconfig.googleapis.com/config";
    private static FirebaseRemoteConfig _instance;

    private final FirebaseApp _app;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirebaseRemoteConfigSettings _settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> _defaults = Collections.emptyMap();
    /**
     * Held in memory only, unlike the real library, which keeps activated values across app
     * restarts.
     */
    private volatile Map<String, String> _active = Collections.emptyMap();
    private volatile long _lastFetchMillis;

    private FirebaseRemoteConfig(FirebaseApp app) {
        _app = app;
    }

    /**
     * One instance for the default FirebaseApp.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (_instance == null || _instance._app != app) {
            _instance = new FirebaseRemoteConfig(app);
        }
        return _instance;
    }

    /**
     * Takes effect at once and returns nothing here; the real method returns a Task.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        _settings = settings;
    }

    /**
     * Reads the key/value pairs of an XML resource; they answer for keys that no fetch has set.
     */
    public void setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = _app.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the defaults", e);
        }
        _defaults = defaults;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true in this stub; the real library also takes 1, t,
        // yes, y and on.
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        String value = _active.get(key);
        if (value == null) {
            value = _defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * Fetches off the main thread, then activates the fetched values and completes the task on
     * the main thread: true when the active values changed. A failed fetch completes the task with
     * its exception and leaves the values as they were. Within the minimum fetch interval of the
     * last good fetch nothing is fetched and the task completes with false.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        if (_lastFetchMillis != 0 && System.currentTimeMillis() - _lastFetchMillis < _settings.minimumFetchIntervalInSeconds * 1000) {
            result.setResult(false);
            return result.getTask();
        }
        new Thread(() -> {
            try {
                Map<String, String> fetched = fetch();
                _mainHandler.post(() -> {
                    boolean changed = !fetched.equals(_active);
                    _active = fetched;
                    _lastFetchMillis = System.currentTimeMillis();
                    result.setResult(changed);
                });
            } catch (Exception e) {
                Log.w(TAG, "Fetch failed", e);
                _mainHandler.post(() -> result.setException(e));
            }
        }).start();
        return result.getTask();
    }

    private Map<String, String> fetch() throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(FETCH_URL).openConnection();
        try {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
            }

            Map<String, String> values = new HashMap<>();
            JSONObject entries = new JSONObject(text.toString());
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
