/*
 * Shows the home feed as a three-column grid that joins a header adapter and an items adapter in
 * one ConcatAdapter. View-model state arrives in render, which passes the header and item data to
 * the two adapters. Separate LiveData streams for the network channel and for notifications update
 * the adapters and the toolbar menu. The span lookup, the sticky headers and the grid spacing all
 * map a flat position back to its child adapter and local index, and they treat items-adapter view
 * types 1 to 3 as one-column cells.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.callback.RadioCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.feed.adapter.FeedHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.feed.adapter.FeedItemsAdapter
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.utils.recycler.addGridItemDecoration
import com.veldevex.bullhorn.ui.utils.recycler.sticky.StickyHeaderItemDecoration
import com.veldevex.bullhorn.ui.utils.setIconWithColor

class FeedFragment : DataScreenFragment<FeedUi, FeedDataUi, FeedData>() {

    override val viewModel: FeedViewModel by viewModels { FeedViewModel.Factory }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_main_home_title,
        isTopLevel = true,
        menuResId = R.menu.bh_menu_home
    )

    /**
     * Notifications state last applied to the menu. Until LiveData delivers a value, onPrepareMenu
     * reads supported and isNotEmpty from this default instance.
     */
    private var notificationsData = FeedNotificationsData()

    /**
     * Callbacks for the header rows. A channel selection goes to the view model, whose
     * networkChannelLiveData then reaches onNetworkChannelChanged.
     */
    private val callback = object : FeedCallback {
        override fun onNetworkChannelSelected(networkChannel: UserNetworkChannel) {
            viewModel.updateNetworkChannel(networkChannel)
        }

        override fun onSeeAllFollowedPodcastsPressed() {
            navigate(MainRoutes.FollowedUsers())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenFollowedPodcasts)
        }

        override fun onRetry() {
            retry()
        }
    }

    /**
     * The three callbacks are lazy because requireBaseActivity needs an attached fragment. They
     * are first read when headerAdapter or itemsAdapter is built during setupAdapter.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    private val radioCallback: RadioCallback by lazy {
        RadioCallbackFactory.create(requireBaseActivity())
    }

    /**
     * Assigned in setupAdapter before the layout manager is set. The span lookup and both
     * decorations read it, so using any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: ConcatAdapter

    private val headerAdapter: FeedHeaderAdapter by lazy {
        FeedHeaderAdapter(
            callback,
            postCallback,
            userCallback,
            radioCallback
        )
    }

    private val itemsAdapter: FeedItemsAdapter by lazy {
        FeedItemsAdapter(
            userCallback
        )
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)

        // If the inflated menu has no such item, nothing changes. Visibility follows supported,
        // and the icon shows a dot only while notifications are not empty.
        menu.findItem(R.id.action_notifications)?.run {
            isVisible = notificationsData.supported
            setIconWithColor(
                requireContext(),
                if (notificationsData.isNotEmpty) {
                    R.drawable.bh_ic_ring_with_dot
                } else {
                    R.drawable.bh_ic_ring
                }
            )
        }
    }

    /**
     * Returns true for every item, not only notifications, so any selection is reported as
     * consumed.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_notifications) {
            navigate(MainRoutes.Notifications())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenNotifications)
        }
        return true
    }

    override fun loadData() {
        super.loadData()
        // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next loadData.
        viewModel.networkChannelLiveData.observe(viewLifecycleOwner, ::onNetworkChannelChanged)
        viewModel.notificationsLiveData.observe(viewLifecycleOwner, ::updateNotificationsBtn)
    }

    override fun setupAdapter(
        recyclerView: RecyclerView
    ) {
        adapter = ConcatAdapter(
            headerAdapter,
            itemsAdapter
        )

        with(recyclerView) {
            layoutManager = createRecyclerLayoutManager()
            itemAnimator = null
            adapter = this@FeedFragment.adapter

            addItemDecoration(
                StickyHeaderItemDecoration(
                    {
                        // Decides whether a flat position is a sticky header. The ConcatAdapter
                        // gives the owning adapter and its local index. For example, with two
                        // header rows, flat position 5 maps to itemsAdapter position 3, and it is
                        // sticky only if that position has view type 0.
                        val (wrappedAdapter, originalPosition) =
                            this@FeedFragment.adapter.getWrappedAdapterAndPosition(it)

                        // View type 0 of the items adapter is a sticky section header
                        wrappedAdapter is FeedItemsAdapter &&
                                itemsAdapter.getItemViewType(originalPosition) == 0
                    },
                    {
                        // Builds the view that the decoration draws for a header position. It
                        // creates a new holder from the owning adapter for that position's type
                        // and binds it only when the owner is FeedItemsAdapter. The cast widens
                        // the adapter's holder type so that onCreateViewHolder and
                        // onBindViewHolder can be called on it.
                        val (wrappedAdapter, originalPosition) = this@FeedFragment.adapter.getWrappedAdapterAndPosition(
                            it
                        ) as Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Int>

                        val type = wrappedAdapter.getItemViewType(originalPosition)

                        val holder = wrappedAdapter.onCreateViewHolder(this, type)

                        if (wrappedAdapter is FeedItemsAdapter) {
                            wrappedAdapter.onBindViewHolder(holder, originalPosition)
                        }

                        holder.itemView
                    }
                )
            )

            // Applies bh_item_margin spacing to grid cells of view types 1, 2 and 3. The lambda
            // reports the items-adapter view type of a child, or -1 for rows from any other
            // adapter.
            addGridItemDecoration(
                requireContext().resources.getDimensionPixelSize(R.dimen.bh_item_margin),
                1,
                2,
                3,
                getGridItemViewType = { view ->
                    val position = getChildAdapterPosition(view)
                    val (wrappedAdapter, originalPosition) =
                        this@FeedFragment.adapter.getWrappedAdapterAndPosition(position)

                    wrappedAdapter.takeIf { it is FeedItemsAdapter }
                        ?.let { itemsAdapter.getItemViewType(originalPosition) }
                        ?: -1
                }
            )
        }
    }

    private fun createRecyclerLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val (wrappedAdapter, originalPosition) = adapter.getWrappedAdapterAndPosition(position)

                    // User items (view types 1..3) take one column, everything else the full row
                    val isUserType = wrappedAdapter.takeIf { it is FeedItemsAdapter }
                        ?.let {
                            when (itemsAdapter.getItemViewType(originalPosition)) {
                                1,
                                2,
                                3 -> true
                                else -> false
                            }
                        } ?: false

                    // Three one-column user cells fill a row. A type 0 section header, or any
                    // header-adapter row, spans all three columns.
                    return if (isUserType) 1 else 3
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to the screen refreshes the feed in the background.
        viewModel.refreshInBg()
    }

    override fun onResume() {
        super.onResume()
        headerAdapter.onResume()
    }

    override fun render(state: FeedUi) {
        val data = state.data

        // When data is null, both adapters keep whatever they last showed.
        if (data != null) {
            headerAdapter.setState(data.header)

            itemsAdapter.setState(data.items)
        }
    }

    private fun updateNotificationsBtn(
        notificationsData: FeedNotificationsData
    ) {
        // Compares by equals so the menu is invalidated only on a real change. The field is stored
        // first because invalidateMenu leads to onPrepareMenu reading it.
        if (this.notificationsData != notificationsData) {
            this.notificationsData = notificationsData
            invalidateMenu()
        }
    }

    private fun onNetworkChannelChanged(networkChannel: UserNetworkChannel?) {
        // A null channel is ignored. The header adapter receives only the id, while the items
        // adapter receives the whole channel.
        if (networkChannel != null) {
            headerAdapter.setNetworkChannelId(networkChannel.id)
            itemsAdapter.setNetworkChannel(networkChannel)
        }
    }
}
