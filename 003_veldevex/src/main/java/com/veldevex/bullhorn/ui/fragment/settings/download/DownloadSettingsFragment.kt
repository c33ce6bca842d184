/*
 * Shows download settings as one vertical list, with header rows followed by user rows, each from
 * its own adapter inside a ConcatAdapter. Render splits each state's data between the two
 * adapters. Header retries go through the local callback, while user rows get a callback built
 * from the activity.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.fragment.settings.download.adapter.DownloadSettingsHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.settings.download.adapter.DownloadSettingsItemsAdapter

class DownloadSettingsFragment : DataScreenFragment<DownloadSettingsUi, DownloadSettingsDataUi, DownloadSettingsData>() {

    override val viewModel: DownloadSettingsViewModel by viewModels(factoryProducer = DownloadSettingsViewModel::Factory)

    private val callback: DownloadSettingsCallback = object : DownloadSettingsCallback {
        // Forwards the header's retry request to this fragment's retry().
        override fun onRetry() = this@DownloadSettingsFragment.retry()
    }

    /**
     * Lazy because requireActivity throws until the fragment is attached.
     */
    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireActivity())
    }

    private lateinit var adapter: ConcatAdapter

    private val headerAdapter by lazy {
        DownloadSettingsHeaderAdapter(callback)
    }

    private val itemsAdapter by lazy {
        DownloadSettingsItemsAdapter(userCallback)
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = ConcatAdapter(headerAdapter, itemsAdapter)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // With no item animator, state updates redraw rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun render(state: DownloadSettingsUi) {
        // A state without data changes nothing, so both adapters keep their last content.
        state.data?.let { data ->
            headerAdapter.state = data.header
            itemsAdapter.state = data.items
        }
    }

    companion object {

        fun newInstance() = DownloadSettingsFragment()
    }
}
