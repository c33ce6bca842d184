package com.veldevex.bullhorn.ui.utils

/**
 * Single state for search in a screen:
 *  - inSearchMode (whether search is active)
 *  - query
 */
data class SearchUi(
    val inSearchMode: Boolean = false,
    val query: String = "",
)
