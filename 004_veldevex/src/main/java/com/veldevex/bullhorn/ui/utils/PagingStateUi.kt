/*
 * Paging flags for the UI, where isActive is true when any of the flags is set.
 */
package com.veldevex.bullhorn.ui.utils

data class PagingStateUi(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isEmpty: Boolean = false,
) {
    val isActive: Boolean get() = isLoading || isError || isEmpty
}
