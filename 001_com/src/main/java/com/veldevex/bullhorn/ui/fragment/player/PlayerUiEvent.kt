/*
 * Events the player screen handles once each, with one member that signals an error.
 */
package com.veldevex.bullhorn.ui.fragment.player

internal sealed class PlayerUiEvent {
    object ShowError: PlayerUiEvent()
}
