/*
 * Carries one radio's player state, derived from the shared player update so that only the radio
 * the player points at takes its state, while every other radio stays Idle.
 */
package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId

data class RadioPlayerInfo(
    val playerState: PlayerState = PlayerState.Idle,
) {
    companion object {
        fun create(radioId: String, player: PlayerUpdateState): RadioPlayerInfo {
            val playerId = player.objectId
            // Example: the player on radio "a" with radioId "b" gives Idle, and a non-radio object
            // id also gives Idle.
            val playerState = if (playerId is PlayingObjectId.Radio && radioId == playerId.radioId) {
                player.state
            } else {
                PlayerState.Idle
            }
            return RadioPlayerInfo(playerState)
        }
    }
}
