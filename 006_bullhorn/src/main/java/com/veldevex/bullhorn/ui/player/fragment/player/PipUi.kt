/*
 * Holds three picture-in-picture flags as an immutable value, all false by default.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

data class PipUi(
    val enabled: Boolean = false,
    val showButton: Boolean = false,
    val enterOnClose: Boolean = false
)
