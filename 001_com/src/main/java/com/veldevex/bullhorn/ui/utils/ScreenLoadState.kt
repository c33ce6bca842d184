/*
 * Screen load phases; only Success carries data, its isRefreshing flag.
 */
package com.veldevex.bullhorn.ui.utils

sealed class ScreenLoadState {

    object Idle : ScreenLoadState()
    object Loading : ScreenLoadState()
    class Success(val isRefreshing: Boolean) : ScreenLoadState()
    object Error : ScreenLoadState()
}
