/*
 * Favorites screen state, holding only paging state and defaulting to a new PagingStateUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.model.PagingStateUi

data class FavoritesUi(
    override val pagingState: PagingStateUi = PagingStateUi()
) : PagingScreenStateUi
