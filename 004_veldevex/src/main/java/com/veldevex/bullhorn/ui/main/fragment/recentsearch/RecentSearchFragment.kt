/*
 * Sets up the recent-searches paging screen by supplying its view model, title, empty-state text
 * and a paging adapter whose user rows report actions through a UserCallback. The callback and the
 * adapter are both lazy, so requireBaseActivity runs only when the adapter is first accessed, not
 * when the fragment is built.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch

import androidx.fragment.app.viewModels

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.constants.UserPagingItem
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.recentsearch.adapter.RecentSearchPagingAdapter

internal class RecentSearchFragment : PagingScreenFragment<RecentSearchUi, UserPagingItem>() {
    /**
     * The viewModels delegate keeps this view model scoped to the fragment and builds it through
     * RecentSearchViewModel.Factory.
     */
    override val viewModel: RecentSearchViewModel by viewModels { RecentSearchViewModel.Factory }
    override val fragmentConfig = FragmentConfig(titleResId = R.string.bh_recent_searches)
    override val emptyTextResId: Int
        get() = R.string.bh_recent_searches_empty

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(baseActivity = requireBaseActivity())
    }

    override val pagingAdapter: RecentSearchPagingAdapter by lazy {
        RecentSearchPagingAdapter(
            callback = userCallback,
            pageOpenContext = PageOpenContext.Default
        )
    }
}
