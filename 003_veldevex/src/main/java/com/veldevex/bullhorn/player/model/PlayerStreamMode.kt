/*
 * Stream timing modes, mapped one-to-one onto StreamMode by toStream.
 */
package com.veldevex.bullhorn.player.model

enum class PlayerStreamMode {
    None,
    Live,
    Past,
    Ended,
}
