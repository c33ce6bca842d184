package com.veldevex.bullhorn.ui.utils

/**
 * The defaults describe a closed search view with an empty query.
 */
data class SearchUi(
    /** Defines if search view is shown. */
    val inSearchMode: Boolean = false,

    /** Search query text */
    val query: String = ""
)
