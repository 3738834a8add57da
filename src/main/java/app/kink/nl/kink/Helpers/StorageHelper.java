/*
 * Reads and writes the app's settings in the default SharedPreferences. It covers the first-launch
 * flag, two push flags, podcast subscriptions, the high-quality flag and a per-install stream id.
 * Writes use apply, which saves in the background. Subscription changes also subscribe to or
 * unsubscribe from a Firebase Cloud Messaging topic named by the podcast id. getStreamId builds
 * the final stream URL from a URL template, the quality setting and the stored id.
 */
package app.kink.nl.kink.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;
import java.util.UUID;

public class StorageHelper {

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This reads true until setIsFirstLaunchToFalse has run once.
        return preferences.getBoolean("isInitialLaunch", true);
    }

    public static void setIsFirstLaunchToFalse(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isInitialLaunch", false);
        editor.apply();
    }

    public static boolean pushEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both push flags read false until they are set.
        return preferences.getBoolean("pushEnabled", false);
    }

    public static void setPushEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pushEnabled", enabled);
        editor.apply();
    }

    public static boolean pushMessagesEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("pushMessagesEnabled", false);
    }

    public static void setPushMessagesEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pushMessagesEnabled", enabled);
        editor.apply();
    }

    public static boolean isSubscribedToPodcast(Context context, String id){
        return(getSubscriptions(context).contains(id));
    }

    public static void addSubscription(Context context, String id){
        // Changes work on a copy and then write the whole set back. Adding an id that is already
        // there leaves the set unchanged but still subscribes to the topic again.
        Set<String> subscriptions = getSubscriptions(context);
        subscriptions.add(id);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putStringSet("podcastSubscriptions", subscriptions);
        editor.apply();

        // The topic name is the podcast id itself.
        FirebaseMessaging.getInstance().subscribeToTopic(id);
    }

    public static void removeSubscription(Context context, String id){
        Set<String> subscriptions = getSubscriptions(context);
        // Removing an id that is not there leaves the set unchanged, but the unsubscribe call is
        // still made.
        subscriptions.remove(id);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putStringSet("podcastSubscriptions", subscriptions);
        editor.apply();

        FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
    }

    // Returns a copy, because the set held by SharedPreferences must not be modified in place.
    private static Set<String> getSubscriptions(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new ArraySet<>(preferences.getStringSet("podcastSubscriptions", new ArraySet<>()));
    }

    public static boolean highQualityEnabled(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("highQuality", false);
    }

    public static void setHighQualityEnabled(Context context, Boolean enabled){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("highQuality", enabled);
        editor.apply();
    }

    /**
     * Example: with high quality off, the default AAC template has its %s replaced by the stored
     * id, such as a random UUID. With high quality on, the matching MP3 template is used instead.
     */
    public static String getStreamId(Context context, String streamUrl){
        String newStreamUrl = checkIfHighQualityIsRequested(context, streamUrl);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String streamId = preferences.getString("streamId", null);
        // The id is made once, on first use, and then reused on every stream. Clearing app data
        // creates a new one.
        if(streamId == null) {
            streamId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("streamId", streamId);
            editor.apply();
        }
        // The URL must contain exactly one %s; any other format specifier would make String.format
        // fail or misfire.
        return String.format(newStreamUrl, streamId);
    }

    private static String checkIfHighQualityIsRequested(Context context, String streamUrl){
        // Only the four listed AAC URLs have MP3 variants. Any other URL is returned unchanged.
        // With high quality on, a null streamUrl throws, because a switch on a null String does.
        if(highQualityEnabled(context)) {
            switch (streamUrl) {
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s":
                    streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK.mp3?mobile=1&lsid=%s";
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90SAAC2.aac?mobile=1&lsid=%s":
                    streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_90S.mp3?mobile=1&lsid=%s";
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNAAAC2.aac?mobile=1&lsid=%s":
                    streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DNA.mp3?mobile=1&lsid=%s";
                    break;
                case "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTIONAAC2.aac?mobile=1&lsid=%s":
                    streamUrl = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_DISTORTION.mp3?mobile=1&lsid=%s";
                    break;
            }
        }
        return streamUrl;
    }
}
