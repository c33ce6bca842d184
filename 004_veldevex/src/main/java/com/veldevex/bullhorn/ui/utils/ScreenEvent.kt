/*
 * Events that toggle progress or carry a DataError to show; abstract, not sealed, so a when over
 * it needs else.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.domain.common.DataError

abstract class ScreenEvent {

    data object ShowProgress : ScreenEvent() {
        override fun toString()  = "ShowProgress"
    }

    data object HideProgress : ScreenEvent() {
        override fun toString() = "HideProgress"
    }

    data class ShowError(val error: DataError) : ScreenEvent()
}
