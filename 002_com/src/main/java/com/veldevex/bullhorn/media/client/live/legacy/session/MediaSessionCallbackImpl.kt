/*
 * Routes media-session transport callbacks to the injected player controls, one control call per
 * callback. Fast-forward, rewind and seek all pass resume = false. The class is open so subclasses
 * can override further callbacks.
 */
package com.veldevex.bullhorn.media.client.live.legacy.session

import android.support.v4.media.session.MediaSessionCompat

import com.veldevex.bullhorn.domain.player.MediaPlayerControls

internal open class MediaSessionCallbackImpl(
    private val controls: MediaPlayerControls
) : MediaSessionCompat.Callback()
{
    override fun onPlay()
    {
        controls.play()
    }

    override fun onPause()
    {
        controls.pause()
    }

    override fun onStop()
    {
        controls.stop()
    }

    override fun onSkipToNext()
    {
        controls.playNext()
    }

    override fun onSkipToPrevious()
    {
        controls.playPrevious()
    }

    override fun onFastForward()
    {
        controls.seekForward(resume = false)
    }

    override fun onRewind()
    {
        controls.seekBackward(resume = false)
    }

    override fun onSeekTo(pos: Long)
    {
        controls.seek(pos.toInt(), resume = false)
    }
}
