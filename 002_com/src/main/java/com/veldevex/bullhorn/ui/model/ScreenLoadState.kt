/*
 * Sealed set of screen load states; only Success, Error and Empty carry data, namely a refresh
 * flag, a DataError and a title string resource.
 */
package com.veldevex.bullhorn.ui.model

import androidx.annotation.StringRes
import com.veldevex.bullhorn.domain.common.DataError

sealed class ScreenLoadState {

    data object Idle : ScreenLoadState()

    data object Loading : ScreenLoadState()

    data class Success(val isRefreshing: Boolean) : ScreenLoadState()

    data class Error(val error: DataError) : ScreenLoadState()

    data class Empty(@StringRes val titleResId: Int) : ScreenLoadState()
}
