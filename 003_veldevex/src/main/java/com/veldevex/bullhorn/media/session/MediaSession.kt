/*
 * Wraps MediaSessionCompat so the last playback state and metadata handed to the session can be
 * read back. Each setter stores its argument before forwarding it to the superclass, and the
 * read-only properties return the stored values, which stay null until the first set.
 */
package com.veldevex.bullhorn.media.session

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

class MediaSession(context: Context, tag: String) : MediaSessionCompat(context, tag) {

    private var _playbackState: PlaybackStateCompat? = null
    private var _metadata: MediaMetadataCompat? = null

    val playbackState: PlaybackStateCompat?
        get() = _playbackState

    val metadata: MediaMetadataCompat?
        get() = _metadata

    override fun setPlaybackState(state: PlaybackStateCompat?) {
        _playbackState = state
        super.setPlaybackState(state)
    }

    override fun setMetadata(metadata: MediaMetadataCompat?) {
        _metadata = metadata
        super.setMetadata(metadata)
    }
}
