/*
 * Shows notification settings as one list: a header row wired to a local callback, followed by
 * user items. The base screen calls setupAdapter to build the RecyclerView, then calls render with
 * each state. Header presses go to the view model, and retry is handled by the base fragment.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.fragment.settings.notification.adapter.NotificationSettingsHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.settings.notification.adapter.NotificationSettingsItemsAdapter

class NotificationSettingsFragment : DataScreenFragment<NotificationSettingsUi, NotificationSettingsDataUi, NotificationSettingsData>() {

    companion object {
        fun newInstance() = NotificationSettingsFragment()
    }

    override val viewModel: NotificationSettingsViewModel by viewModels {
        NotificationSettingsViewModel.Factory()
    }

    private val callback = object : NotificationSettingsCallback {
        override fun onAllowNotificationsPressed(isAllowed: Boolean) {
            // Only a toggle request reaches the view model; the pressed value is not passed on.
            viewModel.toggleNotificationsEnabled()
        }

        override fun onRetry() {
            retry()
        }
    }

    /**
     * Lazy because requireActivity fails until the fragment is attached; first used when
     * itemsAdapter is built.
     */
    private val userCallback by lazy { UserCallbackFactory.create(requireActivity()) }

    private lateinit var adapter: ConcatAdapter
    private val headerAdapter by lazy { NotificationSettingsHeaderAdapter(callback) }
    private val itemsAdapter by lazy { NotificationSettingsItemsAdapter(userCallback) }

    override fun setupAdapter(recyclerView: RecyclerView) {
        // The header adapter comes first, so its rows sit above the user items.
        adapter = ConcatAdapter(
            headerAdapter,
            itemsAdapter
        )
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun render(state: NotificationSettingsUi) {
        // With no data, both adapters keep whatever they last showed.
        val data = state.data ?: return
        headerAdapter.setState(data.header)
        itemsAdapter.setState(data.items)
    }
}
