package com.veldevex.bullhorn.ui.main.fragment.feed

/**
 * What the feed screen shows: the header sections and the channel's user items.
 */
data class FeedDataUi(
    val header: FeedHeader,
    val items: FeedItems,
)
