/*
 * Runs the messaging screen: a list of the user's earlier messages plus a composer with a text
 * field, a record button and one photo or video attachment. onCreateView wires the buttons and
 * registers listeners on static lists in ApiMessagingService, ApiStreamService and ContactAdapter;
 * onPause and onDestroyView remove them. While resumed, a 60-second loop calls setupListAdapter,
 * which either rebuilds the list from SharedPreferences or calls
 * ApiMessagingService.getInteractions, whose reply arrives through _interactionsListener and
 * rebuilds the adapter. When the service reports a sent message, sendMessage caches it under a
 * timestamp key and resets the composer. The pending attachment lives in MessageHelper's static
 * RecordingFileLocation and RecordingFileType fields.
 */
package app.kink.nl.kink.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Activities.MessagePlaybackActivity;
import app.kink.nl.kink.Adapters.ContactAdapter;
import app.kink.nl.kink.Events.EventIOExceptionListener;
import app.kink.nl.kink.Events.EventInteractionsListener;
import app.kink.nl.kink.Events.EventMessageSelected;
import app.kink.nl.kink.Events.EventMessageSentListener;
import app.kink.nl.kink.Events.EventPreprIOExceptionListener;
import app.kink.nl.kink.Events.EventStreamListener;
import app.kink.nl.kink.Helpers.MessageHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Models.PreprMessageResponse;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiMessagingService;
import app.kink.nl.kink.Service.ApiStreamService;
import app.kink.nl.kink.databinding.FragmentContactBinding;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

// The contact Fragment for messaging KINK
public class ContactFragment extends BaseFragment {

    /**
     * Text length limit: the send button hides above it, sendMessage drops longer text, and the
     * counter appears from 220 characters (280 - 60) and turns to the warning color above 240.
     */
    private final int MAX_CHARACTERS = 280;
    private FragmentContactBinding _binding;
    private EventInteractionsListener _interactionsListener;
    private EventPreprIOExceptionListener _preprIOListener;
    private EventIOExceptionListener _ioListener;
    private EventMessageSentListener _messageSentListener;
    private EventStreamListener _streamListener;
    /**
     * Kept in a field so the very same object added to ContactAdapter can be removed in
     * onDestroyView; a new method reference would be a different object and would not match.
     */
    private final EventMessageSelected _messageSelectedListener = this::openMessageMedia;
    /**
     * Replaced as a whole by each interactions reply or cache read, and appended to by
     * sendMessage, which creates it when nothing has loaded yet.
     */
    private List<PreprMessageResponse> _messagePreprList;

    /**
     * Created in onCreateView on the main thread, so its posted runnables run on the UI thread.
     */
    private Handler _refreshMessages;
    /**
     * Reassigned in every onResume; it re-posts itself, and onPause removes it.
     */
    private Runnable _refreshMessagesRunnable;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ContactFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _binding = FragmentContactBinding.inflate(inflater);

        // Tapping a message in the list opens its media in a separate screen; removed in
        // onDestroyView.
        ContactAdapter.addMessageEventListener(_messageSelectedListener);

        // Only hands the text to MessageHelper.sendMessage; the local copy and the list update
        // happen later, when ApiMessagingService fires the message-sent event handled by
        // sendMessage below.
        _binding.messageSendButton.setOnClickListener(v -> {
            String sendText = _binding.messageSendText.getText().toString();
            MessageHelper.sendMessage(getActivity(), sendText);
        });

        // Only asks for microphone permission; the result goes to the activity's permission
        // callback under MainActivity.REQUEST_RECORD_AUDIO_PERMISSION.
        _binding.startRecordingButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(getActivity(), permissions, MainActivity.REQUEST_RECORD_AUDIO_PERMISSION);
            }
        });

        _binding.addAttachmentButton.setOnClickListener(v -> addAttachment());

        // Recomputes button visibility and the character counter on each edit; only onTextChanged
        // does any work.
        _binding.messageSendText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                setVisibilityBasedOnText();
            }
        });
        // Starting state for an empty field: record shown, send hidden; onResume then hides both
        // until the list has loaded.
        _binding.messageSendButton.setVisibility(View.GONE);
        _binding.startRecordingButton.setVisibility(View.VISIBLE);

        // Copies the reply into a fresh list before rebuilding the adapter, so later appends in
        // sendMessage do not touch the reply object.
        this._interactionsListener = (response) -> {
            _messagePreprList = new ArrayList<>();
            _messagePreprList.addAll(response);
            addMessagesToList();
        };
        // A send I/O error brings back the send button, hides the spinner and shows a dialog;
        // blocked errors are ignored here. This listener is also added in every onResume and
        // dropped in onPause.
        this._preprIOListener = new EventPreprIOExceptionListener() {
            @Override
            public void ioError(String message) {
                _binding.messageSendButton.setVisibility(View.VISIBLE);
                _binding.messageSendProgressBar.setVisibility(View.GONE);
                sendAlert();
            }
            @Override
            public void blockedError() {

            }
        };
        // A failed fetch just restores the buttons; the next refresh retries in 60 seconds.
        // This and the next static listeners are removed in onDestroyView.
        _ioListener = (message) -> {
            Log.e("ContactFragment", "Getting messages failed, ignore and wait for the next round.");
            setVisibilityBasedOnText();
            _binding.messageSendProgressBar.setVisibility(View.GONE);
        };
        ApiMessagingService.addIOExceptionEventListener(_ioListener);

        ApiMessagingService.addPreprIOExceptionEventListener(this._preprIOListener);
        // The response object is not used; only text, ID and person ID reach sendMessage.
        _messageSentListener = (messageId, messageText, personId, response) -> {
            sendMessage(messageText, messageId, personId);
        };
        ApiMessagingService.addMessageSentEventListener(_messageSentListener);

        _refreshMessages = new Handler();

        // Each stream-info event re-checks the remote-config notice, and it is also checked once
        // right away.
        _streamListener = this::getPreprStatus;
        ApiStreamService.addStreamEventListener(_streamListener);
        getPreprStatus();
        return _binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApiMessagingService.removeIOExceptionEventListener(_ioListener);
        ApiMessagingService.removeMessageSentEventListener(_messageSentListener);
        ApiStreamService.removeStreamEventListener(_streamListener);
        ContactAdapter.removeMessageEventListener(_messageSelectedListener);
    }

    private void getPreprStatus() {
        // Returns before any view has been inflated, since the stream event can arrive at any
        // time.
        if (_binding == null) {
            return;
        }
        // Reads the current remote-config values: when "message_issues_android" is true, the text
        // of "message_text_android" is shown above the list, otherwise the notice is hidden.
        if (FirebaseRemoteConfig.getInstance().getBoolean("message_issues_android")) {
            _binding.preprIssuesText.setText(FirebaseRemoteConfig.getInstance().getString("message_text_android"));
            _binding.preprIssuesText.setVisibility(View.VISIBLE);
        } else {
            _binding.preprIssuesText.setVisibility(View.GONE);
        }
    }

    private void sendAlert() {
        if (getActivity() == null) {
            return;
        }

        // Built inside runOnUiThread, so sendAlert can be called from any thread.
        getActivity().runOnUiThread(() -> {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Verzenden mislukt");
            alertDialog.setMessage("Het is niet gelukt om te verbinden met KINK. Probeer het nogmaals.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", (dialog, which) -> alertDialog.dismiss());

            try {
                // BadTokenException is thrown when the window is no longer valid, for example
                // while the activity is finishing; the dialog is then just not shown.
                alertDialog.show();
            } catch (WindowManager.BadTokenException ignored) { }
        });
    }

    // Add an image or a video to the message
    private void addAttachment() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        alertDialog.setTitle("Bijlage toevoegen");
        alertDialog.setCancelable(true);

        String message;

        // An attachment counts only when both static fields are set; a half-set pair is cleared to
        // none so the two fields agree again.
        if (MessageHelper.RecordingFileLocation == null || MessageHelper.RecordingFileType == null) {
            message = "Wat voor soort bijlage wil je toevoegen?";
            MessageHelper.RecordingFileLocation = null;
            MessageHelper.RecordingFileType = null;
        } else {
            message = "Een bericht kan maar 1 bijlage bevatten. Met wat voor soort bijlage wil je de huidige vervangen?";
        }
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Annuleren", (dialog, which) -> alertDialog.dismiss());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_attachment, null);
        ImageButton takePhotoButton = dialogView.findViewById(R.id.takePhotoButton);
        ImageButton takeVideoButton = dialogView.findViewById(R.id.takeVideoButton);
        ImageButton choosePhotoButton = dialogView.findViewById(R.id.choosePhotoButton);
        ImageButton deleteAttachmentButton = dialogView.findViewById(R.id.deleteAttachmentButton);
        // Each choice dismisses the dialog first, then starts its own flow.
        takePhotoButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            takePhoto();
        });
        takeVideoButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            recordVideo();
        });
        choosePhotoButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            choosePhoto();
        });
        // Clearing both fields and hiding the indicator means the next message is sent without an
        // attachment.
        deleteAttachmentButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            MessageHelper.RecordingFileType = null;
            MessageHelper.RecordingFileLocation = null;
            _binding.attachmentAddedImage.setVisibility(View.GONE);
        });
        // The delete option is offered only when both attachment fields are set.
        deleteAttachmentButton.setVisibility(
                MessageHelper.RecordingFileLocation != null && MessageHelper.RecordingFileType != null
                        ? View.VISIBLE
                        : View.GONE);
        alertDialog.setView(dialogView);

        alertDialog.show();
    }

    // Take a photo using the device's camera and add it to the message
    private void takePhoto() {
        // Photo and video both ask for CAMERA; only the request code differs, so the activity can
        // tell which flow to start.
        if (getActivity() != null) {
            String[] permissions = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getActivity(), permissions, MainActivity.REQUEST_CAMERA_PERMISSION);
        }
    }

    // Record a video using the device's camera and add it to the message
    private void recordVideo() {
        if (getActivity() != null) {
            String[] permissions = {Manifest.permission.CAMERA};
            // Same CAMERA request as takePhoto, told apart by
            // MainActivity.REQUEST_VIDEO_PERMISSION.
            ActivityCompat.requestPermissions(getActivity(), permissions, MainActivity.REQUEST_VIDEO_PERMISSION);
        }
    }

    // Select an image that is on the device and add it to the message sending
    private void choosePhoto() {
        if (getContext() == null) {
            return;
        }
        Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseIntent.setType("image/*");
        if (getActivity() != null) {
            // Started on the activity, so the result goes to the activity, not this fragment.
            getActivity().startActivityForResult(chooseIntent, MainActivity.REQUEST_IMAGE_CHOOSER);
        }
    }

    // Update the visibility of the message sending based on whether the message can actually be sent
    private void setVisibilityBasedOnText() {
        if (getContext() == null) {
            return;
        }
        // Worked values: 0 chars shows record, hides send and counter; 230 shows send and "50" in
        // the normal color; 250 shows "30" in the warning color; 290 hides both buttons and shows
        // "-10" in the error color.
        int messageLength = _binding.messageSendText.getText().length();
        boolean hasText = messageLength > 0;
        boolean isOverLimit = messageLength > MAX_CHARACTERS;

        Resources.Theme theme = getContext().getTheme();

        // The buttons are left alone while the recording view is visible, so typing does not
        // disturb a recording in progress.
        if (_binding.recordingView.getVisibility() == View.GONE) {
            _binding.messageSendButton.setVisibility(hasText && !isOverLimit ? View.VISIBLE : View.GONE);
            _binding.startRecordingButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
        // "%01d" means at least one digit, so a negative remainder shows with its minus sign.
        _binding.messageLimitText.setText(String.format(Locale.getDefault(), "%01d", MAX_CHARACTERS - messageLength));

        if (isOverLimit) {
            _binding.messageLimitText.setTextColor(getResources().getColor(R.color.colorError, theme));
        } else if (messageLength > MAX_CHARACTERS - 40) {
            _binding.messageLimitText.setTextColor(getResources().getColor(R.color.colorWarning, theme));
        } else if (messageLength >= MAX_CHARACTERS - 60) {
            _binding.messageLimitText.setTextColor(getResources().getColor(R.color.colorText, theme));
        }
        _binding.messageLimitView.setVisibility(messageLength < MAX_CHARACTERS - 60 ? View.GONE : View.VISIBLE);
    }

    // Store a sent message locally and show it in the list
    private void sendMessage(String messageText, String messageId, String personId) {
        // Also guards against a message past the limit.
        if (messageText.length() > MAX_CHARACTERS) {
            return;
        }
        // Three private preference files: "kinkMessages" maps timestamp to text, "kinkMessagesIds"
        // maps timestamp to message ID, and "kinkMessageDetails" holds the single "kinkPersonId".
        if (getContext() != null) {
            SharedPreferences.Editor messageEditor = getContext().getSharedPreferences("kinkMessages", Context.MODE_PRIVATE).edit();
            SharedPreferences.Editor messageIdEditor = getContext().getSharedPreferences("kinkMessagesIds", Context.MODE_PRIVATE).edit();
            SharedPreferences.Editor messageDetailsEditor = getContext().getSharedPreferences("kinkMessageDetails", Context.MODE_PRIVATE).edit();


            // Cache the message text and its ID, keyed by the current timestamp
            String timestamp = Long.toString(new Date().getTime());
            // Both files use the same millisecond key; setupListAdapter sorts the keys as strings,
            // which matches time order while they have the same number of digits.
            messageEditor.putString(timestamp, messageText);
            messageIdEditor.putString(timestamp, messageId);
            // A null person ID never overwrites one stored earlier.
            if (personId != null) {
                messageDetailsEditor.putString("kinkPersonId", personId);

                // Subscribe to the person's topic if push messages are enabled
                if (StorageHelper.pushMessagesEnabled(getContext())) {
                    // The person ID serves as the name of the Firebase Cloud Messaging topic
                    // subscribed to.
                    FirebaseMessaging.getInstance().subscribeToTopic(personId);
                }
            }
            // Each editor is committed separately, so the three files are not written as one
            // atomic step.
            messageEditor.commit();
            messageIdEditor.commit();
            messageDetailsEditor.commit();

            try {
                // The local entry has only its body set and shows as text only until the next
                // refresh replaces the whole list; any failure here is swallowed so the composer
                // reset below still runs.
                PreprMessageResponse tempPreprMessage = new PreprMessageResponse();
                tempPreprMessage.body = messageText;

                if (_messagePreprList == null) {
                    _messagePreprList = new ArrayList<>();
                }
                _messagePreprList.add(tempPreprMessage);
                addMessagesToList();
            } catch (Exception ignored) {}
        }

        // Runs even without a context: clearing the text fires the text watcher, and both
        // attachment fields are reset so the next message starts empty.
        setVisibilityBasedOnText();
        _binding.messageSendProgressBar.setVisibility(View.GONE);
        _binding.messageSendText.setText("");
        MessageHelper.RecordingFileType = null;
        MessageHelper.RecordingFileLocation = null;
        _binding.attachmentAddedImage.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added on every resume because onPause removes them with the remove-all
        // calls.
        ApiMessagingService.addPreprIOExceptionEventListener(this._preprIOListener);
        ApiMessagingService.addInteractionsEventListener(this._interactionsListener);
        // Both buttons stay hidden behind the spinner until addMessagesToList or the I/O listener
        // restores them through setVisibilityBasedOnText.
        _binding.messageSendButton.setVisibility(View.GONE);
        _binding.startRecordingButton.setVisibility(View.GONE);
        _binding.messageSendProgressBar.setVisibility(View.VISIBLE);

        // Re-posts itself, so the list reloads every 60 000 ms for as long as the fragment is
        // resumed.
        _refreshMessagesRunnable = () -> {
            setupListAdapter();
            _refreshMessages.postDelayed(_refreshMessagesRunnable, 60_000);
        };
        // The first delayed run is queued, and setupListAdapter also loads once right away.
        _refreshMessages.postDelayed(_refreshMessagesRunnable, 60_000);
        setupListAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop before the listeners go, so no new fetch starts while paused.
        _refreshMessages.removeCallbacks(_refreshMessagesRunnable);

        ApiMessagingService.removeAllPreprIOExceptionEventListeners();
        ApiMessagingService.removeAllInteractionsEventListeners();
    }

    private void setupListAdapter() {
        if (getContext() == null) {
            return;
        }
        SharedPreferences messageIdsPrefs = getContext().getSharedPreferences("kinkMessagesIds", Context.MODE_PRIVATE);
        SharedPreferences messageDetailsPrefs = getContext().getSharedPreferences("kinkMessageDetails", Context.MODE_PRIVATE);
        // TreeSet orders the timestamp keys, so messageIds are oldest first; a missing value
        // becomes "".
        SortedSet<String> idTimestamps = new TreeSet<>(messageIdsPrefs.getAll().keySet());
        List<String> messageIds = new ArrayList<>();

        for (String key : idTimestamps) {
            messageIds.add(messageIdsPrefs.getString(key, ""));
        }
        String personId = messageDetailsPrefs.getString("kinkPersonId", null);

        // A GridLayoutManager with one span lays the items out as a single column; it is set again
        // on every refresh.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _binding.itemList.setFocusable(false);
        _binding.itemList.setLayoutManager(gridLayoutManager);

        // Without a person ID the messages can't be fetched online
        if (personId == null) {
            // Use the locally cached messages
            SharedPreferences messagesPrefs = getContext().getSharedPreferences("kinkMessages", Context.MODE_PRIVATE);
            SortedSet<String> messageTimestamps = new TreeSet<>(messagesPrefs.getAll().keySet());
            _messagePreprList = new ArrayList<>();
            for (String key : messageTimestamps) {
                PreprMessageResponse tempPreprMessage = new PreprMessageResponse();
                tempPreprMessage.body = messagesPrefs.getString(key, "");
                _messagePreprList.add(tempPreprMessage);
            }
            addMessagesToList();
        } else {
            // The reply arrives through _interactionsListener, which calls addMessagesToList.
            ApiMessagingService.getInteractions(getContext(), messageIds);
        }
    }

    // Add messages to the recyclerview list
    private void addMessagesToList() {
        // A new adapter is built on each update instead of changing the old one; the list then
        // scrolls to the last, newest item, and the buttons and spinner are restored.
        final ContactAdapter messageAdapter = new ContactAdapter(_messagePreprList);
        _binding.itemList.setAdapter(messageAdapter);
        _binding.itemList.scrollToPosition(messageAdapter.getItemCount() - 1);
        setVisibilityBasedOnText();
        _binding.messageSendProgressBar.setVisibility(View.GONE);
    }

    /**
     * Nothing to prepare here; all setup happens in onCreateView and onResume.
     */
    public @Override
    void initFragment(Context context) {
    }

    // Open a new activity to show the selected message
    public void openMessageMedia(PreprMessageResponse selectedMessage) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            Intent intent = new Intent(getContext(), MessagePlaybackActivity.class);
            // Passed as the "message" extra; this compiles only because PreprMessageResponse is
            // Serializable or Parcelable.
            intent.putExtra("message", selectedMessage);
            activity.startActivity(intent);
        }
    }
}
