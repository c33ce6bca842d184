/*
 * Runs the explore screen by wiring a header adapter and a paging adapter of post and user results
 * to its view model. Both adapters share one post callback and one user callback. The header also
 * gets the screen callback, which forwards tab, retry, search and recent-search events to fragment
 * methods and the view model. The view model holds the current tab, which is compared before any
 * reload.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.explore.adapter.ExploreHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.explore.adapter.ExplorePagingAdapter
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes

class ExploreFragment : DataPagingScreenFragment<ExploreUi, ExploreDataUi, ExploreData, ExplorePagingItem>() {

    override val viewModel: ExploreViewModel by viewModels { ExploreViewModel.Factory }

    override val fragmentConfig: FragmentConfig = FragmentConfig(
        titleResId = R.string.bh_main_search_title,
        isTopLevel = true
    )

    /**
     * The header adapter gets this single callback; opening recent search both navigates and logs
     * an interactive tracking event.
     */
    private val callback = object : ExploreCallback {

        override fun onTabChanged(index: Int) {
            updateCurrentTab(index)
        }

        override fun onRetry() {
            retry()
        }

        override fun onOpenRecentSearch() {
            navigate(MainRoutes.RecentSearch())
            Tracker.trackUIEvent(
                TrackEventCategory.Interactive,
                TrackEventBanner.OpenRecent
            )
        }

        override fun onStartSearch() {
            this@ExploreFragment.onSearchStarted()
        }

        override fun onSearchFinished() {
            this@ExploreFragment.onSearchFinished()
            viewModel.refreshRecentSearches()
        }

        override fun onSearchTextChanged(query: String) {
            this@ExploreFragment.onSearchTextChanged(query)
        }
    }

    /**
     * Built lazily from the hosting base activity on first use; the header and paging adapters
     * share this one instance.
     */
    private val postCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }

    private val userCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }

    override val headerAdapter by lazy { ExploreHeaderAdapter(callback, postCallback, userCallback) }

    /**
     * Results are opened with the Search page context.
     */
    override val pagingAdapter by lazy { ExplorePagingAdapter(postCallback, userCallback, PageOpenContext.Search) }

    // Reloads the paged data only when the selected tab actually changes.
    private fun updateCurrentTab(index: Int) {
        // Index 0 maps to Users and 1 to Posts; any other index throws.
        val newTab = ExploreTab.value(index)
        if (viewModel.currentTab != newTab) {
            updatePagingData {
                viewModel.setCurrentTab(newTab)
            }
        }
    }
}
