/*
 * Shows notification settings as one scrolling list: a header section followed by a section of
 * users. The view model's NotificationSettingsUi state reaches render, which hands the header part
 * and the items part to their own adapters. Header presses travel back through the callback
 * object, either to the view model's toggle or to the base class retry.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter.NotificationSettingsHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter.NotificationSettingsItemsAdapter

class NotificationSettingsFragment : DataScreenFragment<NotificationSettingsUi, NotificationSettingsDataUi, NotificationSettingsData>() {

    override val viewModel: NotificationSettingsViewModel by viewModels { NotificationSettingsViewModel.Factory() }

    override val fragmentConfig: FragmentConfig = FragmentConfig(R.string.bh_notification_settings)

    //AdapterCallbacks
    private val callback = object : NotificationSettingsCallback {
        // Forwards the press to the view model as a toggle call.
        override fun onAllowNotificationsPressed(isAllowed: Boolean) = viewModel.toggleNotificationsEnabled()
        override fun onRetry() = retry()
    }

    /**
     * Lazy, so the activity is first requested when itemsAdapter is built in setupAdapter.
     */
    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    //Adapters
    private lateinit var adapter: ConcatAdapter
    private val headerAdapter by lazy { NotificationSettingsHeaderAdapter(callback) }
    private val itemsAdapter by lazy { NotificationSettingsItemsAdapter(userCallback) }

    override fun setupAdapter(recyclerView: RecyclerView) {
        // ConcatAdapter places every header row above the item rows in a single list.
        adapter = ConcatAdapter(headerAdapter, itemsAdapter)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // With no item animator, rows change without animation when setState swaps their content.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun render(state: NotificationSettingsUi) {
        // A null data leaves both adapters showing whatever they held before.
        state.data?.let {
            headerAdapter.setState(it.header)
            itemsAdapter.setState(it.items)
        }
    }
}
