/*
 * Raw explore content as id lists for recent users, featured posts and users.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

data class ExploreData(
    val recentUserIds: List<String>,
    val featuredPostIds: List<String>,
    val featuredUserIds: List<String>
)
