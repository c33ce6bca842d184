/*
 * Shows a single header row with the allow-notifications switch and an episodes title that appears
 * only when there are users. setState swaps in a new header only when the state has changed.
 * Switch toggles go through onAllowNotificationsPressed, which rewrites the cached state and then
 * forwards the value to the callback. bind detaches the switch listener while it applies state, so
 * setting the switch from code never reaches the callback.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.NotificationSettingsHeaderBinding
import com.veldevex.bullhorn.ui.fragment.base.data.DataHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.settings.notification.NotificationSettingsCallback
import com.veldevex.bullhorn.ui.fragment.settings.notification.NotificationSettingsHeaderUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class NotificationSettingsHeaderAdapter(private val callback: NotificationSettingsCallback) :
    DataHeaderAdapter<NotificationSettingsHeaderUi, RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
    }

    private sealed class Item {
        data class Header(val data: NotificationSettingsHeaderUi) : Item()
    }

    private val items = mutableListOf<Item>()

    private var state: NotificationSettingsHeaderUi? = null

    override fun setState(state: NotificationSettingsHeaderUi) {
        // Data class equality skips redundant rebinds when the same state is pushed again. When
        // the state changes, the one-item list is rebuilt and fully refreshed.
        if (this.state != state) {
            this.state = state
            items.clear()
            items.add(Item.Header(state))
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // TYPE_HEADER is the only view type getItemViewType returns, so any other value throws.
        TYPE_HEADER -> HeaderViewHolder(parent)
        else -> throw RuntimeException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is Item.Header -> if (holder is HeaderViewHolder) {
                holder.bind(item.data)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Item.Header -> TYPE_HEADER
    }

    private fun onAllowNotificationsPressed(isChecked: Boolean) {
        // The cached state becomes a copy whose first constructor property is !isChecked. The next
        // setState is compared against this copy rather than against the last value pushed in.
        state = state?.copy(!isChecked)
        callback.onAllowNotificationsPressed(isChecked)
    }

    inner class HeaderViewHolder(
        parent: ViewGroup,
        val binding: NotificationSettingsHeaderBinding = NotificationSettingsHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The listener is kept in a field so bind can detach it and reattach the same instance.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            onAllowNotificationsPressed(isChecked)
        }

        init {
            binding.notificationAllowSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun bind(data: NotificationSettingsHeaderUi) {
            // The listener is detached before isChecked is set, so a programmatic change does not
            // call onAllowNotificationsPressed. It is reattached only after the views are updated.
            binding.notificationAllowSwitch.setOnCheckedChangeListener(null)
            binding.notificationAllowSwitch.isChecked = data.enabled
            binding.notificationEpisodesTitle.setVisibleElseGone(data.haveUsers)
            binding.notificationAllowSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }
    }
}
