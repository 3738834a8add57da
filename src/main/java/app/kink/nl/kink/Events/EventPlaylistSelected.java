/*
 * Callback that hands over one playlist ID string through playlistSelected.
 */
package app.kink.nl.kink.Events;

public interface EventPlaylistSelected {
    void playlistSelected(String playlistId);
}
