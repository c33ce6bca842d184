/*
 * Translates transport-control callbacks from a media session into calls on the player repository,
 * one repository call per callback.
 */
package com.veldevex.bullhorn.media.compat.session

import android.support.v4.media.session.MediaSessionCompat
import com.veldevex.bullhorn.domain.player.PlayerRepository

open class MediaSessionCallbackImpl(
    private val playerRepository: PlayerRepository,
): MediaSessionCompat.Callback() {

    override fun onPlay() {
        playerRepository.play()
    }

    override fun onPause() {
        playerRepository.pause()
    }

    override fun onStop() {
        playerRepository.stop()
    }

    override fun onSkipToNext() {
        playerRepository.playNext()
    }

    override fun onSkipToPrevious() {
        playerRepository.playPrevious()
    }

    /**
     * Fast-forward, rewind and seek from the session all pass false as the resume flag.
     */
    override fun onFastForward() {
        playerRepository.seekForward(false)
    }

    override fun onRewind() {
        playerRepository.seekBackward(false)
    }

    override fun onSeekTo(pos: Long) {
        // Narrows the session's Long position to Int, so positions beyond Int range would wrap.
        playerRepository.seek(pos.toInt(), false)
    }

}
