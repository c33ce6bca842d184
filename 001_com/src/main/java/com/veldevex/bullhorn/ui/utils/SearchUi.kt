/*
 * Holds search state: whether search mode is active, and its query.
 */
package com.veldevex.bullhorn.ui.utils

data class SearchUi(
    val inSearchMode: Boolean = false,
    val query: String = ""
)
