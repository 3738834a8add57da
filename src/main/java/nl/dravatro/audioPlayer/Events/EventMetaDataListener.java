/*
 * Callback contract through which AudioPlayerHelper pushes title and artist changes to registered
 * listeners.
 */
package nl.dravatro.audioPlayer.Events;

public interface EventMetaDataListener {
    void durationChanged(int duration);
    /**
     * Either argument may be null; the helper passes a null artist when only the stream's metadata
     * title changed.
     */
    void titleAndArtistChanged(String artist, String title);
}
