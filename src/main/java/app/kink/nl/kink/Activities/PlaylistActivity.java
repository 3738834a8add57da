/*
 * Lets the user add one track, passed in the "track" intent extra, to one of their Spotify
 * playlists or to a new one. On creation it sets up two callbacks and requests the playlists. The
 * first callback fills the list and stores the user name. The second runs when a playlist is
 * tapped. Either add action sends the track's uri through ApiSpotifyService and closes the screen.
 * Both callback registries are static on other classes, so onDestroy clears them.
 */
package app.kink.nl.kink.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.kink.nl.kink.Adapters.PlaylistsAdapter;
import app.kink.nl.kink.Events.EventPlaylistsReceivedListener;
import app.kink.nl.kink.Models.SpotifyPlaylist;
import app.kink.nl.kink.Models.SpotifyPlaylistObject;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSpotifyService;
import app.kink.nl.kink.databinding.ActivityPlaylistBinding;

public class PlaylistActivity extends AppCompatActivity {
    private ActivityPlaylistBinding _binding;

    // Incoming data
    private SpotifyPlaylist _track;

    // Existing data
    private String _username;

    // Listeners
    private EventPlaylistsReceivedListener _playlistsReceivedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityPlaylistBinding.inflate(getLayoutInflater());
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

        // Subscribe to received listener
        _playlistsReceivedListener = this::setupPlaylistsAdapter;
        // Registers on a static list in PlaylistsAdapter, so a tap on a playlist row reaches
        // addToExistingPlaylist with that playlist's id; onDestroy removes it again.
        PlaylistsAdapter.addPlaylistEventListener(this::addToExistingPlaylist);

        // Without the "track" extra no playlists are requested, and the list stays as the layout
        // left it.
        if (getIntent().hasExtra("track")) {
            _track = (SpotifyPlaylist)getIntent().getSerializableExtra("track");
            getPlaylists();
        }
    }

    @Override
    protected void onDestroy() {
        // Both calls clear every listener in those static registries, not only this activity's, so
        // no callback reaches a destroyed activity.
        PlaylistsAdapter.removeAllPlaylistListeners();
        ApiSpotifyService.removeAllPlaylistsReceivedListeners();
        super.onDestroy();
    }

    // Gets the playlists
    private void getPlaylists() {
        _binding.playlistProgressBar.setVisibility(View.VISIBLE);
        _binding.playlistList.setVisibility(View.INVISIBLE);

        // Registered before the request is made, so the listener is already in place when the
        // response is handed to listeners.
        ApiSpotifyService.addPlaylistsReceivedListener(_playlistsReceivedListener);
        ApiSpotifyService.getPlaylists(this);
    }

    // Sets up the adapter for the playlists
    private void setupPlaylistsAdapter(SpotifyPlaylistObject playlistsObject) {
        // Unregisters at once, so the listener fires only once: a later playlists response will
        // not rebuild the list.
        ApiSpotifyService.removeAllPlaylistsReceivedListeners();

        _username = playlistsObject.userName;

        // An IllegalStateException while attaching the adapter is swallowed; the spinner is still
        // hidden and the list shown below.
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            PlaylistsAdapter adapter = new PlaylistsAdapter(playlistsObject);
            _binding.playlistList.setFocusable(false);
            _binding.playlistList.setAdapter(adapter);
            _binding.playlistList.setLayoutManager(linearLayoutManager);
        } catch (IllegalStateException ise) {
            // ignore
        }

        _binding.playlistProgressBar.setVisibility(View.GONE);
        _binding.playlistList.setVisibility(View.VISIBLE);
    }

    // Add this track to a new playlist
    public void onClickCreateNewPlaylist(View view) {
        ApiSpotifyService.createPlaylistAndAddTrack(this, _username, _track.uri);
        // finish() follows the request straight away; the screen does not wait for the result.
        finish();
    }

    // Add this track to an existing playlist
    public void addToExistingPlaylist(String playlistId) {
        ApiSpotifyService.addTrackToPlaylist(this, playlistId, _track.uri);
        finish();
    }

}
