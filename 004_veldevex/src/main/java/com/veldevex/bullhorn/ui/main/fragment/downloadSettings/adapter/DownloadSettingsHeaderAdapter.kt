/*
 * Shows at most one header row in a RecyclerView, driven by a DownloadSettingsHeaderUi state
 * passed in through setState. The row appears only once the first state arrives, and it is rebound
 * in full whenever a different state is set.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.veldevex.bullhorn.databinding.BhDownloadSettingsHeaderBinding
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.DownloadSettingsCallback
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.DownloadSettingsHeaderUi
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.viewholder.DownloadSettingsHeaderViewHolder

class DownloadSettingsHeaderAdapter(private val callback: DownloadSettingsCallback) :
        DataHeaderAdapter<DownloadSettingsHeaderUi, DownloadSettingsHeaderViewHolder>()
{

    private var state: DownloadSettingsHeaderUi? = null

    override fun setState(state: DownloadSettingsHeaderUi) {
        // The equals check skips a full refresh when the same state is pushed again.
        if (this.state != state) {
            this.state = state
            notifyDataSetChanged()
        }
    }

    /**
     * Before the first setState call this reports zero rows, so no holder is ever bound without
     * data.
     */
    override fun getItemCount(): Int = if (state == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadSettingsHeaderViewHolder =
            DownloadSettingsHeaderViewHolder(
                    BhDownloadSettingsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

    override fun onBindViewHolder(holder: DownloadSettingsHeaderViewHolder, position: Int) {
        // Each bind reads the stored state, so the single row always shows the latest value.
        state?.let { holder.bind(it) }
    }

}
