/*
 * Enumerates four stream modes, with None first as ordinal zero.
 */
package com.veldevex.bullhorn.domain.player.model

enum class StreamMode {
    None,
    Live,
    Past,
    Ended
}
