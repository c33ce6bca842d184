/*
 * Favorites screen that plugs a favorites view model, title, empty-list text and a post-only
 * paging adapter into the shared paging screen base.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenFragment
import com.veldevex.bullhorn.ui.model.PostPagingItem

internal class FavoritesFragment : PagingScreenFragment<FavoritesUi, PostPagingItem>() {

    override val viewModel: FavoritesViewModel by viewModels {
        FavoritesViewModel.Factory()
    }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_favorites
    )

    override val emptyTextResId: Int = R.string.bh_favorites_empty
    /**
     * Lazy because requireBaseActivity needs the fragment to be attached; the callback is built on
     * first use.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }
    /**
     * Also lazy, so the adapter and postCallback are created together on first access.
     */
    override val pagingAdapter: FavoritesPagingAdapter by lazy {
        FavoritesPagingAdapter(postCallback, PageOpenContext.Default)
    }
}
