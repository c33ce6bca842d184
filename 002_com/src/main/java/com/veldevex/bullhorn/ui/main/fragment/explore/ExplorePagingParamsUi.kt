/*
 * Pairs the current search state with the selected explore tab.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.ui.model.SearchUi

data class ExplorePagingParamsUi(
    val search: SearchUi,
    val tab: ExploreTab,
)
