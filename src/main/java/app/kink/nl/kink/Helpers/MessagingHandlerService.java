/*
 * Receives Firebase Cloud Messaging messages and turns those that carry a notification payload
 * into a system notification. Data-only messages are only logged. The data keys "type" and "id"
 * decide which activity the notification opens. If the payload has an image URL, the image is
 * fetched through the shared Volley queue before posting. The notification is posted whether or
 * not the image loads. All notifications share id 0, so a new one replaces any that is still
 * shown.
 */
package app.kink.nl.kink.Helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingHandlerService extends FirebaseMessagingService {

    private static final String TAG = "MessagingHandlerService";

    /**
     * Called if the FCM registration token is updated, including when it is initially generated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A data payload is only logged here. Nothing is shown unless the check below finds a
        // notification payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message Notification data: " + data);
            // Missing keys become empty strings because sendNotification switches on the type, and
            // a switch on a null String throws NullPointerException.
            String notificationType = data.get("type") != null ? data.get("type") : "";
            String notificationId = data.get("id") != null ? data.get("id") : "";

            prepareNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getImageUrl(),
                    notificationType, notificationId);
        }
    }

    private void prepareNotification(String title, String body, Uri icon, String notificationType, String notificationId)
    {
        // With an image URL the notification is posted once the image loads, or without the image
        // when the load fails.
        if(icon != null)
        {
            // The image is decoded within 800 by 500 using centre-crop scaling. The success and
            // error callbacks both end in sendNotification, so one notification is posted either
            // way.
            ImageRequest imageRequest = new ImageRequest(icon.toString(),
                    response -> sendNotification(title, body, response, notificationType, notificationId),
                    800, 500, ImageView.ScaleType.CENTER_CROP, null,
                    error -> sendNotification(title, body, null, notificationType, notificationId));
            RequestQueue volleyQueue = VolleyHelper.getVolleyQueue(this);
            volleyQueue.add(imageRequest);
        }
        else
            sendNotification(title, body, null, notificationType, notificationId);
    }

    /* Create and show a simple notification containing the received FCM message. */
    private void sendNotification(String title, String body, Bitmap iconBitmap,
                                  String notificationType, String notificationId) {

        // An "article" or "podcast" type opens the detail activity with the id under a matching
        // extra. Any other type, the empty default included, swaps in an intent for the main
        // activity with no extras.
        Intent defaultIntent = new Intent(this, DetailActivity.class);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        switch(notificationType) {
            case "article":
                defaultIntent.putExtra("articleId", notificationId);
                break;
            case "podcast":
                defaultIntent.putExtra("podcastId", notificationId);
                break;
            default:
                defaultIntent = new Intent(this, MainActivity.class);
                defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }

        // All notifications share request code 0, so FLAG_UPDATE_CURRENT puts this one's extras in
        // the pending intent; FLAG_ONE_SHOT lets it be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, defaultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same channel id is passed to the builder and to the channel created below. On Oreo
        // and later a notification is shown only on a channel that exists.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        if(iconBitmap != null) {
            notificationBuilder.setLargeIcon(iconBitmap);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(iconBitmap));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification. Creating a channel whose id already exists does not
            // create a second channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Het laatste nieuws en acties van KINK",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means only one notification from this service is shown at a time.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
