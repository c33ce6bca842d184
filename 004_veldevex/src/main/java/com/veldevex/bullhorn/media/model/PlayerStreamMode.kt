/*
 * Enumerates stream modes, with `None` separate from Live, Past and Ended.
 */
package com.veldevex.bullhorn.media.model

enum class PlayerStreamMode {
    None,
    Live,
    Past,
    Ended,
}
