/*
 * Immutable screen state that pairs optional category profile data with its paging state.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import com.veldevex.bullhorn.ui.utils.PagingStateUi

data class CategoryProfileUi(
    val data: CategoryProfileDataUi? = null,
    val pagingState: PagingStateUi = PagingStateUi()
)
