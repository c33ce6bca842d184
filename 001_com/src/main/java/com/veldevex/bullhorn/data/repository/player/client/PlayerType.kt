/*
 * Identifies which kind of backend a player client is.
 */
package com.veldevex.bullhorn.data.repository.player.client

enum class PlayerType {
    None,
    Media,
    Stream,
    Cast
}
