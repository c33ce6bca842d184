/*
 * Holds explore screen state; the defaults are no data, an empty search, the Users tab and an
 * initial paging state.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.SearchUi

data class ExploreUi(
    val data: ExploreDataUi? = null,
    val search: SearchUi = SearchUi(),
    val tab: ExploreTab = ExploreTab.Users,
    val pagingState: PagingStateUi = PagingStateUi()
)
