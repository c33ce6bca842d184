/*
 * Shows a feed as a three-column grid. A ConcatAdapter joins a header section and an items
 * section: user items with view types 1..3 take one column, and every other row spans the full
 * width. The view model is built from two network ids stored in the arguments plus a manifest
 * flag. Its state reaches render, which passes header and items data to the two adapters, while
 * loadData observes LiveData for channel changes and notification availability. A menu provider on
 * the host activity shows a notifications item whose icon follows the last notification flag.
 */
package com.veldevex.bullhorn.ui.fragment.feed

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.FollowedUsersActivity
import com.veldevex.bullhorn.ui.activity.NotificationsActivity
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.callback.RadioCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.fragment.feed.adapter.FeedHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.feed.adapter.FeedItemsAdapter
import com.veldevex.bullhorn.ui.utils.inflateWithColor
import com.veldevex.bullhorn.ui.utils.setIconWithColor
import com.veldevex.bullhorn.ui.utils.recycler.addGridItemDecoration

open class FeedFragment : DataScreenFragment<FeedUi, FeedDataUi, FeedData>() {

    companion object {
        const val EXTRA_NETWORK_ID = "networkId"
        const val EXTRA_LIVE_NETWORK_ID = "liveNetworkId"

        /**
         * Both ids go into the arguments so the fragment can rebuild its view model after
         * recreation.
         */
        fun newInstance(networkId: String, liveNetworkId: String): FeedFragment {
            return FeedFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_NETWORK_ID, networkId)
                    putString(EXTRA_LIVE_NETWORK_ID, liveNetworkId)
                }
            }
        }
    }

    /**
     * The factory reads the arguments and requireContext, so the view model can only be created
     * while the fragment is attached.
     */
    override val viewModel by viewModels<FeedViewModel> {
        FeedViewModel.Factory(networkId, liveNetworkId, loadLives)
    }

    /**
     * Holds the last notification flag seen. onPrepareMenu uses it to pick the icon, and
     * updateNotificationsBtn compares against it.
     */
    private var haveNotifications = false

    /**
     * Handles header actions. Selecting a channel goes back to the view model, whose
     * networkChannelLiveData then drives onNetworkChannelChanged.
     */
    private val callback = object : FeedCallback {

        override fun onNetworkChannelSelected(networkChannel: UserNetworkChannel) {
            viewModel.updateNetworkChannel(networkChannel)
        }

        override fun onSeeAllFollowedPodcastsPressed() {
            FollowedUsersActivity.start(requireContext())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenFollowedPodcasts)
        }

        override fun onRetry() {
            retry()
        }
    }

    /**
     * This is lazy because requireActivity throws before the fragment is attached. It is first
     * read when headerAdapter is built inside setupAdapter.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity())
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireActivity())
    }

    private val radioCallback: RadioCallback by lazy {
        RadioCallbackFactory.create(requireActivity())
    }

    /**
     * Assigned in setupAdapter. The span lookup and the item decoration both read it, so neither
     * may run before that assignment.
     */
    protected lateinit var adapter: ConcatAdapter

    private val headerAdapter: FeedHeaderAdapter by lazy {
        FeedHeaderAdapter(callback, postCallback, userCallback, radioCallback)
    }

    private val itemsAdapter: FeedItemsAdapter by lazy {
        FeedItemsAdapter(userCallback)
    }

    /**
     * A missing argument makes this cast throw, so instances are expected to come from
     * newInstance.
     */
    private val networkId: String
        get() = arguments?.getString(EXTRA_NETWORK_ID) as String

    private val liveNetworkId: String
        get() = arguments?.getString(EXTRA_LIVE_NETWORK_ID) as String

    private val loadLives: Boolean
        get() = ManifestMetaData.getShowLives(requireContext())

    private val menuHost: MenuHost
        get() = requireActivity() as MenuHost

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    override fun loadData() {
        super.loadData()
        // Both observers are tied to viewLifecycleOwner, so they are dropped with the view and
        // added again on the next loadData.
        viewModel.networkChannelLiveData.observe(viewLifecycleOwner, ::onNetworkChannelChanged)
        viewModel.haveNotificationsLiveData.observe(viewLifecycleOwner, ::updateNotificationsBtn)
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        // The header section comes first, so low global positions map to the header. This
        // assignment must come before the layout manager, whose span lookup reads adapter.
        adapter = ConcatAdapter(headerAdapter, itemsAdapter)
        recyclerView.layoutManager = createRecyclerLayoutManager()
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        // Decoration gets the item view type from the items section, -1 for the header section
        addGridItemDecoration(
            recyclerView,
            requireContext().resources.getDimensionPixelSize(R.dimen.item_margin),
            1,
            2,
            3
        ) { view ->
            val itemPosition = recyclerView.getChildAdapterPosition(view)
            // Converts a global position into its section adapter and local position. For example,
            // if the header holds 2 rows, global position 5 becomes items position 3.
            val sectionAdapterWithPosition = adapter.getWrappedAdapterAndPosition(itemPosition)
            val sectionPosition = sectionAdapterWithPosition.second
            if (sectionAdapterWithPosition.first is FeedItemsAdapter) {
                itemsAdapter.getItemViewType(sectionPosition)
            } else {
                -1
            }
        }
    }

    private fun createRecyclerLayoutManager(): RecyclerView.LayoutManager {
        // With span count 3, three consecutive user items fill one row at one span each. Any other
        // view type, or any header row, takes all 3 spans.
        val spanCount = 3
        return GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val sectionAdapterWithPosition = adapter.getWrappedAdapterAndPosition(position)
                    // User items (view types 1..3) take one column, everything else the full row
                    val isUserItem = if (sectionAdapterWithPosition.first is FeedItemsAdapter) {
                        when (itemsAdapter.getItemViewType(sectionAdapterWithPosition.second)) {
                            1, 2, 3 -> true
                            else -> false
                        }
                    } else {
                        false
                    }
                    return if (isUserItem) 1 else spanCount
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returning from another activity, so the feed is refreshed
        // each time the screen becomes visible.
        viewModel.refreshInBg()
    }

    override fun onResume() {
        super.onResume()
        headerAdapter.onResume()
    }

    override fun render(state: FeedUi) {
        // Only states that carry data reach the adapters; other states leave the current contents
        // on screen.
        state.getData()?.let { data ->
            headerAdapter.setState(data.header)
            itemsAdapter.setState(data.items)
        }
    }

    private fun updateNotificationsBtn(haveNotifications: Boolean) {
        // Invalidation happens only on a change. invalidateMenu leads to onPrepareMenu again,
        // which redraws the icon from the stored flag.
        if (this.haveNotifications != haveNotifications) {
            this.haveNotifications = haveNotifications
            menuHost.invalidateMenu()
        }
    }

    private fun onNetworkChannelChanged(channel: UserNetworkChannel?) {
        // A null channel is ignored, so the adapters keep the previous channel.
        channel?.let {
            headerAdapter.setNetworkChannelId(it.id)
            itemsAdapter.setNetworkChannel(it)
        }
    }

    private fun setupMenu() {
        // With RESUMED, the menu items are present only while this fragment is resumed, and the
        // provider is removed together with the view.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.action_notifications)?.let { item ->
                    item.isVisible = DevOptionsProvider.get().featureNotifications
                    // Visibility follows the developer feature flag and is checked each time the
                    // menu is prepared.
                    val iconResId = if (haveNotifications) {
                        R.drawable.ic_ring_with_dot
                    } else {
                        R.drawable.ic_ring
                    }
                    item.setIconWithColor(requireContext(), iconResId)
                }
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflateWithColor(requireContext(), R.menu.menu_home, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_notifications -> {
                        Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenNotifications)
                        NotificationsActivity.start(requireContext())
                    }
                }
                // Every selection counts as consumed here, including item ids not matched above.
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}
