/*
 * Shows favorite posts on the shared paging screen. The base fragment is supplied with a view
 * model, a paging adapter and an empty-state message.
 */
package com.veldevex.bullhorn.ui.fragment.favorites

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.constants.PostPagingItem
import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.favorites.adapter.FavoritesPagingAdapter

class FavoritesFragment : PagingScreenFragment<FavoritesUi, PostPagingItem>() {

    companion object {
        fun newInstance(): FavoritesFragment = FavoritesFragment()
    }

    /**
     * The view model is scoped to this fragment and built through its Factory.
     */
    override val viewModel: FavoritesViewModel by viewModels { FavoritesViewModel.Factory() }

    /**
     * This is lazy because requireActivity throws until the fragment is attached, so the callback
     * is created only on first use.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity())
    }

    override val pagingAdapter: FavoritesPagingAdapter by lazy {
        FavoritesPagingAdapter(postCallback, PageOpenContext.Default)
    }

    override val emptyTextResId: Int
        get() = R.string.favorites_empty
}
