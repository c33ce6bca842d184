/*
 * Screen state for favorites, holding only paging state that starts from a fresh PagingStateUi.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenStateUi
import com.veldevex.bullhorn.ui.utils.PagingStateUi

data class FavoritesUi(
	override val pagingState: PagingStateUi = PagingStateUi()
) : PagingScreenStateUi
