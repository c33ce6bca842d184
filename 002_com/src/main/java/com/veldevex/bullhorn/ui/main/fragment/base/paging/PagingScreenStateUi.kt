/*
 * Contract for screen states that expose a paging state for the list header.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.paging

import com.veldevex.bullhorn.ui.model.PagingStateUi

internal interface PagingScreenStateUi {

    val pagingState: PagingStateUi
}
