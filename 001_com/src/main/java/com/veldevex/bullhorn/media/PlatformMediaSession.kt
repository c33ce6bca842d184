/*
 * Subclasses MediaSessionCompat so that the last playback state and metadata it was given can be
 * read back. Each setter stores its argument and then forwards it to the base session; the
 * read-only properties return those stored copies.
 */
package com.veldevex.bullhorn.media

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

class PlatformMediaSession(context: Context, tag: String) : MediaSessionCompat(context, tag) {

    val playbackState: PlaybackStateCompat?
        get() {
            return storedPlaybackState
        }

    val metadata: MediaMetadataCompat?
        get() {
            return storedMetadata
        }

    private var storedPlaybackState:PlaybackStateCompat? = null
    private var storedMetadata: MediaMetadataCompat? = null

    override fun setPlaybackState(state: PlaybackStateCompat?) {
        // This is stored before the base call, so the getter matches the latest value passed in. A
        // null argument clears it.
        storedPlaybackState = state
        super.setPlaybackState(state)
    }

    override fun setMetadata(metadata: MediaMetadataCompat?) {
        storedMetadata = metadata
        super.setMetadata(metadata)
    }

}
