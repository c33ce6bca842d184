/*
 * Distinguishes two player source contexts: App and CarPlay.
 */
package com.veldevex.bullhorn.media.model

enum class PlayerSourceContext {
    App,
    CarPlay,
}
