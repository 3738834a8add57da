/*
 * First-launch screen where the user picks news pushes and personal message pushes before entering
 * the app. The switches start from the values StorageHelper holds. Each toggle saves the new value
 * and subscribes or unsubscribes a Firebase Cloud Messaging topic, asking for the notification
 * permission when a switch is turned on. The yes button locks the controls and opens MainActivity
 * in place of this screen.
 */
package app.kink.nl.kink.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.databinding.ActivityPushBinding;

import com.google.firebase.messaging.FirebaseMessaging;

public class PushActivity extends AppCompatActivity {
    private ActivityPushBinding _binding;

    /**
     * Matched in onRequestPermissionsResult to tell this permission request apart from any other.
     */
    public static final int REQUEST_PUSH_NOTIFICATIONS_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the view
        _binding = ActivityPushBinding.inflate(getLayoutInflater());
        View view = _binding.getRoot();
        setContentView(view);

        // Update the switches
        _binding.pushNewsSwitch.setChecked(StorageHelper.pushEnabled(this));
        _binding.pushMessagesSwitch.setChecked(StorageHelper.pushMessagesEnabled(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PUSH_NOTIFICATIONS_PERMISSION) {
            // An empty result, as when the request is cancelled, counts as a refusal; only a toast
            // is shown and the switches stay as the user set them.
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission was not given
                Toast.makeText(this, "De KINK app zal geen pushberichten tonen.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onClickTogglePushNews(View view) {
        StorageHelper.setPushEnabled(this, _binding.pushNewsSwitch.isChecked());
        if (_binding.pushNewsSwitch.isChecked()) {
            // The permission request is asynchronous, so the topic is subscribed whatever the user
            // answers.
            requestForNotificationPermission();
            FirebaseMessaging.getInstance().subscribeToTopic("general");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("general");
        }
    }

    public void onClickTogglePushMessages(View view) {
        boolean isChecked = _binding.pushMessagesSwitch.isChecked();
        // Person id stored under "kinkPersonId"; null when no messaging profile has been saved.
        String uuid = getUUID();
        // Saved even without a person id, so StartActivity subscribes the personal topic on a
        // later launch once an id exists.
        StorageHelper.setPushMessagesEnabled(this, isChecked);
        if (isChecked) {
            requestForNotificationPermission();
        }
        // Without a person id there is no personal topic to change.
        if (uuid == null) { return; }
        if (isChecked) {
            FirebaseMessaging.getInstance().subscribeToTopic(uuid);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(uuid);
        }
    }

    public void onClickYesButton(View view) {
        // Disable the controls before starting
        _binding.yesButton.setEnabled(false);
        _binding.pushNewsSwitch.setEnabled(false);
        _binding.pushMessagesSwitch.setEnabled(false);
        startApp();
    }

    private void requestForNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_PUSH_NOTIFICATIONS_PERMISSION
            );
        }
    }

    private String getUUID() {
        return getSharedPreferences("kinkMessageDetails", MODE_PRIVATE)
                .getString("kinkPersonId", null);
    }

    private void startApp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Removes this screen from the back stack, so Back from MainActivity does not return here.
        finish();
    }
}
