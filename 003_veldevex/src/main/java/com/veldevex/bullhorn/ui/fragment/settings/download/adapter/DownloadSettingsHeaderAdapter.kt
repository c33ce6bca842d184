/*
 * Shows the download settings header as a RecyclerView list that holds at most one row. setState
 * replaces the list with a single Header item and refreshes it, but only when the new state
 * differs from the stored one. getItemViewType maps that item to TYPE_HEADER, and
 * onCreateViewHolder inflates the header binding for it.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veldevex.bullhorn.databinding.DownloadSettingsHeaderBinding
import com.veldevex.bullhorn.ui.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.settings.download.DownloadSettingsCallback
import com.veldevex.bullhorn.ui.fragment.settings.download.DownloadSettingsHeaderUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class DownloadSettingsHeaderAdapter(
    private val callback: DownloadSettingsCallback
) : DataHeaderAdapter<DownloadSettingsHeaderUi, ViewHolder>() {
    private sealed class Item {
        data class Header(val data: DownloadSettingsHeaderUi) : Item()
    }

    companion object {
        private const val TYPE_HEADER = 0
    }

    private val items = mutableListOf<Item>()
    /**
     * Null until the first setState call, so the adapter reports zero items before then.
     */
    private var state: DownloadSettingsHeaderUi? = null

    override fun setState(state: DownloadSettingsHeaderUi) {
        // If an equal state arrives, nothing is rebuilt or redrawn.
        if (this.state != state) {
            this.state = state
            items.clear()
            items.add(Item.Header(state))
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            // Only TYPE_HEADER is ever produced, so any other view type throws.
            TYPE_HEADER -> HeaderViewHolder(parent)
            else -> throw RuntimeException()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> if (item is Item.Header) holder.bind(item.data)
        }
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.Header -> TYPE_HEADER
    }

    inner class HeaderViewHolder(
        parent: ViewGroup,
        val binding: DownloadSettingsHeaderBinding = DownloadSettingsHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : ViewHolder(binding.root) {

        fun bind(data: DownloadSettingsHeaderUi) {
            // Shows the auto-download setting only when haveUsers is true, and hides it otherwise
            // without keeping its space.
            binding.settingAutoDownload.setVisibleElseGone(data.haveUsers)
        }
    }
}
