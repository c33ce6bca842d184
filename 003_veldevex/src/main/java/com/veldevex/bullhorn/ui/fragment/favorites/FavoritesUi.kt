/*
 * Favorites screen state, which holds only paging state and starts empty by default.
 */
package com.veldevex.bullhorn.ui.fragment.favorites

import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.utils.PagingStateUi

data class FavoritesUi(
    override val pagingState: PagingStateUi = PagingStateUi()
) : PagingScreenStateUi
