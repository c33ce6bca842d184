/*
 * Sets up the favorites screen on top of PagingScreenFragment. It supplies the view model, an
 * adapter that renders post items, the empty-list text and the title.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.constants.PostPagingItem
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenFragment

class FavoritesFragment : PagingScreenFragment<FavoritesUi, PostPagingItem>() {

	override val emptyTextResId: Int = R.string.bh_favorites_empty

	override val viewModel: FavoritesViewModel by viewModels {
		FavoritesViewModel.Factory()
	}

	/**
	 * The adapter and its postCallback are lazy. requireBaseActivity therefore runs on first use,
	 * not when the fragment object is constructed.
	 */
	override val pagingAdapter: FavoritesPagingAdapter by lazy {
		FavoritesPagingAdapter(
			postCallback = postCallback,
			pageOpenContext = PageOpenContext.Default
		)
	}

	private val postCallback: PostCallback by lazy {
		PostCallbackFactory.create(requireBaseActivity())
	}

	override val fragmentConfig: FragmentConfig = FragmentConfig(
		titleResId = R.string.bh_favorites
	)
}
