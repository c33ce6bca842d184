/*
 * Screen states expose a pagingState, which the paging fragment hands to its header adapter
 * whenever the state changes.
 */
package com.veldevex.bullhorn.ui.fragment.base.paging

import com.veldevex.bullhorn.ui.utils.PagingStateUi

interface PagingScreenStateUi {
    val pagingState: PagingStateUi
}
