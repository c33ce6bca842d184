/*
 * Extends the support-library session so the last playback state and metadata can be read back;
 * each setter stores its argument in a read-only property, then forwards it unchanged.
 */
package com.veldevex.bullhorn.media.client.live.legacy.session

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Session that remembers the last playback state and metadata passed to it.
 */
class MediaSession(context: Context, tag: String) : MediaSessionCompat(context, tag)
{
    var playbackState: PlaybackStateCompat? = null
        private set

    override fun setPlaybackState(state: PlaybackStateCompat?)
    {
        // The also block runs while the argument is evaluated, so the property is set before the
        // base call runs.
        super.setPlaybackState(state.also { playbackState = it })
    }

    var metadata: MediaMetadataCompat? = null
        private set

    override fun setMetadata(mt: MediaMetadataCompat?)
    {
        super.setMetadata(mt.also { metadata = it })
    }
}
