/*
 * Watches the global Players registry, reports relevant changes through the callback and answers
 * lookups for the player the media session should follow. The listener fires when a player is
 * created or destroyed and when a state change alters the state value or its flags. It also fires
 * on changes to the backward length, forward length and downloaded metadata keys. Registration
 * lasts from initialize until destroy.
 */
package com.veldevex.bullhorn.media.client.live.legacy.controller

import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players

class PlayerController(
    private val callback: Callback
) {
    interface Callback {
        fun onUpdate()
    }

    private val mediaPlayersListener = object: Players.Listener {
        override fun onMediaPlayerCreated(player: Player) {
            update()
        }

        override fun onMediaPlayerDestroyed(player: Player) {
            update()
        }

        override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            // State reports that keep both the state value and the flags unchanged are dropped, so
            // they cause no session rebuild.
            if (state.state != previousState.state || state.stateFlags != previousState.stateFlags) {
                update()
            }
        }

        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
            when(key) {
                "_BACKWARD_LENGTH_",
                "_FORWARD_LENGTH_",
                "_IS_DOWNLOADED_" -> update()
            }
        }

        override fun onMediaPlayerIllegalStateError(player: Player) {
        }
    }

    fun initialize() {
        Players.getInstance().addListener(mediaPlayersListener)
    }

    fun destroy() {
        Players.getInstance().removeListener(mediaPlayersListener)
    }

    fun getActiveMediaPlayer(): Player? = Players.getInstance().findMediaPlayer { player -> player.isInActiveState && player is MediaPlayer }

    fun getMediaPlayer(): Player? = Players.getInstance().findMediaPlayer { player -> player is MediaPlayer }

    /**
     * Used by MediaSessionController; unlike the two lookups above, it accepts any player type
     * that is active and interactive.
     */
    fun getActivePlayer(): Player? = Players.getInstance().findMediaPlayer { player -> player.isInActiveState && player.isInteractive }

    private fun update() {
        callback.onUpdate()
    }
}
