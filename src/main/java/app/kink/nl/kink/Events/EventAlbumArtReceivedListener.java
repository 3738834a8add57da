/*
 * Single-method callback through which a DataITunesResult is passed to its implementer.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Data.DataITunesResult;

public interface EventAlbumArtReceivedListener {
    void handleEventAlbumArtReceivedEvent(DataITunesResult result);
}
