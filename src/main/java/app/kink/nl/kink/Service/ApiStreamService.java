/*
 * Loads app settings from Firebase Remote Config and notifies every registered stream listener
 * when the fetch-and-activate task finishes. Listeners live in one static list shared by all
 * callers, and each call to getAppInfo notifies the current listeners again.
 */
package app.kink.nl.kink.Service;

import app.kink.nl.kink.Events.EventStreamListener;
import app.kink.nl.kink.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class ApiStreamService {
    private static final ArrayList<EventStreamListener> _streamListeners = new ArrayList<>();

    public static void getAppInfo() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource supply values before any fetch has completed.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener runs when the task completes, whether it succeeded or failed; the result
        // isn't checked, so listeners are notified in both cases.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> fireEvent());
    }

    public static synchronized void addStreamEventListener(EventStreamListener streamListener) {
        _streamListeners.add(streamListener);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice stays
     * registered once.
     */
    public static synchronized void removeStreamEventListener(EventStreamListener streamListener) {
        _streamListeners.remove(streamListener);
    }

    public static synchronized void removeAllStreamEventListeners() {
        _streamListeners.clear();
    }

    private static void fireEvent() {
        try {
            // Loops over a copy, so a listener that clears this list doesn't skip the later ones.
            for(EventStreamListener streamListener:new ArrayList<>(_streamListeners)) {
                streamListener.streamInfoReceived();
            }
        }
        catch(ConcurrentModificationException ignored) {

        }
    }
}
