/*
 * Lists the player lifecycle states; PlayerUpdateState starts at Idle by default.
 */
package com.veldevex.bullhorn.domain.player.model

enum class PlayerState {
    Idle, Initializing, Playing, Paused, Ended, Failed
}
