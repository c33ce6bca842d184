package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.domain.common.DataError

/**
 * One-time events sent to a screen.
 */
abstract class ScreenEvent {

    /**
     * Abstract rather than sealed, so a when over events needs an else branch.
     */
    data object ShowProgress : ScreenEvent()
    data object HideProgress : ScreenEvent()

    data class ShowError(val error: DataError) : ScreenEvent()
}
