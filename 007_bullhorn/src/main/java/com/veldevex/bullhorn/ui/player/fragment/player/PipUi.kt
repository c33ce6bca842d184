/*
 * Immutable picture-in-picture UI state, disabled by default.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

internal data class PipUi(
    val enabled: Boolean = false
)
