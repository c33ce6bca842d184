/*
 * Search UI state holding a search-mode flag and the query, off with an empty query by default.
 */
package com.veldevex.bullhorn.ui.model

data class SearchUi(
    val inSearchMode: Boolean = false,
    val query: String = "",
)
