/*
 * Robolectric tests of SettingsActivity covering the messaging name and phone details, their
 * deletion, and the three stored switches. openSettings builds a fresh activity and keeps a handle
 * on the kinkMessageDetails preferences, which the tests poll to see the outcome of asynchronous
 * requests to StandInServer. changeDetails and confirm fill in the form, submit it and press the
 * positive button of the dialog that follows, then idle the main looper so the posted work runs.
 * Details must be set before deletion can be tested, so each test begins with changeDetails. The
 * second test stops the server and restarts it in a finally block, so later tests find it running.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The messaging details, deleting them, and the three switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends StandInTest {
    /**
     * A fresh instance is built before each test.
     */
    private SettingsActivity _activity;
    /**
     * The preferences where the activity stores the name and the kinkPersonId it receives.
     */
    private SharedPreferences _details;

    @Before
    public void openSettings() {
        Host.startFirebase();
        // setup() runs create, start and resume, so the activity's views and click handlers are
        // ready.
        _activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        _details = _activity.getSharedPreferences("kinkMessageDetails", 0);
    }

    @Test
    public void detailsChangeAndAreDeletedAndTheSwitchesAreStored() throws Exception {
        // An old message is stored first; once a person id is issued, the messages store must be
        // empty.
        _activity.getSharedPreferences("kinkMessages", 0).edit().putString("1", "Oud bericht").commit();
        changeDetails("0612345670", "Kees");
        // The person id arrives asynchronously, so the test polls until it is stored.
        Host.runUntil(() -> _details.getString("kinkPersonId", null) != null);
        String personId = _details.getString("kinkPersonId", null);
        assertTrue(_activity.getSharedPreferences("kinkMessages", 0).getAll().isEmpty());

        changeDetails("0687654320", "Anna");
        // The old id is also the default value, so a missing key keeps the loop waiting instead of
        // ending it early.
        Host.runUntil(() -> !personId.equals(_details.getString("kinkPersonId", personId)));
        assertEquals("Anna", _details.getString("name", null));

        // A settings screen opened and closed before is left alone
        ActivityController<SettingsActivity> closed = Robolectric.buildActivity(SettingsActivity.class).setup();
        // This second screen is paused, stopped and destroyed before the delete; its name field
        // still reading Anna afterwards shows that deletion touches only the open screen.
        closed.pause().stop().destroy();
        _activity.onClickDeleteData(null);
        confirm();
        // A successful delete empties every key in the details preferences.
        Host.runUntil(() -> _details.getAll().isEmpty());
        assertEquals("Anna", ((EditText) closed.get().findViewById(R.id.messagingName)).getText().toString());
        assertEquals("Gegevens verwijderd", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(_activity.getString(R.string.settings_not_logged_in), ((TextView) _activity.findViewById(R.id.loggedInText)).getText().toString());

        // Each switch is compared with its own earlier value, so the test holds whatever the
        // stored defaults are.
        boolean[] before = {StorageHelper.pushEnabled(_activity), StorageHelper.pushMessagesEnabled(_activity), StorageHelper.highQualityEnabled(_activity)};
        _activity.findViewById(R.id.pushNewsSwitch).performClick();
        _activity.findViewById(R.id.pushMessagesSwitch).performClick();
        _activity.findViewById(R.id.highQualitySwitch).performClick();
        assertEquals(!before[0], StorageHelper.pushEnabled(_activity));
        assertEquals(!before[1], StorageHelper.pushMessagesEnabled(_activity));
        assertEquals(!before[2], StorageHelper.highQualityEnabled(_activity));
    }

    @Test
    public void deletingWithTheStudioUnreachableKeepsTheDetails() throws Exception {
        changeDetails("0612345670", "Kees");
        Host.runUntil(() -> _details.getString("kinkPersonId", null) != null);
        // With the server stopped, the delete request cannot succeed.
        StandInServer.stop();
        try {
            _activity.onClickDeleteData(null);
            confirm();
            // The failure is reported through a dialog with its own title, which appears
            // asynchronously.
            Host.runUntil(() -> "Verwijderen mislukt".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            // On failure, both the name and the person id stay stored.
            assertEquals("Kees", _details.getString("name", null));
            assertNotNull(_details.getString("kinkPersonId", null));
        } finally {
            StandInServer.start();
        }
    }

    private void changeDetails(String phoneNumber, String name) {
        ((EditText) _activity.findViewById(R.id.messagingPhoneNumber)).setText(phoneNumber);
        ((EditText) _activity.findViewById(R.id.messagingName)).setText(name);
        // Submitting shows a confirmation dialog; nothing is sent until confirm presses its
        // positive button.
        _activity.onClickSetPhoneAndName(null);
        confirm();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the button's click handler posted, before the
        // test checks any state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
