/*
 * Models a load as idle, in progress (flagging a refresh), or failed with a DataError, with
 * showToast defaulting to true.
 */
package com.veldevex.bullhorn.domain.common

sealed class DataLoadState {

    data object NotLoading : DataLoadState()
    data class Loading(val isRefreshing: Boolean) : DataLoadState()
    data class Error(val error: DataError, val showToast: Boolean = true) : DataLoadState()
}
