/*
 * Thin static wrappers that build a NotificationChannel and an AudioFocusRequest.Builder, fetch an
 * activity's OnBackInvokedDispatcher and pass a foreground start through to MediaBrowserHelper.
 * Each method only delegates and keeps no state.
 */
package app.kink.nl.kink.Adapters;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioFocusRequest;
import android.window.OnBackInvokedDispatcher;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Helpers.MediaBrowserHelper;

public final class ApiModelHelper {
    /**
     * NotificationChannel, AudioFocusRequest and OnBackInvokedDispatcher exist only on newer
     * Android releases, so a caller must check the device's release before calling these methods.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static OnBackInvokedDispatcher getBackInvokedDispatcher(DetailActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getBackInvokedDispatcher(MainActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static void noOp() {
    }

    public static void startForeground(MediaBrowserHelper mediaBrowserHelper, int notificationId, Notification notification, int foregroundServiceType) {
        mediaBrowserHelper.startForeground(notificationId, notification, foregroundServiceType);
    }
}
