/*
 * Three independent flags describing paged-list UI, all defaulting to false.
 */
package com.veldevex.bullhorn.ui.utils

data class PagingStateUi(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isEmpty: Boolean = false
)
