/*
 * Base screen for a users network that connects a UsersNetworkViewModel to a header adapter and a
 * paging adapter and routes their UI events back to itself. Subclasses supply networkId and
 * liveNetworkId, which are read only when the view model is first created. Tab selection goes
 * through updateCurrentTab, which clears the shown pages before telling the view model to switch,
 * and search events are passed on to the base screen's handlers.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.domain.linearstream.model.LinearStream
import com.veldevex.bullhorn.domain.usersnetwork.model.UsersNetworkData
import com.veldevex.bullhorn.ui.activity.WebActivity
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter.UsersNetworkHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter.UsersNetworkPagingAdapter

abstract class UsersNetworkFragment : DataPagingScreenFragment<UsersNetworkUi, UsersNetworkDataUi,
        UsersNetworkData, UsersNetworkPagingItem>() {

    protected abstract val networkId: String
    protected abstract val liveNetworkId: String

    /**
     * The factory lambda runs on first access to viewModel, so both abstract ids must already be
     * valid by then.
     */
    override val viewModel: UsersNetworkViewModel by viewModels {
        UsersNetworkViewModel.Factory(networkId, liveNetworkId)
    }

    /**
     * Lazy creation means the callbacks are built on first use; postCallback calls
     * requireActivity, so the adapters must not be touched before the fragment is attached.
     */
    override val headerAdapter: UsersNetworkHeaderAdapter by lazy {
        UsersNetworkHeaderAdapter(callback, postCallback, userCallback)
    }

    override val pagingAdapter: UsersNetworkPagingAdapter by lazy {
        UsersNetworkPagingAdapter(callback, postCallback, userCallback)
    }

    private val callback = object: UsersNetworkCallback {
        override fun onTabChanged(index: Int) = updateCurrentTab(index)
        override fun onRetry() = retry()
        override fun onPlayLinearStream(linearStream: LinearStream)
            = WebActivity.start(requireContext(), linearStream.listenUrl, linearStream.title)
        override fun onStartSearch() = onSearchStarted()
        // The qualifier is needed because this object has a method with the same name, and an
        // unqualified call would recurse into itself.
        override fun onSearchFinished() = this@UsersNetworkFragment.onSearchFinished()
        override fun onSearchTextChanged(query: String) = this@UsersNetworkFragment.onSearchTextChanged(query)
    }

    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity())
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireActivity())
    }

    /**
     * Picking the tab that is already current does nothing, so its loaded pages are kept; on a
     * real change the old pages are cleared before the new tab's stream arrives.
     */
    private fun updateCurrentTab(index: Int) {
        val newTab = UsersNetworkTab.value(index)
        if (viewModel.currentTab != newTab) {
            clearPagingData()
            viewModel.setCurrentTab(newTab)
        }
    }

}
