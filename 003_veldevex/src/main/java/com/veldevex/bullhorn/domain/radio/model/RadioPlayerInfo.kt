/*
 * Wraps one radio's player state, which defaults to Idle.
 */
package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId

data class RadioPlayerInfo(
        val playerState: PlayerState = PlayerState.Idle
) {
    companion object {
        /**
         * Copies the player's state only when the player holds a Radio object whose radioId
         * matches. For example, if the player is on radio "a" and this is called for "b", the
         * result is Idle. The is-check smart-casts objectId so that radioId can be read.
         */
        fun create(radioId: String, player: PlayerUpdateState): RadioPlayerInfo {
            return RadioPlayerInfo(
                    if (player.objectId is PlayingObjectId.Radio && radioId == player.objectId.radioId)
                        player.state
                    else PlayerState.Idle
            )
        }
    }
}
