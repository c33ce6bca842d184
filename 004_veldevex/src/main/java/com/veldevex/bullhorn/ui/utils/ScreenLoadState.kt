/*
 * Load state of a screen, from idle through loading to success or a DataError; sealed, so a when
 * over it can be exhaustive.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.domain.common.DataError

sealed class ScreenLoadState {

    data object Idle : ScreenLoadState() {
        override fun toString()  = "Idle"
    }

    data object Loading : ScreenLoadState() {
        override fun toString() = "Loading"
    }

    data class Success(val isRefreshing: Boolean) : ScreenLoadState()

    data class Error(val error: DataError) : ScreenLoadState()
}
