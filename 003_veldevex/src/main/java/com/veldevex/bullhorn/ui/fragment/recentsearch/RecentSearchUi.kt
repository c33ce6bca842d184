/*
 * Screen state for recent searches that holds only the paging state, which defaults to a fresh
 * PagingStateUi.
 */
package com.veldevex.bullhorn.ui.fragment.recentsearch

import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.utils.PagingStateUi

data class RecentSearchUi(
    override val pagingState: PagingStateUi = PagingStateUi()
) : PagingScreenStateUi
