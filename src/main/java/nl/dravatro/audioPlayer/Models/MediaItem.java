package nl.dravatro.audioPlayer.Models;

/**
 * Holds details about an audio file
 */
public class MediaItem {
    /**
     * Fields are package-private, so only classes in the Models package can read or set them.
     */
    boolean isPodcast = false;
    String streamArtist = null;
    String streamTitle = null;
    int streamDuration = 0;

}
