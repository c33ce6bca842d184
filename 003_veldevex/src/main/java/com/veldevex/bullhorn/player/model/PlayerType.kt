/*
 * Categories of player, with None for no player.
 */
package com.veldevex.bullhorn.player.model

enum class PlayerType {
    None,
    Media,
    LiveMedia,
    Stream,
    Cast
}
