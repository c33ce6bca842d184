/*
 * Holds the activity's player-failed flag, which defaults to true.
 */
package com.veldevex.bullhorn.ui.base

internal data class ActivityViewState(
    val isPlayerFailed: Boolean = true,
)
