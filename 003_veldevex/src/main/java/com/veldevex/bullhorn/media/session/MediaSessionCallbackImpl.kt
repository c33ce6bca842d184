/*
 * Forwards each transport control the media session receives to PlayerRepository, one repository
 * call per callback, and keeps no state of its own.
 */
package com.veldevex.bullhorn.media.session

import android.support.v4.media.session.MediaSessionCompat
import com.veldevex.bullhorn.domain.player.PlayerRepository

open class MediaSessionCallbackImpl constructor(
    private val playerRepository: PlayerRepository
) : MediaSessionCompat.Callback() {

    // Play.
    override fun onPlay() {
        playerRepository.play()
    }

    // Pause.
    override fun onPause() {
        playerRepository.pause()
    }

    // Stop.
    override fun onStop() {
        playerRepository.stop(null)
    }

    // Play next item.
    override fun onSkipToNext() {
        playerRepository.playNext()
    }

    // Play previous item.
    override fun onSkipToPrevious() {
        playerRepository.playPrevious()
    }

    // Start fast forwarding.
    override fun onFastForward() {
        playerRepository.seekForward(false)
    }

    // Start rewinding.
    override fun onRewind() {
        playerRepository.seekBackward(false)
    }

    // Seek to custom position.
    override fun onSeekTo(pos: Long) {
        // The session reports the position as a Long, which is narrowed to Int with toInt before
        // it is passed to the repository along with false.
        playerRepository.seek(pos.toInt(), false)
    }
}
