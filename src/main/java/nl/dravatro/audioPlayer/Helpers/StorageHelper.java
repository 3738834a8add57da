package nl.dravatro.audioPlayer.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Podcast play positions in milliseconds, kept per stream URL across runs. An URL that was never
 * played, or that played to the end (stored as 0), starts from the beginning.
 */
public class StorageHelper {

    public static long getPlayPosition(Context context, String streamUrl) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong("playPosition_" + streamUrl, 0);
    }

    public static void setPlayPosition(Context context, String streamUrl, long position) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("playPosition_" + streamUrl, position);
        editor.apply();
    }
}
