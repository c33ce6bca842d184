/*
 * Event hierarchy for screen progress and error signals; it is abstract rather than sealed, so a
 * when over it cannot be exhaustive.
 */
package com.veldevex.bullhorn.ui.model

import com.veldevex.bullhorn.domain.common.DataError

abstract class ScreenEvent {

    data object ShowProgress : ScreenEvent()

    data object HideProgress : ScreenEvent()

    data class ShowError(val error: DataError) : ScreenEvent()
}
