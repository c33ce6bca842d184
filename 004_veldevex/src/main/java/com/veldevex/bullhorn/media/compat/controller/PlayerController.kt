/*
 * Watches the shared Players registry and turns relevant player events into a single onUpdate
 * callback, and offers lookups for the current media or interactive player. initialize registers
 * the listener and destroy removes it, so the two calls must be paired to stop callbacks after
 * teardown. Notifications fire when a player is created or destroyed, when its state code or flags
 * change, or when one of the seek-length or download metadata keys changes.
 */
package com.veldevex.bullhorn.media.compat.controller

import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players

class PlayerController(private val callback: Callback) {

    private val mediaPlayersListener = object : Players.Listener {

        override fun onMediaPlayerCreated(player: Player) = update()

        override fun onMediaPlayerDestroyed(player: Player) = update()

        override fun onMediaPlayerStateChanged(
            player: Player,
            state: PlayerState,
            previousState: PlayerState
        ) {

            // State updates that leave both the code and the flags equal, such as a change only in
            // position, do not notify.
            if (state.state != previousState.state ||
                state.stateFlags != previousState.stateFlags
            ) update()
        }

        // Only these three keys trigger an update; title, artist and other metadata changes are
        // ignored.
        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
            when (key) {
                "_FORWARD_LENGTH_", "_BACKWARD_LENGTH_", "_IS_DOWNLOADED_" -> update()
            }
        }

        // Illegal-state errors are not forwarded.
        override fun onMediaPlayerIllegalStateError(player: Player) {}
    }

    fun initialize() {
        Players.getInstance().addListener(mediaPlayersListener)
    }

    fun destroy() {
        Players.getInstance().removeListener(mediaPlayersListener)
    }

    /**
     * Each finder returns the player that findMediaPlayer picks for its predicate, or null when
     * none matches.
     */
    fun getActiveMediaPlayer(): Player? =
        Players.getInstance().findMediaPlayer { it.isInActiveState && it is MediaPlayer }

    fun getMediaPlayer(): Player? =
        Players.getInstance().findMediaPlayer { it is MediaPlayer }

    fun getActivePlayer(): Player? =
            Players.getInstance().findMediaPlayer {
                it.isInActiveState && it.isInteractive
            }

    private fun update() = callback.onUpdate()

    interface Callback {
        fun onUpdate()
    }
}
