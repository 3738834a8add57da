/*
 * Plays back one message passed in the intent's "message" extra: its audio through a MediaPlayer,
 * its photo in an image view, or its video through an ExoPlayer. onCreate notes whether the app's
 * stream was active and stops it, then picks one medium, and onClickPlayPause restarts or pauses
 * that medium. onDestroy releases both players and, if the stream had been active, starts it again
 * with the artist and title kept in AudioPlayerHelper.
 */
package app.kink.nl.kink.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Models.PreprMessageResponse;
import app.kink.nl.kink.databinding.ActivityMessagePlaybackBinding;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import java.io.IOException;

import nl.dravatro.audioPlayer.Enums.PlaybackStateType;
import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

public class MessagePlaybackActivity extends AppCompatActivity {

    private PreprMessageResponse _message;
    /**
     * Created with the activity and reused for every audio play; playAudio resets it before each
     * new source.
     */
    private MediaPlayer _player = new MediaPlayer();
    private ActivityMessagePlaybackBinding _binding;
    /**
     * Set once in onCreate and read only in onDestroy to decide whether the stream is restarted.
     */
    private boolean _playerWasPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityMessagePlaybackBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        // Pause any currently playing audio
        if(AudioPlayerHelper.StreamPlaybackState != null) {
            // A null state counts as not playing; any state other than STATE_STOPPED counts as
            // playing, so the stream is resumed on exit.
            _playerWasPlaying = AudioPlayerHelper.StreamPlaybackState != PlaybackStateType.STATE_STOPPED;
        }
        else {
            _playerWasPlaying = false;
        }
        // The stream is stopped even when it was not playing, so the message never plays over it.
        AudioPlayerHelper.Instance().stopAudioStream(this);
        AudioPlayerHelper.Instance().cleanUp(this);

        // Hide play pause button
        _binding.messagePlayPauseButton.setVisibility(View.GONE);

        // Hide messagePlayerView and messageImageView
        _binding.messagePlayerView.setVisibility(View.GONE);
        _binding.messageImageView.setVisibility(View.GONE);

        // Close window on pressing the back button
        _binding.messageBackButton.setOnClickListener(view -> onBackPressed());

        // Check if we have items
        Intent intent = getIntent();
        // Without the extra, or with a null message, only the back button stays visible.
        if (intent.hasExtra("message")) {
            _message = (PreprMessageResponse) intent.getSerializableExtra("message");
            if (_message == null) {
                return;
            }

            // Only the first non-null URL is used, in the order audio, photo, video, so a message
            // with audio and a photo shows no image.
            if (_message.audio_url != null) {
                // Show the play pause button
                _binding.messagePlayPauseButton.setVisibility(View.VISIBLE);

                // Play audio
                playAudio();
            } else if (_message.photo_url != null) {
                // Show image
                _binding.messageImageView.setVisibility(View.VISIBLE);

                // Show image here
                showImage();
            } else if (_message.video_url != null) {
                // Show player
                _binding.messagePlayerView.setVisibility(View.VISIBLE);

                // Play video
                playVideo();
            }
        }
    }

    public void onClickPlayPause(View v) {
        // Without an audio URL, each tap calls playVideo, which builds a new ExoPlayer and sets it
        // on the player view.
        if (_message.audio_url != null) {
            // A tap pauses the audio while it plays
            if (_player.isPlaying()) {
                _player.pause();
            } else {
                playAudio();
            }
        } else {
            playVideo();
        }
    }

    // region Private methods

    private void playAudio() {
        // Play audio
        try {
            // reset returns the player to its idle state, which setDataSource needs when a source
            // was already set by an earlier play.
            _player.reset();
            _player.setDataSource(_message.audio_url);
            // The player starts once the source is ready, without blocking this thread.
            _player.setOnPreparedListener(MediaPlayer::start);
            _player.prepareAsync();
        }
        catch (IOException exc) {
            // On failure nothing plays and the button stays visible, so a later tap tries again.
            Log.w("MessagePlaybackActivity", "playAudio() failed", exc);
        }
    }

    private void playVideo() {
        // Create the player
        ExoPlayer player = new ExoPlayer.Builder(this).build();

        MediaItem mediaItem = MediaItem.fromUri(_message.video_url);

        // The player view holds the only reference to this ExoPlayer; onDestroy reaches it through
        // getPlayer to release it.
        _binding.messagePlayerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void showImage() {
        NowPlayingHelper.setAlbumArtToImageView(this, _binding.messageImageView, _message.photo_url);
    }

    @Override
    public void onDestroy() {
        // Release the players
        _player.release();
        // Nothing may call the released player after onDestroy.
        _player = null;
        // The view has no player when the message had audio or a photo.
        if (_binding.messagePlayerView.getPlayer() != null) {
            _binding.messagePlayerView.getPlayer().release();
        }

        // Restart any playing audio
        if(_playerWasPlaying) {
            // Resume to previous state
            AudioPlayerHelper.Instance().playAudioStream(this,
                    null,
                    AudioPlayerHelper.IsPodcast,
                    AudioPlayerHelper.StreamArtist,
                    AudioPlayerHelper.StreamTitle);
        }

        super.onDestroy();
    }

    // endregion

}
