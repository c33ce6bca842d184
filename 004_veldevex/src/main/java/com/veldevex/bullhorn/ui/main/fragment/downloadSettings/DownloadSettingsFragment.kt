/*
 * Shows download settings as one list: a header section followed by an items section, joined by a
 * ConcatAdapter. render receives the screen state and pushes each non-null data snapshot into both
 * adapters. A retry from the header goes back to the base class's retry.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter.DownloadSettingsHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter.DownloadSettingsItemsAdapter

class DownloadSettingsFragment : DataScreenFragment<DownloadSettingsUi, DownloadSettingsDataUi, DownloadSettingsData>() {

    override val viewModel: DownloadSettingsViewModel by viewModels { DownloadSettingsViewModel.Factory() }

    override val fragmentConfig =
        FragmentConfig(
            R.string.bh_download_settings_title
        )

    /**
     * Bridges to the base class's retry so the header adapter does not depend on the fragment.
     */
    private val callback = object : DownloadSettingsCallback {
        override fun onRetry() = retry()
    }

    private val userCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }

    private val headerAdapter by lazy { DownloadSettingsHeaderAdapter(callback) }
    private val itemsAdapter by lazy { DownloadSettingsItemsAdapter(userCallback) }
    private lateinit var adapter: ConcatAdapter

    override fun setupAdapter(recyclerView: RecyclerView) {
        // The header adapter comes first, so its rows appear above the item rows.
        adapter = ConcatAdapter(headerAdapter, itemsAdapter)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // With no item animator, each state push redraws rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun render(state: DownloadSettingsUi) {
        // When data is null, both adapters keep showing their previous state.
        state.data?.also {
            headerAdapter.setState(it.header)
            itemsAdapter.setState(it.items)
        }
    }

}
