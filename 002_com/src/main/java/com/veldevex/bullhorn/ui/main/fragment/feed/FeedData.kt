/*
 * Holds the id lists for each feed section, an optional radio id and network channel strings.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

data class FeedData(
    val liveNowPostIds: List<String>,
    val scheduledPostIds: List<String>,
    val followedUserIds: List<String>,
    val featuredPostIds: List<String>,
    val featuredUserIds: List<String>,
    val radioId: String?,
    val networkChannels: List<String>,
    val allUserIds: List<String>
)
