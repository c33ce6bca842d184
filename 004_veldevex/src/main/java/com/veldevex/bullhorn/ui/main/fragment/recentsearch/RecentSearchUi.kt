/*
 * Holds the recent-search screen state, which is only a paging state that defaults to a fresh
 * PagingStateUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch

import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.utils.PagingStateUi

internal data class RecentSearchUi(
    override val pagingState: PagingStateUi = PagingStateUi(),
) : PagingScreenStateUi
