/*
 * Exercises the message page that MainActivity shows after its contact nav button is pressed. It
 * covers text, camera photo, gallery image, video and voice messages, the phone-number and name
 * dialog's checks, sends and fetches with the server stopped, and opening a message's media in
 * MessagePlaybackActivity. @Before opens the page and @After destroys the activity. The helpers
 * act as a user would: attach and grant answer the page's dialogs and permission requests, send
 * and recordVoice add a message and wait for a row count, and shown, sentIds and tap read the
 * adapter's dataset, the stored ids and a row. StandInServer is stopped to force failures and
 * restarted in a finally block.
 */
package app.kink.nl.kink.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Activities.MainActivity;
import app.kink.nl.kink.Activities.MessagePlaybackActivity;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.Models.PreprMessageResponse;
import app.kink.nl.kink.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.MessagingStandIn;
import standin.StandInServer;

/** Messages to the studio on MainActivity's page 2, and playing their media. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends StandInTest {
    private ActivityController<MainActivity> _controller;
    private MainActivity _activity;
    /**
     * Records the activities that _activity started and the permissions it requested.
     */
    private ShadowActivity _shadow;
    private RecyclerView _list;
    private EditText _text;

    @Before
    public void openContactPage() {
        // FileProvider keeps the folders of the first test's app in a static cache
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Host.startFirebase();
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = _controller.get();
        _shadow = shadowOf(_activity);
        // The page's fragment exists only after the nav button switches to it; its view is then
        // looked up among the fragment manager's fragments.
        _activity.findViewById(R.id.nav_button_contact).performClick();
        View page = _activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactFragment).findFirst().get().getView();
        _list = page.findViewById(R.id.itemList);
        _text = page.findViewById(R.id.messageSendText);
    }

    @After
    public void closeActivity() {
        // The services keep their listeners in static lists: a paused, destroyed page leaves them or goes inert
        _controller.pause().stop().destroy();
    }

    @Test
    public void messagesWithAttachmentsAreSentAndAReplyShowsAfterTheNextFetch() throws Exception {
        // On a page whose view was taken down and built again
        View page = Host.rebuildView(_activity, ContactFragment.class);
        // The fields are pointed at the new view's widgets, because the ones found in @Before
        // belong to the view that was taken down.
        _list = page.findViewById(R.id.itemList);
        _text = page.findViewById(R.id.messageSendText);

        // The first send asks for phone number and name
        _text.setText("Hallo studio");
        // With no number and name stored yet, the send button opens the details dialog, which
        // enterDetails fills in and confirms.
        _activity.findViewById(R.id.messageSendButton).performClick();
        enterDetails("0612345670", "Kees");
        awaitListSize(1);

        // 201 is the request code that the camera photo choice is expected to use; grant asserts
        // it.
        attach(R.id.takePhotoButton, 201);
        ShadowActivity.IntentForResult camera = _shadow.getNextStartedActivityForResult();
        // The shadow camera writes nothing, so the file the page is expected to read is written
        // here before the result is returned; one byte is enough.
        Files.write(new File(_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kinkPhoto.jpeg").toPath(), new byte[]{1});
        _shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        send("Foto", 2);

        // Picking from the gallery requests no permission, so 0 makes attach skip grant.
        attach(R.id.choosePhotoButton, 0);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver hands back this one-byte stream when the page opens the
        // picked URI.
        shadowOf(_activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{2}));
        _shadow.receiveResult(_shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        send("Plaatje", 3);

        recordVoice(4);

        // sentIds orders the stored ids by their preference key, so the reply is attached to the
        // first message sent.
        assertNotNull(MessagingStandIn.addReply(sentIds().get(0), "Dag Kees!"));
        // The page fetches the messages every minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Five rows: the four sent messages plus the reply, which comes only with the fetch that
        // the 60 s advance triggers.
        awaitListSize(5);
        List<PreprMessageResponse> messages = shown();
        // The order is asserted exactly, so the reply must come after every sent message.
        assertEquals(List.of("Hallo studio", "Foto", "Plaatje", "Audiobericht", "Dag Kees!"),
                     messages.stream().map(m -> m.body).toList());
        assertTrue(messages.get(4).isResponse);
        assertNotNull(messages.get(1).photo_url);
        assertNotNull(messages.get(2).photo_url);
        assertNotNull(messages.get(3).audio_url);
        // The rebuilt page opens a tapped message's media once
        _shadow.clearNextStartedActivities();
        tap(3);
        assertEquals(MessagePlaybackActivity.class.getName(), _shadow.getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the tap was handled twice; null proves it started
        // exactly one.
        assertNull(_shadow.getNextStartedActivity());

        // A fetch that fails gives the buttons back
        StandInServer.stop();
        try {
            // The pause and resume are expected to start a fetch against the stopped server; the
            // wait ends once recording is offered again.
            _controller.pause().resume();
            Host.runUntil(() -> _activity.findViewById(R.id.startRecordingButton).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, _activity.findViewById(R.id.messageSendProgressBar).getVisibility());
        } finally {
            // Restarted in finally, so a failed assertion does not leave later tests without a
            // server.
            StandInServer.start();
        }
    }

    @Test
    public void refusedInputsAndAnUnreachableStudioAreReported() throws Exception {
        _text.setText("Hallo");
        _activity.findViewById(R.id.messageSendButton).performClick();
        enterDetails("0612345670", "");
        // An empty name is refused with its own message.
        assertEquals("Vul jouw naam in.", lastDialogMessage());
        _activity.findViewById(R.id.messageSendButton).performClick();
        enterDetails("061234567", "Kees");
        // Nine digits are refused for their length; only the start of the message is compared.
        assertTrue(lastDialogMessage().startsWith("Het telefoonnummer heeft niet de juiste lengte."));
        _text.setText("");
        _activity.findViewById(R.id.messageSendButton).performClick();
        enterDetails("0612345670", "Kees");
        // Valid details but no text: the empty message is refused.
        assertEquals("Niet vergeten eerst een bericht in te vullen.", lastDialogMessage());
        // None of the refused attempts stored the name.
        assertNull(_activity.getSharedPreferences("kinkMessageDetails", 0).getString("name", null));

        StandInServer.stop();
        try {
            _text.setText("Hallo");
            _activity.findViewById(R.id.messageSendButton).performClick();
            enterDetails("0612345670", "Kees");
            // The failure comes after the request fails, so the test waits on the latest dialog's
            // title.
            Host.runUntil(() -> "Verzenden mislukt".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            // No id was stored, so nothing counts as sent, and the send button is visible again.
            assertTrue(sentIds().isEmpty());
            assertEquals(View.VISIBLE, _activity.findViewById(R.id.messageSendButton).getVisibility());
        } finally {
            StandInServer.start();
        }
        // Number and name are kept now: an empty message is refused and recording stays at hand
        _text.setText("");
        _activity.findViewById(R.id.messageSendButton).performClick();
        assertEquals("Niet vergeten eerst een bericht in te vullen.", lastDialogMessage());
        assertEquals(View.VISIBLE, _activity.findViewById(R.id.startRecordingButton).getVisibility());
    }

    @Test
    public void aTappedVideoOrVoiceMessagePlays() throws Exception {
        // With details stored beforehand, no send opens the details dialog; commit writes them at
        // once, before the page reads them.
        _activity.getSharedPreferences("kinkMessageDetails", 0).edit()
                .putString("phoneNumber", "0687654320").putString("name", "Anna").commit();
        // 202 is the request code that the video choice is expected to use.
        attach(R.id.takeVideoButton, 202);
        ShadowActivity.IntentForResult camera = _shadow.getNextStartedActivityForResult();
        // As the camera's video, media the player reads without a video decoder: the stand-in stream's tone
        try (InputStream tone = new URL("https://playerservices.streamtheworld.com/api/livestream-redirect/T.wav").openStream()) {
            // Written under the folder and name that the page is expected to read the recorded
            // video from.
            Files.write(new File(_activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "kinkVideo.mp4").toPath(), tone.readAllBytes());
        }
        _shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The rows follow the send order: 0 video, 1 voice, 2 text only.
        send("Video", 1);
        recordVoice(2);
        send("Zonder media", 3);
        // A minute's advance runs the page's periodic fetch, which brings the media URLs the
        // server assigned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Host.runUntil(() -> shown().get(0).video_url != null);

        // A message without media opens nothing
        _shadow.clearNextStartedActivities();
        tap(2);
        assertNull(_shadow.getNextStartedActivity());

        // The host's MediaPlayer plays only sources it is told of, without reading them; this one
        // takes 2 s to get ready, which the screen doesn't wait for
        String voice = shown().get(1).audio_url;
        // MediaInfo(1000, 2000) is a 1000 ms duration with a 2000 ms preparation delay, so the
        // player is ready only after two seconds of the shadow clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 2000));
        long opened = SystemClock.uptimeMillis();
        ActivityController<MessagePlaybackActivity> voicePlayback = openPlayback(1);
        // Opening must return before the preparation delay has passed, which shows the screen
        // prepares without blocking.
        assertTrue(SystemClock.uptimeMillis() - opened < 2000);
        // The screen's MediaPlayer is read from its private _player field by reflection.
        MediaPlayer audio = ReflectionHelpers.getField(voicePlayback.get(), "_player");
        // STARTED is reached only once preparation ends and the screen has started playing.
        Host.runUntil(() -> shadowOf(audio).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(voice), shadowOf(audio).getDataSource());
        // Its button pauses it; closed, the screen releases it
        voicePlayback.get().findViewById(R.id.messagePlayPauseButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(audio).getState());
        voicePlayback.pause().stop().destroy();
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());

        ActivityController<MessagePlaybackActivity> playback = openPlayback(0);
        Player player = ((PlayerView) playback.get().findViewById(R.id.messagePlayerView)).getPlayer();
        assertEquals(shown().get(0).video_url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        // playWhenReady shows that the screen asked to play as soon as the video is ready.
        assertTrue(player.getPlayWhenReady());
        // The short test video can end between two looks, so the player's own report of playing counts
        AtomicBoolean played = new AtomicBoolean(player.isPlaying());
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // compareAndSet from false keeps the first true, so the false that follows when
                // the video ends cannot clear it.
                played.compareAndSet(false, isPlaying);
            }
        });
        Host.runUntil(played::get);
        playback.pause().stop().destroy();
        // Back to idle after destroy shows that the screen stopped its player.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /**
     * Taps a row, asserts it started MessagePlaybackActivity and builds that activity from the
     * intent, since Robolectric only records it.
     */
    private ActivityController<MessagePlaybackActivity> openPlayback(int position) {
        tap(position);
        Intent intent = _shadow.getNextStartedActivity();
        assertEquals(MessagePlaybackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessagePlaybackActivity.class, intent).setup();
    }

    /**
     * Sends a voice message: it clears the text, presses record, grants the microphone under
     * request code 200, writes the recording, calls the activity's done handler and waits for
     * listSize rows.
     */
    private void recordVoice(int listSize) throws Exception {
        _text.setText("");
        _activity.findViewById(R.id.startRecordingButton).performClick();
        grant(200, Manifest.permission.RECORD_AUDIO);
        // The host's MediaRecorder writes nothing: the test does, where the recorder was told to
        Files.write(new File(_activity.getExternalCacheDir(), "kinkRecording.m4a").toPath(), new byte[]{3});
        _activity.onClickRecordingDone(null);
        awaitListSize(listSize);
    }

    /**
     * Fills in the latest dialog, taken to be the details dialog, confirms it and idles the main
     * looper so the send it starts is handled.
     */
    private void enterDetails(String phoneNumber, String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialogPhoneNumber)).setText(phoneNumber);
        ((EditText) dialog.findViewById(R.id.dialogName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an attachment kind in the page's dialog, granting the camera or microphone when asked. */
    private void attach(int button, int permissionRequest) {
        _activity.findViewById(R.id.addAttachmentButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        // 0 marks a choice that requests no permission, such as the gallery; any other code is
        // answered as a camera grant.
        if (permissionRequest != 0)
            grant(permissionRequest, Manifest.permission.CAMERA);
    }

    private void grant(int requestCode, String permission) {
        // Fails if the page asked with another request code than the one the test expects.
        assertEquals(requestCode, _shadow.getLastRequestedPermission().requestCode);
        _activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera starts half a second after the permission
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void send(String text, int listSize) throws InterruptedException {
        _text.setText(text);
        _activity.findViewById(R.id.messageSendButton).performClick();
        awaitListSize(listSize);
    }

    private void awaitListSize(int size) throws InterruptedException {
        // Polls until the adapter exists and holds exactly this many rows.
        Host.runUntil(() -> _list.getAdapter() != null && _list.getAdapter().getItemCount() == size);
    }

    private List<PreprMessageResponse> shown() {
        // Reads the adapter's private _dataset by reflection; the list object itself is returned,
        // so later fetches can change what it holds.
        return ReflectionHelpers.getField(_list.getAdapter(), "_dataset");
    }

    /** Taps the list's row at position as it shows there. */
    @SuppressWarnings("unchecked")
    private void tap(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) _list.getAdapter();
        // Creates and binds a new holder rather than finding one in the RecyclerView, so the tap
        // works even for a row that is not laid out; view type 0 is used for every position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(_list, 0);
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
    }

    /** The sent message ids the page stored, oldest first. */
    private List<String> sentIds() {
        // TreeMap sorts the preference entries by key, and String.valueOf turns each value into
        // text whatever type it was stored as.
        return new ArrayList<>(new TreeMap<>(_activity.getSharedPreferences("kinkMessagesIds", 0).getAll()).values())
                .stream().map(String::valueOf).toList();
    }

    private static String lastDialogMessage() {
        // Reads the message of the most recent dialog; the asserts compare the exact text the page
        // showed.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
