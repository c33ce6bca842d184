/*
 * Feed UI state whose data defaults to null when constructed without arguments.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

data class FeedUi(
    val data: FeedDataUi? = null,
)
