/*
 * Shows notifications in a three-column grid, with a menu action that clears them all. The view
 * model refreshes each time the fragment starts. render passes each non-null data state to the
 * adapter and records whether any notifications exist. That flag sets whether the clear-all item
 * is visible. The menu is invalidated only when the flag changes, which makes the host call
 * onPrepareMenu again.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.utils.inflateWithColor
import com.veldevex.bullhorn.ui.utils.recycler.addGridItemDecoration

class NotificationsFragment
    : DataScreenFragment<NotificationsUi,
        NotificationsDataUi,
        NotificationsData>() {

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    override val viewModel: NotificationsViewModel by viewModels {
        NotificationsViewModel.Factory()
    }

    // Built on first use in setupAdapter, so the fragment must be attached to an activity by then.
    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireActivity()) }

    private val menuHost: MenuHost
        get() = requireActivity() as MenuHost

    private lateinit var adapter: NotificationsAdapter

    // Starts false, so the clear-all item stays hidden until a render reports notifications.
    private var haveNotifications = false

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list reloads each time the screen becomes visible again.
        viewModel.refreshInBg()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = NotificationsAdapter(userCallback)
        val gridLayoutManager = GridLayoutManager(recyclerView.context,
            3
        ).apply {
            // User items share a row, three per line; everything else spans the full width
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // If no adapter is attached, the type is null and the item spans the full
                    // width. Example: type 3 gets span 1, so three such items fill one row.
                    val viewType = recyclerView.adapter?.getItemViewType(position)
                    return when (viewType) {
                        2,
                        3,
                        4 -> 1
                        else -> 3
                    }
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        // Applies the margin to view types 2, 3 and 4, the same types the span lookup places three
        // per row. The lambda maps each child view back to its item type.
        recyclerView.addGridItemDecoration(
            requireContext().resources.getDimensionPixelSize(R.dimen.item_margin),
            2,
            3,
            4,
        ) { view ->
            val pos = recyclerView.getChildAdapterPosition(view)
            adapter.getItemViewType(pos)
        }
    }

    override fun render(state: NotificationsUi) {
        // A state without data is ignored, so the adapter and menu keep showing the previous data.
        state.data?.let {
            adapter.setState(it)
            updateNotificationsBtn(it.haveNotifications)
        }
    }

    private fun setupMenu() {
        // Tied to the view lifecycle at RESUMED, so the provider is dropped when the view is
        // destroyed.
        menuHost.addMenuProvider(object : MenuProvider{
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflateWithColor(requireContext(), R.menu.menu_notifications, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                R.id.action_clear_all -> {
                    // Returning true marks the click as handled, while other ids fall through.
                    viewModel.clearAllNotifications()
                    true
                }
                else -> false
            }

            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.action_clear_all)?.isVisible = haveNotifications
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun updateNotificationsBtn(haveNotifications: Boolean) {
        // Skipping unchanged values avoids rebuilding the menu on every render.
        if (this.haveNotifications != haveNotifications) {
            this.haveNotifications = haveNotifications
            menuHost.invalidateMenu()
        }
    }
}
