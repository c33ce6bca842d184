/*
 * Holds the player state as seen from one post. create returns Idle unless the player is currently
 * on that post.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId

data class PostPlayerInfo(
    val playerState: PlayerState = PlayerState.Idle,
) {

    companion object {
        fun create(postId: String, player: PlayerUpdateState): PostPlayerInfo {
            // The smart cast to Post exposes postId. Any other object type, or a different post
            // id, gives Idle.
            val playerState = if (player.objectId is PlayingObjectId.Post && postId == player.objectId.postId) {
                player.state
            } else {
                PlayerState.Idle
            }

            return PostPlayerInfo(playerState)
        }
    }
}
