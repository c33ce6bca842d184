/*
 * Enumerates player kinds; None is a real value here, distinct from null.
 */
package com.veldevex.bullhorn.media.compat.model

enum class PlayerType {
    None, Media, LiveMedia, Stream, Cast
}
