/*
 * Shows the recent-searches list on the shared paging screen, with a title and an empty-state text
 * from string resources. The view model comes from its own factory, and the adapter gets a user
 * callback and the default page-open context.
 */
package com.veldevex.bullhorn.ui.main.fragment.recentsearch

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.paging.PagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.recentsearch.adapter.RecentSearchPagingAdapter
import com.veldevex.bullhorn.ui.model.UserPagingItem

internal class RecentSearchFragment : PagingScreenFragment<RecentSearchUi, UserPagingItem>() {

    override val viewModel: RecentSearchViewModel by viewModels {
        RecentSearchViewModel.Factory
    }

    override val fragmentConfig = FragmentConfig(R.string.bh_recent_searches)

    override val emptyTextResId get() = R.string.bh_recent_searches_empty

    /**
     * Lazy, so the callback is built from the hosting activity on first use, not when the fragment
     * is constructed.
     */
    private val userCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    override val pagingAdapter by lazy {
        RecentSearchPagingAdapter(userCallback, PageOpenContext.Default)
    }
}
