/*
 * Sealed load states for a screen, so a when over them must cover idle, loading, success with its
 * refresh flag, and error.
 */
package com.veldevex.bullhorn.ui.utils

import com.veldevex.bullhorn.domain.common.DataError

sealed class ScreenLoadState {

    data object Idle : ScreenLoadState()
    data object Loading : ScreenLoadState()

    data class Success(
        val isRefreshing: Boolean,
    ) : ScreenLoadState()

    data class Error(
        val error: DataError,
    ) : ScreenLoadState()
}
