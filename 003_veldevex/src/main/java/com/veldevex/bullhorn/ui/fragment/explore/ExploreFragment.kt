/*
 * Shows an explore screen for one network: a header with search and tab controls above a paged
 * list of posts or users. The view model is built from the network id stored in the fragment
 * arguments. The callback object routes header events into the base class's tab, retry and search
 * hooks and into the view model. Post and user callbacks are created lazily from the activity and
 * shared by both adapters.
 */
package com.veldevex.bullhorn.ui.fragment.explore

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.RecentSearchActivity
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.explore.adapter.ExploreHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.explore.adapter.ExplorePagingAdapter

open class ExploreFragment :
    DataPagingScreenFragment<ExploreUi, ExploreDataUi, ExploreData, ExplorePagingItem>() {

    /**
     * The factory reads the network id, so the view model can only be created once the arguments
     * hold it, as newInstance arranges.
     */
    override val viewModel: ExploreViewModel by viewModels {
        ExploreViewModel.Factory(getNetworkId())
    }

    private val callback: ExploreCallback = object : ExploreCallback {
        override fun onTabChanged(index: Int) {
            updateCurrentTab(index)
        }

        override fun onRetry() {
            retry()
        }

        override fun onOpenRecentSearch() {
            RecentSearchActivity.start(requireContext(), getNetworkId())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenRecent)
        }

        override fun onStartSearch() {
            onSearchStarted()
        }

        override fun onSearchFinished() {
            this@ExploreFragment.onSearchFinished()
            viewModel.refreshRecentSearches()
        }

        override fun onSearchTextChanged(query: String) {
            this@ExploreFragment.onSearchTextChanged(query)
        }
    }

    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireActivity()) }

    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireActivity()) }

    override val headerAdapter by lazy {
        ExploreHeaderAdapter(callback, postCallback, userCallback)
    }

    override val pagingAdapter by lazy {
        ExplorePagingAdapter(postCallback, userCallback, PageOpenContext.Search)
    }

    /**
     * Throws if the fragment was created without EXTRA_NETWORK_ID, for example when it is not
     * built through newInstance.
     */
    private fun getNetworkId() = arguments?.getString(EXTRA_NETWORK_ID)!!

    private fun updateCurrentTab(index: Int) {
        val newTab = ExploreTab.value(index)
        // Selecting the tab that is already current does nothing, so pages already loaded are
        // kept; otherwise old pages are cleared first so the two tabs' items never mix.
        if (viewModel.currentTab != newTab) {
            clearPagingData()
            viewModel.setCurrentTab(newTab)
        }
    }

    companion object {
        const val EXTRA_NETWORK_ID = "networkId"

        fun newInstance(networkId: String): ExploreFragment {
            return ExploreFragment().apply {
                // A freshly constructed fragment has no arguments, so the network id is stored
                // here.
                if (arguments == null) {
                    arguments = Bundle().apply {
                        putString(EXTRA_NETWORK_ID, networkId)
                    }
                }
            }
        }
    }
}
