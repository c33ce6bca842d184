/*
 * Category profile screen state; data starts null, and paging state starts as a new PagingStateUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import com.veldevex.bullhorn.ui.model.PagingStateUi

data class CategoryProfileUi(
    val data: CategoryProfileDataUi? = null,
    val pagingState: PagingStateUi = PagingStateUi()
)
