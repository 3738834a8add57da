/*
 * Settings screen for the messaging profile (phone number and name), the two push toggles and the
 * high-quality toggle. Profile values come from the "kinkMessageDetails" preferences and the
 * toggles from StorageHelper. Saving details and deleting data go through ApiMessagingService.
 * Deletion reports back through a profile-delete listener held from onCreate to onDestroy; its
 * success path wipes the stored auth token, messages and details and resets the screen. The person
 * id under "kinkPersonId" decides whether a server call is needed and which personal push topic to
 * drop.
 */
package app.kink.nl.kink.Activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.kink.nl.kink.Events.EventProfileDeleteListener;
import app.kink.nl.kink.Helpers.MessageHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiMessagingService;
import app.kink.nl.kink.databinding.ActivitySettingsBinding;

import com.google.firebase.messaging.FirebaseMessaging;

public class SettingsActivity extends AppCompatActivity {
    private ActivitySettingsBinding _binding;
    /**
     * Kept in a field so onDestroy removes the same instance that onCreate added.
     */
    private EventProfileDeleteListener _profileDeleteListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        View view = _binding.getRoot();
        setContentView(view);

        setSupportActionBar(_binding.kinkToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(View.inflate(this,R.layout.toolbar_kink, null));
            actionBar.setDisplayShowCustomEnabled(true);

            // Back button
            ImageButton backButton = findViewById(R.id.buttonFilter);
            backButton.setImageResource(R.drawable.ic_arrow_back);
            backButton.setOnClickListener(v -> onBackPressed());
            backButton.setContentDescription(getString(R.string.cd_back_button));
            backButton.setVisibility(View.VISIBLE);

            // Menu button
            ImageButton menuButton = findViewById(R.id.buttonMenu);
            menuButton.setVisibility(View.INVISIBLE);
        }

        // Get name and phonenumber
        SharedPreferences detailsPrefs = getSharedPreferences("kinkMessageDetails", MODE_PRIVATE);
        // Missing keys come back as null.
        String phoneNumber = detailsPrefs.getString("phoneNumber", null);
        String name = detailsPrefs.getString("name", null);
        _binding.messagingPhoneNumber.setText(phoneNumber);
        _binding.messagingName.setText(name);

        // Get setting whether push is enabled
        _binding.pushNewsSwitch.setChecked(StorageHelper.pushEnabled(this));
        _binding.pushMessagesSwitch.setChecked(StorageHelper.pushMessagesEnabled(this));
        _binding.highQualitySwitch.setChecked(StorageHelper.highQualityEnabled(this));

        // Check we're logged in
        String uuid = getUUID();
        // Only a stored person id counts as logged in; otherwise the label keeps the text the
        // layout gives it.
        if (uuid != null) {
            _binding.loggedInText.setText(getString(R.string.settings_logged_in, uuid));
        }

        // Listen for logouts, until onDestroy
        _profileDeleteListener = new EventProfileDeleteListener() {
            @Override
            public void success() {
                removePersonalData();
            }

            @Override
            public void failed() {
                logOutFailed();
            }
        };
        // Registered for the whole life of the activity, so a delete result is still handled after
        // the confirmation dialog has closed.
        ApiMessagingService.addProfileDeleteListener(_profileDeleteListener);
    }

    @Override
    protected void onDestroy() {
        ApiMessagingService.removeProfileDeleteListener(_profileDeleteListener);
        super.onDestroy();
    }

    public void onClickSetPhoneAndName(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Gegevens aanpassen");
        alertDialog.setMessage("Als je doorgaat, worden oude chatberichten op jouw telefoon verwijderd. Weet je zeker dat je door wilt gaan?");
        // Only OK goes on to confirmUpdateData; the negative button just closes the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            confirmUpdateData();
            alertDialog.dismiss();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Annuleren", (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    private void confirmUpdateData() {
        String phoneNumber = _binding.messagingPhoneNumber.getText().toString();
        String name = _binding.messagingName.getText().toString();
        // Nothing is sent and no confirmation is shown unless MessageHelper.isValid accepts the
        // entered fields.
        if (MessageHelper.isValid(this, phoneNumber, name, "Kees was here")) {
            ApiMessagingService.updateUserData(this, phoneNumber, name);

            // Opened right after the update call returns, not after a server reply.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Opgeslagen");
            alertDialog.setMessage("Jouw gegevens zijn opgeslagen.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                alertDialog.dismiss();
            });
            alertDialog.show();
        }
    }

    public void onClickDeleteData(View view) {
        // Removes all local content we know about
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Gegevens verwijderen");
        alertDialog.setMessage("Weet je zeker dat je jouw lokaal opgeslagen gegevens wilt verwijderen?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            // The id is read when OK is tapped, not when the dialog opened.
            String uuid = getUUID();
            // With no id there is nothing on the server to delete, so local data is wiped at once.
            if (uuid == null) {
                // Not logged in
                removePersonalData();
            } else {
                // The outcome arrives through _profileDeleteListener: success runs
                // removePersonalData, failure runs logOutFailed.
                ApiMessagingService.deleteUserData(this, uuid);
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Annuleren", (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }


    public void onClickTogglePushNews(View view) {
        StorageHelper.setPushEnabled(this, _binding.pushNewsSwitch.isChecked());
        // Unlike PushActivity, turning a switch on here requests no notification permission.
        if (_binding.pushNewsSwitch.isChecked()) {
            FirebaseMessaging.getInstance().subscribeToTopic("general");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("general");
        }
    }

    public void onClickTogglePushMessages(View view) {
        boolean isChecked = _binding.pushMessagesSwitch.isChecked();
        String uuid = getUUID();
        StorageHelper.setPushMessagesEnabled(this, isChecked);
        // Without a person id only the preference is saved; there is no personal topic to change.
        if (uuid == null) { return; }
        if (isChecked) {
            FirebaseMessaging.getInstance().subscribeToTopic(uuid);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(uuid);
        }
    }

    public void onClickToggleHighQuality(View view) {
        // Only stored here; this screen does nothing else with the setting.
        StorageHelper.setHighQualityEnabled(this, _binding.highQualitySwitch.isChecked());
    }

    private void removePersonalData() {
        String uuid = getUUID();
        // The personal topic is dropped before kinkPersonId is removed below, because the id is
        // needed to name the topic.
        if (uuid != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(uuid);
        }

        SharedPreferences.Editor authPrefsEditor = getSharedPreferences("kinkAuthCode", MODE_PRIVATE).edit();
        SharedPreferences.Editor messagesPrefsEditor = getSharedPreferences("kinkMessages", MODE_PRIVATE).edit();
        SharedPreferences.Editor messagesIdsPrefsEditor = getSharedPreferences("kinkMessagesIds", MODE_PRIVATE).edit();
        SharedPreferences.Editor detailsPrefs = getSharedPreferences("kinkMessageDetails", MODE_PRIVATE).edit();

        // Only the token key goes from the auth store and three keys from the details store, while
        // both message stores are wiped whole; the push and quality settings in StorageHelper stay
        // as they are.
        authPrefsEditor.remove("kinkAuthCodeToken");
        messagesPrefsEditor.clear();
        messagesIdsPrefsEditor.clear();
        detailsPrefs.remove("kinkPersonId");
        detailsPrefs.remove("phoneNumber");
        detailsPrefs.remove("name");

        // apply() writes to disk in the background; the in-memory preferences already show the
        // removals, so getUUID returns null from here on.
        authPrefsEditor.apply();
        messagesPrefsEditor.apply();
        messagesIdsPrefsEditor.apply();
        detailsPrefs.apply();
        _binding.messagingPhoneNumber.setText("");
        _binding.messagingName.setText("");
        _binding.loggedInText.setText(R.string.settings_not_logged_in);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Gegevens verwijderd");
        alertDialog.setMessage("Jouw gegevens zijn verwijderd.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            alertDialog.dismiss();
        });
        // The success callback can arrive after the window is gone; a BadTokenException from
        // show() is then ignored.
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
            // ignore
        }
    }

    private String getUUID() {
        return getSharedPreferences("kinkMessageDetails", MODE_PRIVATE)
                .getString("kinkPersonId", null);
    }

    /**
     * Shown when the server delete fails; local data is left untouched.
     */
    private void logOutFailed() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Verwijderen mislukt");
        alertDialog.setMessage("Het is niet gelukt jouw gegevens te verwijderen. Probeer het later nogmaals.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }
}
