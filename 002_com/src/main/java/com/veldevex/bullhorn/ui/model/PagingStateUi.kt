/*
 * Paging status flags for the UI, all false by default; isActive is true when any one of them is
 * set.
 */
package com.veldevex.bullhorn.ui.model

data class PagingStateUi(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isEmpty: Boolean = false
) {
    val isActive: Boolean
        get() = isLoading ||
                isError ||
                isEmpty
}
