/*
 * Three independent paging flags, all false by default; several may be true at once.
 */
package com.veldevex.bullhorn.ui.utils

data class PagingStateUi(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isEmpty: Boolean = false
)
