/*
 * Shows a paged list of recent searches for one network on top of the shared paging screen base.
 * The network id travels from the fragment arguments into the view model factory, and the adapter
 * sends user actions through a callback built from the hosting activity.
 */
package com.veldevex.bullhorn.ui.fragment.recentsearch

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.constants.UserPagingItem
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.paging.PagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.recentsearch.adapter.RecentSearchPagingAdapter

class RecentSearchFragment : PagingScreenFragment<RecentSearchUi, UserPagingItem>() {

    companion object {

        const val EXTRA_NETWORK_ID = "networkId"

        /**
         * Create the fragment only through this method: the networkId getter casts the argument to
         * a non-null String and throws if it is absent.
         */
        fun newInstance(networkId: String): RecentSearchFragment {
            return RecentSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_NETWORK_ID, networkId)
                }
            }
        }
    }

    private val networkId: String
        get() = arguments?.getString(EXTRA_NETWORK_ID) as String

    override val viewModel: RecentSearchViewModel by viewModels {
        RecentSearchViewModel.Factory(networkId)
    }

    override val emptyTextResId: Int
        get() = R.string.recent_searches_empty

    /**
     * Lazy because requireActivity only succeeds once the fragment is attached, so the callback is
     * built on first use.
     */
    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireActivity()) }

    override val pagingAdapter: RecentSearchPagingAdapter by lazy {
        RecentSearchPagingAdapter(
            userCallback,
            PageOpenContext.Default
        )
    }

}
