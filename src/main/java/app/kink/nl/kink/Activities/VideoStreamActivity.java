/*
 * Plays the station's live video in an ExoPlayer view and dresses the screen with the app's custom
 * toolbar, which shows only a back button. onCreate builds the views and toolbar once, while
 * onStart and onStop pair up on every visibility change to create and release the player. The
 * toolbar part is skipped for layouts that lack it.
 */
package app.kink.nl.kink.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.kink.nl.kink.R;
import app.kink.nl.kink.databinding.ActivityVideoStreamBinding;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

/**
 * Plays the station's live video. The player exists while the screen is visible: it starts in
 * onStart and is released in onStop.
 */
public class VideoStreamActivity extends AppCompatActivity {
    /**
     * The fixed address handed unchanged to MediaItem.fromUri on every onStart.
     */
    public static final String VIDEO_STREAM = "https://playerservices.streamtheworld.com/api/livestream-redirect/KINK_VIDEO.mp4";

    private ActivityVideoStreamBinding _binding;
    private ExoPlayer _player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityVideoStreamBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        // Only some layouts of this screen have a toolbar.
        if (_binding.kinkToolbar != null) {
            // The toolbar must become the support action bar first, or getSupportActionBar below
            // returns nothing to customise.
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
                // INVISIBLE rather than GONE keeps the button's space, so the custom toolbar
                // layout keeps its shape.
                menuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new player on each start, because onStop releases the previous one and a released
        // ExoPlayer cannot be reused.
        _player = new ExoPlayer.Builder(this).build();
        _binding.exoPlayerView.setPlayer(_player);
        _player.setMediaItem(MediaItem.fromUri(VIDEO_STREAM));
        _player.prepare();
        // With playWhenReady true, playback begins by itself once prepare has buffered enough of
        // the stream.
        _player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        // The view is detached before release, so it never holds a released player.
        _binding.exoPlayerView.setPlayer(null);
        _player.release();
        // Cleared so nothing refers to the released player; the next onStart builds a fresh one
        // before any use.
        _player = null;

        super.onStop();
    }
}
