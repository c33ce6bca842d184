/*
 * Explore screen state: optional header data, search state, selected tab defaulting to Users, and
 * paging state.
 */
package com.veldevex.bullhorn.ui.fragment.explore

import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.SearchUi

data class ExploreUi(
    val data: ExploreDataUi? = null,
    val search: SearchUi = SearchUi(),
    val tab: ExploreTab = ExploreTab.Users,
    val pagingState: PagingStateUi = PagingStateUi()
)
