/*
 * Lists where player video can come from, with None meaning no source.
 */
package com.veldevex.bullhorn.domain.player.model

enum class PlayerVideoSource {
    None,
    Media,
    Stream,
    Session
}
