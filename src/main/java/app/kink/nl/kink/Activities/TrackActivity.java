package app.kink.nl.kink.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.kink.nl.kink.BuildConfig;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.SpotifyTracksObject;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;
import app.kink.nl.kink.Service.ApiSpotifyService;
import app.kink.nl.kink.databinding.ActivityTrackBinding;

/**
 * Shows one song, passed in as the extras artist, title and albumArtUrl, with links to it on
 * Apple Music and Spotify. The Spotify button signs in through Spotify's authorize page, whose
 * return link (the redirect below) comes back to this activity with a code; the song is then
 * looked up on Spotify and PlaylistActivity adds it to a playlist.
 */
public class TrackActivity extends AppCompatActivity {
    /**
     * The same redirect that ApiSpotifyService sends when it trades the code for a token.
     */
    private static final String SPOTIFY_REDIRECT_URI = BuildConfig.SPOTIFY_CALLBACK_SCHEME + "://spotify-login-callback";

    /**
     * Static, so an instance started by the sign-in's return link, which carries no extras, still
     * knows the song the sign-in began from.
     */
    private static String _artist;
    private static String _title;
    private static String _albumArtUrl;

    private ActivityTrackBinding _binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityTrackBinding.inflate(getLayoutInflater());
        View view = _binding.getRoot();
        setContentView(view);

        setSupportActionBar(_binding.kinkToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(View.inflate(this, R.layout.toolbar_kink, null));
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

        // Once "artist" is present, all three fields are overwritten together, so a missing title
        // or art becomes null instead of keeping the previous song's.
        if (getIntent().hasExtra("artist")) {
            _artist = getIntent().getStringExtra("artist");
            _title = getIntent().getStringExtra("title");
            _albumArtUrl = getIntent().getStringExtra("albumArtUrl");
        }

        _binding.artistTextView.setText(_artist);
        _binding.titleTextView.setText(_title);
        NowPlayingHelper.setAlbumArtToImageView(this, _binding.fullAlbumArtView, _albumArtUrl);

        // Apple Music listeners cannot be removed, so one of a closed screen stays silent. A song
        // the search does not find fires no event, and nothing opens.
        ApiSongsService.addAppleEventListener(url -> {
            if (!isDestroyed()) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        // getItunesUrl returns nothing here; the url arrives through the listener registered
        // above.
        _binding.appleMusicButton.setOnClickListener(v -> ApiSongsService.getItunesUrl(this, _artist, _title));
        _binding.spotifyButton.setOnClickListener(v -> signInToSpotify());
        // PlaylistActivity finishes as soon as it has asked for the track to be added, so the
        // confirmation that it was added shows here.
        ApiSpotifyService.addDoneListener(this::trackAdded);

        // Also handles a return link that started a new instance, when this activity was no longer
        // on top.
        takeSpotifyCode(getIntent());
    }

    /**
     * The sign-in's return link arrives here when this activity is still on top (singleTop).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the passed intent, since getIntent() still returns the one that created the
        // activity.
        takeSpotifyCode(intent);
    }

    @Override
    protected void onDestroy() {
        // The service holds its listeners statically, so they are cleared with the screen.
        ApiSpotifyService.removeAllTrackReceivedListeners();
        ApiSpotifyService.removeAllDoneListeners();
        ApiSpotifyService.removeAllIOExceptionEventListeners();
        super.onDestroy();
    }

    private void signInToSpotify() {
        // With response_type "code", the return link carries a "code" query parameter, which
        // takeSpotifyCode reads.
        Uri authorizeUri = Uri.parse("https://accounts.spotify.com/authorize").buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", SPOTIFY_REDIRECT_URI)
                // PlaylistActivity reads the user's playlists, creates one and adds to them.
                .appendQueryParameter("scope", "playlist-read-private playlist-modify-private playlist-modify-public")
                .build();
        // The authorize page opens outside the app; the user comes back through the redirect link.
        startActivity(new Intent(Intent.ACTION_VIEW, authorizeUri));
    }

    /**
     * Takes the code of the sign-in's return link into Constants.SPOTIFY_ACCESS_TOKEN, where
     * ApiSpotifyService trades it for a token, and looks the song up. Any other intent, or a
     * return without a code (sign-in refused), does nothing.
     */
    private void takeSpotifyCode(Intent intent) {
        Uri data = intent.getData();
        String code = data != null ? data.getQueryParameter("code") : null;
        // Without a song, for example after the process restarted and the static fields reset, the
        // code is ignored, as there is nothing to search for.
        if (code == null || _artist == null) return;

        Constants.SPOTIFY_ACCESS_TOKEN = code;

        // Registered before the request, because a cached token answers at once.
        ApiSpotifyService.addTrackReceivedListener(this::openPlaylists);
        ApiSpotifyService.addIOExceptionEventListener(this::showSpotifyError);
        // The same "artist - title" query as the Apple Music search.
        ApiSpotifyService.getTrack(this, _artist + " - " + _title);
    }

    /**
     * Sends the first Spotify match to PlaylistActivity; a missing or empty result shows a message
     * instead.
     */
    private void openPlaylists(SpotifyTracksObject result) {
        // Unsubscribes on the first reply, like PlaylistActivity does with its playlists.
        ApiSpotifyService.removeAllTrackReceivedListeners();
        ApiSpotifyService.removeAllIOExceptionEventListeners();

        if (result.tracks == null || result.tracks.items == null || result.tracks.items.isEmpty()) {
            Toast.makeText(this, "Dit nummer staat niet op Spotify.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, PlaylistActivity.class);
        // Only the first match is used, however many results came back.
        intent.putExtra("track", result.tracks.items.get(0));
        startActivity(intent, null);
    }

    private void trackAdded() {
        Toast.makeText(this, "Het nummer staat in je playlist.", Toast.LENGTH_LONG).show();
    }

    /**
     * Either reply clears both listeners, so every sign-in registers exactly one pair in
     * takeSpotifyCode and an error leaves no openPlaylists waiting.
     */
    private void showSpotifyError(String message) {
        ApiSpotifyService.removeAllTrackReceivedListeners();
        ApiSpotifyService.removeAllIOExceptionEventListeners();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
