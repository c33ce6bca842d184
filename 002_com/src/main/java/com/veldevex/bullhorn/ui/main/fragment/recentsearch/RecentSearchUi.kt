/*
 * Screen state that holds only the paging load state and starts from a default PagingStateUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch

import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.model.PagingStateUi

internal data class RecentSearchUi(
    override val pagingState: PagingStateUi = PagingStateUi()
) : PagingScreenStateUi
