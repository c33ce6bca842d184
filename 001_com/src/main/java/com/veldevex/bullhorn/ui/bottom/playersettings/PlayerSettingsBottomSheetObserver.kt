/*
 * Passes each value the observer receives to the bottom sheet's render method, cast to
 * PlayerSettingsViewState.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings

import androidx.lifecycle.Observer

class PlayerSettingsBottomSheetObserver<T>(private val receiver: PlayerSettingsBottomSheet) : Observer<T> {
    override fun onChanged(value: T) {
        // T does not constrain this cast, so any other value type throws ClassCastException here.
        val state = value as PlayerSettingsViewState
        receiver.render(state)
    }
}
