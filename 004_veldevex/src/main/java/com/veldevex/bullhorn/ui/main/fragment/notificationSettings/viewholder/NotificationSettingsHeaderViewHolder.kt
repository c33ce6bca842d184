/*
 * Shows the header row: a switch reflecting whether notifications are allowed, and a title shown
 * only when there are users. User toggles reach Callback through a single listener. bind detaches
 * that listener while it sets the switch, so updates made by code are not reported back.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings.viewholder

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhNotificationSettingsHeaderBinding
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.NotificationSettingsHeaderUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class NotificationSettingsHeaderViewHolder(
    private val binding: BhNotificationSettingsHeaderBinding,
    private val callback: Callback
) : RecyclerView.ViewHolder(binding.root) {

    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        callback.onAllowNotificationsChanged(isChecked)
    }

    init {
        binding.notificationAllowSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun bind(data: NotificationSettingsHeaderUi) {
        // Without this, assigning isChecked from data would fire the listener and report a change
        // the user never made.
        binding.notificationAllowSwitch.setOnCheckedChangeListener(null)
        binding.notificationAllowSwitch.isChecked = data.enabled
        binding.notificationEpisodesTitle.setVisibleElseGone(data.haveUsers)
        binding.notificationAllowSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    interface Callback {
        fun onAllowNotificationsChanged(isAllowed: Boolean)
    }
}
