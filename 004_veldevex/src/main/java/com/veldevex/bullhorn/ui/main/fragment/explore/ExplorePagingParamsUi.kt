/*
 * Pairs the current search with the selected tab for paging.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.ui.utils.SearchUi

data class ExplorePagingParamsUi(
    val search: SearchUi,
    val tab: ExploreTab
)
