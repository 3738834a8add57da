/*
 * Robolectric tests of TrackActivity, the song screen started from ListenFragment, and of
 * PlaylistActivity, which it opens. The track helper builds the screen with artist, title and
 * album art extras. next polls until the screen starts another activity. signIn completes the
 * Spotify sign-in: it follows the authorize intent to StandInServer's sign-in page, reads the
 * redirect location without following it, and delivers that link back through newIntent. The tests
 * check that the song is shown and that Apple Music and Spotify sign-in lead on. They also cover a
 * song that cannot be found, adding the song to an existing or a new playlist, and a single search
 * run by calls waiting for a token. Static listeners and the queue listener are removed at the
 * end, since they outlive the activity.
 */
package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.BuildConfig;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.VolleyHelper;
import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.Models.SpotifyPlaylist;
import app.kink.nl.kink.Models.SpotifyPlaylistObject;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSpotifyService;

import com.android.volley.RequestQueue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.MusicServices;

/** Song detail, Spotify sign-in, adding the song to a playlist. */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest extends StandInTest {
    /**
     * Set inside the polling lambda in next, which cannot assign a local variable.
     */
    private Intent _started;

    /** As ListenFragment starts it. */
    private static ActivityController<TrackActivity> track(String artist, String title) {
        // The same extras ListenFragment sets when it opens the song screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("artist", artist).putExtra("title", title).putExtra("albumArtUrl", "https://images.station.example/a.png");
        return Robolectric.buildActivity(TrackActivity.class, intent).setup();
    }

    private Intent next(TrackActivity activity) throws InterruptedException {
        // Polls until the shadow records a started activity, then keeps and returns that intent.
        Host.runUntil(() -> (_started = shadowOf(activity).getNextStartedActivity()) != null);
        return _started;
    }

    /** Spotify button; the stand-in's sign-in page redirects, and its Location comes back as the declared link. */
    private void signIn(ActivityController<TrackActivity> controller) throws Exception {
        // The Spotify button starts an ACTION_VIEW intent that opens the authorize page.
        controller.get().findViewById(R.id.spotifyButton).performClick();
        Intent authorize = next(controller.get());
        assertEquals(Intent.ACTION_VIEW, authorize.getAction());
        HttpURLConnection connection = (HttpURLConnection) new URL(authorize.getDataString()).openConnection();
        // Redirects are not followed, so the 302 response and its Location header can be read
        // directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
        // The manifest must route the callback link to TrackActivity, or sign-in could never
        // return to this screen.
        assertEquals(TrackActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // newIntent hands the callback link to the running activity, as a browser returning to the
        // app would.
        controller.newIntent(link);
        // After the callback, the static access token equals the code query parameter of the link.
        assertEquals(link.getData().getQueryParameter("code"), Constants.SPOTIFY_ACCESS_TOKEN);
    }

    @Test
    public void showsTheSongOpensAppleMusicAndSignsInToSpotify() throws Exception {
        ActivityController<TrackActivity> controller = track("Glasshouse Riot", "Paper Sky");
        TrackActivity activity = controller.get();
        assertEquals("Glasshouse Riot", ((TextView) activity.findViewById(R.id.artistTextView)).getText().toString());
        assertEquals("Paper Sky", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());

        activity.findViewById(R.id.appleMusicButton).performClick();
        // Apple Music opens an ACTION_VIEW intent for the song's page in the catalogue.
        assertEquals("https://music.apple.com/nl/song/paper-sky/1700000102", next(activity).getDataString());

        signIn(controller);
        // After sign-in, the screen looks the song up and starts PlaylistActivity with it as a
        // serializable track extra.
        Intent playlists = next(activity);
        assertEquals(PlaylistActivity.class.getName(), playlists.getComponent().getClassName());
        assertEquals("spotify:track:Al9Nrta5D5UwHn59qZjlls", ((SpotifyPlaylist) playlists.getSerializableExtra("track")).uri);
        controller.destroy();
    }

    @Test
    public void aSongTheCatalogueLacksOpensNothing() throws Exception {
        // The catalogue has no match for this song, so neither button may start anything.
        ActivityController<TrackActivity> controller = track("Nobody", "Nothing Here");
        controller.get().findViewById(R.id.appleMusicButton).performClick();
        signIn(controller);
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Dit nummer staat niet op Spotify.", ShadowToast.getTextOfLatestToast());
        // The main looper is idled so that any start posted after the toast would be recorded
        // before the test asserts there is none.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void addsTheSongToAnExistingOrANewPlaylist() throws Exception {
        ActivityController<TrackActivity> trackController = track("Saturn Vandals", "Orbit Riot");
        signIn(trackController);
        Intent intent = next(trackController.get());
        String uri = ((SpotifyPlaylist) intent.getSerializableExtra("track")).uri;

        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.playlistList);
        // Both the adapter and the view holder at position 1 must exist before that row can be
        // read or tapped.
        Host.runUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Zondagochtend", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.playlistName)).getText().toString());
        // Tapping a playlist finishes the screen and adds the song asynchronously; the toast
        // signals completion.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Het nummer staat in je playlist.", ShadowToast.getTextOfLatestToast());
        // The added song comes before the track the playlist already held.
        assertEquals(List.of(uri, "spotify:track:uhOtFTeoWxhM5xo2leiLiM"), MusicServices.playlistTracks("Zondagochtend"));

        // A second screen built from the same intent is used to test the new-playlist button.
        activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        PlaylistActivity playlists = activity;
        Host.runUntil(() -> ((RecyclerView) playlists.findViewById(R.id.playlistList)).getAdapter() != null);
        activity.findViewById(R.id.newPlaylistButton).performClick();
        // The new playlist is polled until it exists and holds a track, because it is created and
        // filled asynchronously.
        Host.runUntil(() -> MusicServices.playlistTracks("Gehoord op KINK") != null && !MusicServices.playlistTracks("Gehoord op KINK").isEmpty());
        assertEquals(List.of(uri), MusicServices.playlistTracks("Gehoord op KINK"));
        trackController.destroy();
    }

    /** Calls waiting together for a token each run, once, also after a code the token endpoint refused. */
    @Test
    public void callsWaitingForATokenRunOnceEach() throws Exception {
        // The token of an earlier sign-in has expired
        ReflectionHelpers.setStaticField(ApiSpotifyService.class, "_expirationDate", new Date(0));
        // The screen is built after the stored token has expired, so its calls must wait for a new
        // token.
        ActivityController<TrackActivity> controller = track("Glasshouse Riot", "Paper Sky");
        // A callback carrying a code the token endpoint refuses ends with a toast, which the test
        // waits for before going on.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.SPOTIFY_CALLBACK_SCHEME + "://spotify-login-callback?code=refused")));
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        List<String> searches = new ArrayList<>();
        // Records each queued Spotify search request, so the test can count how many searches the
        // song lookup sent.
        RequestQueue.RequestEventListener sent = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().startsWith("https://api.spotify.com/v1/search"))
                searches.add(request.getUrl());
        };
        VolleyHelper.getVolleyQueue(controller.get()).addRequestEventListener(sent);
        SpotifyPlaylistObject[] playlists = new SpotifyPlaylistObject[1];
        // Captures the playlists delivered to the static listener.
        ApiSpotifyService.addPlaylistsReceivedListener(received -> playlists[0] = received);
        signIn(controller);
        // The playlists asked for while the song's token is on its way
        ApiSpotifyService.getPlaylists(controller.get());
        assertEquals(PlaylistActivity.class.getName(), next(controller.get()).getComponent().getClassName());
        Host.runUntil(() -> playlists[0] != null);
        // Exactly one search was queued, so the waiting song lookup ran once, even after the
        // refused code.
        assertEquals(1, searches.size());
        // Both listeners are static or shared, so they are removed here to keep them out of later
        // tests.
        VolleyHelper.getVolleyQueue(controller.get()).removeRequestEventListener(sent);
        ApiSpotifyService.removeAllPlaylistsReceivedListeners();
        controller.destroy();
    }
}
