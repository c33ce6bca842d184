/*
 * Tells whether playback is driven from the app or Android Auto.
 */
package com.veldevex.bullhorn.domain.player.model

enum class PlayerSourceContext {
    App,
    AndroidAuto
}
