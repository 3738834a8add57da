/*
 * Checks a listener's phone number, name and message before a message is sent to the station, and
 * saves accepted contact details. isValid applies the checks in a fixed order and shows only the
 * first error in a dialog. When isValid succeeds it stores the number and name in the
 * "kinkMessageDetails" preferences. sendMessage reads those stored details: if both are present it
 * validates and sends straight away; otherwise it asks for them in a dialog. The file helpers
 * return fixed paths in the app's external pictures and movies folders.
 */
package app.kink.nl.kink.Helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiMessagingService;

import java.io.File;
import java.util.regex.Pattern;

public class MessageHelper {

    public static String RecordingFileLocation = null;
    public static String RecordingFileType = null;

    /**
     * Returns false without a dialog when context is null. phoneNumber, name and message must be
     * non-null, or the first string call throws. Only the first failing check sets errorText, so
     * the user sees one error at a time. The name and message checks come last, so number errors
     * are reported first.
     */
    public static boolean isValid(Context context, String phoneNumber, String name, String message) {

        if (context == null)
            return false;

        String errorText = null;

        // A leading "00" marks an international number. This branch has a minimum length but no
        // fixed length, and it drops the "0123456789" check used in the national branch.
        if(phoneNumber.startsWith("00")) {
            // The length checks run before the digits-only check, so every character counts toward
            // the length. "0031201234567" has 13 characters, passes this check and the later ones,
            // and is accepted if a name and a message are given.
            if (phoneNumber.length() < 11)
                errorText = "Het telefoonnummer heeft niet de juiste lengte. Vul het volledige, internationale telefoonnummer in, zonder leestekens en spaties.";
            else if (phoneNumber.startsWith("000"))
                errorText = "Het telefoonnummer lijkt niet juist te zijn. Controleer het opgegeven nummer.";
            else if (!Pattern.matches("^[0-9]*$", phoneNumber))
                errorText = "Het telefoonnummer mag alleen uit cijfers bestaan.";
            else if (phoneNumber.endsWith("0000000")
                    || phoneNumber.endsWith("1111111")
                    || phoneNumber.endsWith("2222222")
                    || phoneNumber.endsWith("3333333")
                    || phoneNumber.endsWith("4444444")
                    || phoneNumber.endsWith("5555555")
                    || phoneNumber.endsWith("6666666")
                    || phoneNumber.endsWith("7777777")
                    || phoneNumber.endsWith("8888888")
                    || phoneNumber.endsWith("9999999")
                    || phoneNumber.endsWith("12345678")
                    || phoneNumber.endsWith("87654321"))
                errorText = "Het telefoonnummer lijkt niet juist te zijn. Controleer het opgegeven nummer.";
            else if (name.length() <= 0)
                errorText = "Vul jouw naam in.";
            else if (message.length() <= 0)
                errorText = "Niet vergeten eerst een bericht in te vullen.";
        }
        else
        {
            // A national number must be exactly 10 characters and start with a single 0.
            // "0201234567" passes every number check. "06-1234567" passes the length check but
            // then fails the digits-only check. "0612345678" is rejected because it ends in
            // "12345678".
            if (phoneNumber.length() != 10)
                errorText = "Het telefoonnummer heeft niet de juiste lengte. Vul het volledige 10-cijferig telefoonnummer in, zonder leestekens en spaties. Voor internationale nummers, begin het nummer met 00 gevolgd door de landcode.";
            else if (!phoneNumber.startsWith("0"))
                errorText = "Het telefoonnummer lijkt niet juist te zijn. Controleer het opgegeven nummer.";
            else if (!Pattern.matches("^[0-9]*$", phoneNumber))
                errorText = "Het telefoonnummer mag alleen uit cijfers bestaan.";
            else if (phoneNumber.endsWith("0000000")
                    || phoneNumber.endsWith("1111111")
                    || phoneNumber.endsWith("2222222")
                    || phoneNumber.endsWith("3333333")
                    || phoneNumber.endsWith("4444444")
                    || phoneNumber.endsWith("5555555")
                    || phoneNumber.endsWith("6666666")
                    || phoneNumber.endsWith("7777777")
                    || phoneNumber.endsWith("8888888")
                    || phoneNumber.endsWith("9999999")
                    || phoneNumber.endsWith("12345678")
                    || phoneNumber.endsWith("87654321")
                    || phoneNumber.equals("0123456789"))
                errorText = "Het telefoonnummer lijkt niet juist te zijn. Controleer het opgegeven nummer.";
            else if (name.length() <= 0)
                errorText = "Vul jouw naam in.";
            else if (message.length() <= 0)
                errorText = "Niet vergeten eerst een bericht in te vullen.";
        }

        // The error dialog is shown on the given context, so the context must be able to host a
        // dialog.
        if (errorText != null)
        {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("Gegevens onjuist");
            dialog.setMessage(errorText);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    (dialogInterface, which) -> dialog.dismiss());
            dialog.show();

            return false;
        }

        // Details are saved only after every check passes, the message check included. A correct
        // number sent with an empty message is not stored.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "kinkMessageDetails",
                Context.MODE_PRIVATE).edit();
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("name", name);
        editor.apply();
        return true;
    }

    /**
     * Returns at once if there is no activity. The activity must contain the send button, the
     * record button and the progress bar, because they are used without null checks.
     */
    public static void sendMessage(Activity currentActivity, String message){
        if(currentActivity == null) return;

        final ImageButton sendImageButton = currentActivity.findViewById(R.id.messageSendButton);
        final ImageButton startRecordingButton = currentActivity.findViewById(R.id.startRecordingButton);
        final ProgressBar sendingMessageProgressBar = currentActivity.findViewById(R.id.messageSendProgressBar);

        SharedPreferences preferences = currentActivity.getSharedPreferences(
                "kinkMessageDetails", Context.MODE_PRIVATE);
        final String phoneNumber = preferences.getString("phoneNumber", null);
        final String name = preferences.getString("name", null);

        // Stored details are always re-validated here, because isValid also rejects an empty
        // message.
        if(phoneNumber != null && name != null)
        {
            // The buttons are swapped for the progress bar before validation. If validation fails
            // the else branch swaps them back. Restoring them after a send that succeeds is not
            // done here.
            sendImageButton.setVisibility(View.GONE);
            startRecordingButton.setVisibility(View.GONE);
            sendingMessageProgressBar.setVisibility(View.VISIBLE);

            if(isValid(currentActivity, phoneNumber, name, message)) {
                ApiMessagingService.sendMessage(currentActivity, message, phoneNumber, name);
            }
            else
            {
                sendImageButton.setVisibility(View.VISIBLE);
                startRecordingButton.setVisibility(View.VISIBLE);
                sendingMessageProgressBar.setVisibility(View.GONE);
            }
        }
        else {
            // If no details are stored yet, a dialog asks for them first. The layout is inflated
            // with no parent because it becomes the dialog's view.
            LayoutInflater inflater = currentActivity.getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_name_and_phonenumber, null);

            final AlertDialog dialog = new AlertDialog.Builder(currentActivity).create();
            dialog.setTitle("Telefoonnummer en naam");
            // The dialog cannot be cancelled, so it closes only through its two buttons.
            dialog.setCancelable(false);
            dialog.setMessage("Om jouw bericht te kunnen versturen, hebben we jouw telefoonnummer en naam nodig. Voor internationale nummers, begin met de cijfers 00 gevolgd door de landcode. Je kunt dit later nog aanpassen via het menu boven in beeld.");

            final EditText phoneNumberField = layout.findViewById(R.id.dialogPhoneNumber);
            final EditText nameField = layout.findViewById(R.id.dialogName);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Annuleren",
                    (dialogInterface, which) -> dialog.dismiss());

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Versturen",
                    (dialogInterface, which) -> {
                        // The entry dialog is dismissed before validation. On bad input the user
                        // sees isValid's error dialog and has to start the send again. The buttons
                        // stay visible because they were never hidden on this path.
                        dialog.dismiss();
                        final String phoneNumberText = phoneNumberField.getText().toString();
                        final String nameText = nameField.getText().toString();

                        // A successful isValid also saves these details, so the next sendMessage
                        // call goes down the stored-details path.
                        if (isValid(currentActivity, phoneNumberText, nameText, message)) {
                            sendImageButton.setVisibility(View.GONE);
                            startRecordingButton.setVisibility(View.GONE);
                            sendingMessageProgressBar.setVisibility(View.VISIBLE);

                            ApiMessagingService.sendMessage(currentActivity, message, phoneNumberText, nameText);
                        }
                    });

            dialog.setView(layout);
            dialog.show();
        }
    }

    public static File createImageFile(Context context) {

        // getExternalFilesDir can return null. In that case new File(null, name) gives the
        // relative path "kinkPhoto.jpeg".
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) {
            Log.i("MainActivity", "Folders successfully created: " + storageDir.mkdirs());
        }

        // The file name is fixed, so every call returns the same path and a new photo replaces the
        // old one.
        return new File(storageDir, "kinkPhoto.jpeg");
    }

    public static File createVideoFile(Context context) {

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (storageDir != null && !storageDir.exists()) {
            Log.i("MainActivity", "Folders successfully created: " + storageDir.mkdirs());
        }

        // As with photos, each call reuses one video path.
        return new File(storageDir, "kinkVideo.mp4");
    }
}
