package com.veldevex.bullhorn.ui.fragment.explore

/**
 * This type represents item sections that must be displayed in the 'Explore' UI.
 */
data class ExploreData(
    val recentUserIds: List<String>,
    val featuredPostIds: List<String>,
    val featuredUserIds: List<String>,
)
