/*
 * Feeds RemoteMessage objects straight to MessagingHandlerService.onMessageReceived and inspects
 * what the NotificationManager shadow recorded: the channel, title and big picture, and the intent
 * inside the content PendingIntent. message builds a bundle with the notification keys plus type
 * and id data, and opens unwraps a notification's saved intent and asserts which activity it
 * targets. startService creates a fresh service before each test.
 */
package app.kink.nl.kink.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;


/** A push message with a notification part becomes a notification that opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHandlerServiceTest extends StandInTest {
    private MessagingHandlerService _service;
    private NotificationManager _manager;
    private ShadowNotificationManager _notifications;

    @Before
    public void startService() {
        Host.startFirebase();
        _service = Robolectric.buildService(MessagingHandlerService.class).create().get();
        _manager = (NotificationManager)_service.getSystemService(Context.NOTIFICATION_SERVICE);
        _notifications = shadowOf(_manager);
    }

    @Test
    public void articleWithImage() throws Exception {
        _service.onMessageReceived(message("article", "art-2", "https://images.station.example/push/clubtour.jpg"));
        // The image is fetched before posting, so the test waits for the notification; a 32 pixel
        // wide picture shows the fetched bitmap was attached.
        Host.runUntil(() -> _notifications.size() > 0);
        Notification notification = _notifications.getNotification(0);
        assertEquals("kink_nieuws_en_acties", notification.getChannelId());
        assertNotNull(_manager.getNotificationChannel("kink_nieuws_en_acties"));
        assertEquals("Clubtour", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(32, notification.extras.<Bitmap>getParcelable(Notification.EXTRA_PICTURE).getWidth());
        Intent opens = opens(notification, DetailActivity.class);
        assertEquals("art-2", opens.getStringExtra("articleId"));

        // An image that can't be fetched: the notification shows without it
        _manager.cancelAll();
        // A host under the reserved .invalid domain never resolves, so the fetch fails.
        _service.onMessageReceived(message("article", "art-3", "https://images.invalid/push/tour.jpg"));
        Host.runUntil(() -> _notifications.size() > 0);
        assertEquals("art-3", opens(_notifications.getNotification(0), DetailActivity.class).getStringExtra("articleId"));
    }

    @Test
    public void eachPushOpensItsOwnPage() {
        // Without an image no wait is needed; after two messages, index 0 is expected to be the
        // podcast's notification.
        _service.onMessageReceived(message("article", "art-3", null));
        _service.onMessageReceived(message("podcast", "pod-3", null));
        assertEquals("pod-3", opens(_notifications.getNotification(0), DetailActivity.class).getStringExtra("podcastId"));

        // An actie push opens MainActivity and carries no articleId.
        _service.onMessageReceived(message("actie", "art-4", null));
        assertFalse(opens(_notifications.getNotification(0), MainActivity.class).hasExtra("articleId"));

        _manager.cancelAll();
        // Only data keys and no notification keys, so no notification may be posted.
        Bundle data = new Bundle();
        data.putString("type", "article");
        data.putString("id", "art-1");
        _service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, _notifications.size());
    }

    /** A message as FCM hands it on: the notification part under gcm.n.* / gcm.notification.* keys, the data beside it. */
    private static RemoteMessage message(String type, String id, String image) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Clubtour");
        bundle.putString("gcm.notification.body", "Neon Harbour gaat op tour");
        // Tests pass null when the push has no image.
        bundle.putString("gcm.notification.image", image);
        bundle.putString("type", type);
        bundle.putString("id", id);
        return new RemoteMessage(bundle);
    }

    private static Intent opens(Notification notification, Class<?> activity) {
        // getSavedIntent returns the intent the PendingIntent was made from, so the target
        // activity and extras can be checked.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
