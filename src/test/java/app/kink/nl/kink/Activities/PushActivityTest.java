/*
 * Robolectric tests of PushActivity, the onboarding screen where the user picks push choices. The
 * first test flips the news and messages switches and checks three results: the stored flags read
 * through StorageHelper, the notification permission request, and the topic operations that
 * Firebase Messaging queues in its own preferences. It then taps yes and checks that MainActivity
 * starts and that the screen finishes and disables its controls. The second test feeds a denied
 * permission result straight into the activity and reads the toast it shows.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** Onboarding stores the push choices, asks the notification permission and goes on once. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
    @Test
    public void switchesStoreTheChoiceAskPermissionAndYesGoesOnOnce() throws Exception {
        // Firebase is started before the activity, so the switches' topic changes reach Firebase
        // Messaging, whose queue is read further down.
        Host.startFirebase();
        PushActivity activity = Robolectric.setupActivity(PushActivity.class);
        // The stored person id is what appears as the person-1 topic in the queue checked below.
        activity.getSharedPreferences("kinkMessageDetails", Context.MODE_PRIVATE).edit().putString("kinkPersonId", "person-1").commit();
        View news = activity.findViewById(R.id.pushNewsSwitch);
        // The first click turns news push on; the permission request checked next follows from
        // this click.
        news.performClick();
        assertTrue(StorageHelper.pushEnabled(activity));
        // The shadow records each requestPermissions call, and this returns the latest one with
        // its request code and permission names.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PushActivity.REQUEST_PUSH_NOTIFICATIONS_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.findViewById(R.id.pushMessagesSwitch).performClick();
        assertTrue(StorageHelper.pushMessagesEnabled(activity));
        // A second click on the same switch turns news push off again.
        news.performClick();
        assertFalse(StorageHelper.pushEnabled(activity));
        // Firebase Messaging queues the topic changes it has to make (it can't reach Google here)
        SharedPreferences topics = activity.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // The queue entries follow the click order: news on, messages on, news off. The queue is
        // polled because Firebase Messaging writes it asynchronously.
        Host.runUntil(() -> "S!general,S!person-1,U!general,".equals(topics.getString("topic_operation_queue", "")));

        // Yes goes on, and no second tap can start another MainActivity
        activity.findViewById(R.id.yesButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Both the yes button and the switches are disabled after the first tap, so no second tap
        // can start another MainActivity.
        assertFalse(activity.findViewById(R.id.yesButton).isEnabled());
        assertFalse(news.isEnabled());
    }

    @Test
    public void deniedPermissionShowsWhy() {
        // Firebase is not started here, because only the permission result handler is exercised.
        PushActivity activity = Robolectric.setupActivity(PushActivity.class);
        activity.onRequestPermissionsResult(PushActivity.REQUEST_PUSH_NOTIFICATIONS_PERMISSION,
            new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied POST_NOTIFICATIONS result is reported to the user with a toast explaining that
        // no push messages will be shown.
        assertEquals("De KINK app zal geen pushberichten tonen.", ShadowToast.getTextOfLatestToast());
    }
}
