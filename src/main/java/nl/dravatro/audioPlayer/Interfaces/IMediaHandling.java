/*
 * Declares one lookup that builds a MediaItem from a file named by a string.
 */
package nl.dravatro.audioPlayer.Interfaces;

import nl.dravatro.audioPlayer.Models.MediaItem;

public interface IMediaHandling {
    MediaItem getExtraAudioData(String file);
}
