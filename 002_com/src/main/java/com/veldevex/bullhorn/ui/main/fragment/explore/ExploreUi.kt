/*
 * Bundles optional data, search state, selected tab and paging state, and defaults to the Users
 * tab with no data.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.model.SearchUi

data class ExploreUi(
    val data: ExploreDataUi? = null,
    val search: SearchUi = SearchUi(),
    val tab: ExploreTab = ExploreTab.Users,
    val pagingState: PagingStateUi = PagingStateUi(),
)
