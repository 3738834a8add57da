/*
 * Wraps each framework PlaybackState constant in an enum so the player helper and its listeners
 * pass typed states rather than raw ints. Each constant stores its framework value, and getValue
 * hands that int back for APIs that expect it.
 */
package nl.dravatro.audioPlayer.Enums;

import android.media.session.PlaybackState;

public enum PlaybackStateType {
    STATE_BUFFERING(PlaybackState.STATE_BUFFERING),
    STATE_CONNECTING(PlaybackState.STATE_CONNECTING),
    STATE_ERROR(PlaybackState.STATE_ERROR),
    STATE_FAST_FORWARDING(PlaybackState.STATE_FAST_FORWARDING),
    STATE_NONE(PlaybackState.STATE_NONE),
    STATE_PAUSED(PlaybackState.STATE_PAUSED),
    STATE_PLAYING(PlaybackState.STATE_PLAYING),
    STATE_REWINDING(PlaybackState.STATE_REWINDING),
    STATE_SKIPPING_TO_NEXT(PlaybackState.STATE_SKIPPING_TO_NEXT),
    STATE_SKIPPING_TO_PREVIOUS(PlaybackState.STATE_SKIPPING_TO_PREVIOUS),
    STATE_SKIPPING_TO_QUEUE_ITEM(PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM),
    STATE_STOPPED(PlaybackState.STATE_STOPPED);

    /**
     * Framework PlaybackState code that this constant stands for.
     */
    private final int id;

    PlaybackStateType(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
