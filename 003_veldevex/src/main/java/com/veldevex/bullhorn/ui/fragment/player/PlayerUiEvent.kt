/*
 * Declares the player screen's one-off events; the only one signals an error.
 */
package com.veldevex.bullhorn.ui.fragment.player

sealed class PlayerUiEvent {
    object ShowError : PlayerUiEvent()
}
