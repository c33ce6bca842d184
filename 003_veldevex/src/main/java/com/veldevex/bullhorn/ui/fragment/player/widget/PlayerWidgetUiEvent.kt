/*
 * One-off signals from the player widget logic to its screen; ShowError is its only case.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

sealed class PlayerWidgetUiEvent {
    data object ShowError: PlayerWidgetUiEvent()
}
