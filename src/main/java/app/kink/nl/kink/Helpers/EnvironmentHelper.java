/*
 * Holds the default live stream URL, whose %s placeholder StorageHelper.getStreamId later fills
 * with a stored listener id, and the default station.
 */
package app.kink.nl.kink.Helpers;

import android.view.View;

import app.kink.nl.kink.Enums.KinkSelectedStation;

public class EnvironmentHelper {

    public static final String DEFAULT_STREAM = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINKAAC2.aac?mobile=1&lsid=%s";
    public static final KinkSelectedStation DEFAULT_STATION = KinkSelectedStation.KINK_LIVE;

    public static void headerImage(View rootView, String url)
    {
    }
}
