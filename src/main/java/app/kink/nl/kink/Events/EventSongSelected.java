/*
 * Callback that passes one PlayedSong together with a Volley NetworkImageView.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.PlayedSong;

import com.android.volley.toolbox.NetworkImageView;

public interface EventSongSelected {
    void songSelected(PlayedSong song, NetworkImageView networkImageView);
}
