/*
 * Forwards changes from the process-wide Players registry to one Callback. After initialize
 * registers the listener, each player creation or destruction, each state or flag change and each
 * change to three metadata keys calls onUpdate. destroy removes the listener again. The three
 * properties query the registry on every access rather than caching a player.
 */
package com.veldevex.bullhorn.player.common

import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players

class PlayerController(private val callback: Callback) {
    private val mediaPlayersListener: Players.Listener = object : Players.Listener {
        override fun onMediaPlayerCreated(player: com.telvovia.commonlib.media.player.Player) {
            update()
        }

        override fun onMediaPlayerDestroyed(player: com.telvovia.commonlib.media.player.Player) {
            update()
        }

        override fun onMediaPlayerStateChanged(
            player: com.telvovia.commonlib.media.player.Player,
            state: PlayerState,
            previousState: PlayerState,
        ) {
            // A change that leaves both state and flags the same is ignored, so changes to other
            // fields never reach the callback.
            if (state.state != previousState.state || state.stateFlags != previousState.stateFlags) {
                update()
            }
        }

        override fun onMediaPlayerMetadataChanged(player: com.telvovia.commonlib.media.player.Player, key: String) {
            // Only the forward-length, backward-length and downloaded keys trigger an update; all
            // other keys are ignored.
            when (key) {
                "_FORWARD_LENGTH_", "_BACKWARD_LENGTH_", "_IS_DOWNLOADED_" -> {
                    update()
                }
            }
        }

        // Illegal-state errors produce no update.
        override fun onMediaPlayerIllegalStateError(player: com.telvovia.commonlib.media.player.Player) {

        }
    }

    fun initialize() {
        Players.getInstance().addListener(mediaPlayersListener)
    }

    fun destroy() {
        Players.getInstance().removeListener(mediaPlayersListener)
    }

    /**
     * Returns a player that is both active and a MediaPlayer, or null if none matches.
     */
    val activeMediaPlayer: com.telvovia.commonlib.media.player.Player?
        get() = Players.getInstance().findMediaPlayer { player: com.telvovia.commonlib.media.player.Player ->
            player.isInActiveState && player is MediaPlayer
        }
    val mediaPlayer: com.telvovia.commonlib.media.player.Player?
        get() = Players.getInstance().findMediaPlayer { player: com.telvovia.commonlib.media.player.Player -> player is MediaPlayer }
    /**
     * Unlike the two properties above, this one can return a player that is not a MediaPlayer, as
     * long as it is active and interactive.
     */
    val activePlayer: com.telvovia.commonlib.media.player.Player?
        get() = Players.getInstance()
            .findMediaPlayer { player: com.telvovia.commonlib.media.player.Player ->
                player.isInActiveState && player.isInteractive
            }

    private fun update() {
        callback.onUpdate()
    }

    interface Callback {
        fun onUpdate()
    }
}
