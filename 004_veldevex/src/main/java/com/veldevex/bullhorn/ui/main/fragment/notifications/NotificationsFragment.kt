/*
 * Shows notifications in a three-column grid and offers a clear-all menu action. Each time the
 * fragment starts it asks the view model to refresh in the background. Render passes each non-null
 * data snapshot to the adapter and records whether any notifications exist. It invalidates the
 * menu only when that flag changes, so the clear-all item's visibility follows the data. Render
 * relies on setupAdapter having already set the lateinit adapter.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.utils.recycler.addGridItemDecoration

class NotificationsFragment :
    DataScreenFragment<NotificationsUi, NotificationsDataUi, NotificationsData>() {
    override val fragmentConfig: FragmentConfig = FragmentConfig(
        R.string.bh_notifications,
        menuResId = R.menu.bh_menu_notifications
    )

    override val viewModel: NotificationsViewModel by viewModels { NotificationsViewModel.Factory() }
    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }
    private lateinit var adapter: NotificationsAdapter
    /**
     * The last value applied to the menu; it starts false, so clear-all stays hidden until data
     * reports notifications.
     */
    private var haveNotifications = false

    override fun onStart() {
        super.onStart()
        viewModel.refreshInBg()
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        menu.findItem(R.id.action_clear_all)?.let {
            it.isVisible = haveNotifications
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_clear_all -> viewModel.clearAllNotifications()
        }
        // Reports every item as handled, whether or not it matched the branch above.
        return true
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = NotificationsAdapter(userCallback)

        val layoutManager = GridLayoutManager(recyclerView.context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the type through recyclerView.adapter, so a missing adapter gives null,
                // which counts as non-user and spans all three columns.
                val type = recyclerView.adapter?.getItemViewType(position)
                // User item types (2, 3, 4) take one column, everything else spans the full row
                val isUser = type == 2 ||
                        type == 3 ||
                        type == 4
                // With three spans, three consecutive user items share one row, and a non-user
                // item after them starts a fresh full-width row.
                return if (isUser) 1 else 3
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        // The values 2, 3 and 4 match the user types in the span lookup, and the lambda maps each
        // child view back to its adapter view type.
        recyclerView.addGridItemDecoration(
            requireContext().resources.getDimensionPixelSize(R.dimen.bh_item_margin),
            2,
            3,
            4,
            getGridItemViewType = { adapter.getItemViewType(recyclerView.getChildAdapterPosition(it)) }
        )
    }

    override fun render(state: NotificationsUi) {
        state.data?.let {
            adapter.setState(it)
            updateNotificationsBtn(it.haveNotifications)
        }
    }

    private fun updateNotificationsBtn(haveNotifications: Boolean) {
        // Skips invalidateMenu when the flag is unchanged, so repeated renders don't rebuild the
        // menu.
        if (this.haveNotifications != haveNotifications) {
            this.haveNotifications = haveNotifications
            invalidateMenu()
        }
    }
}
