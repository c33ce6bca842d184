/*
 * Extends the compat media session to remember the last playback state and metadata it was given;
 * each override stores its argument, then forwards it to the base class.
 */
package com.veldevex.bullhorn.media.compat.session

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

class MediaSession(
    context: Context,
    tag: String,
): MediaSessionCompat(context, tag) {

    /**
     * Null until the first setPlaybackState call.
     */
    var playbackState: PlaybackStateCompat? = null
        private set
    var metadata: MediaMetadataCompat? = null
        private set

    override fun setPlaybackState(state: PlaybackStateCompat?) {
        playbackState = state
        super.setPlaybackState(state)
    }

    override fun setMetadata(metadata: MediaMetadataCompat?) {
        this.metadata = metadata
        super.setMetadata(metadata)
    }

}
