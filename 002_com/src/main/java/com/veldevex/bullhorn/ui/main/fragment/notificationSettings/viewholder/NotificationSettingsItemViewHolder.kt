/*
 * Binds one followed-user row of the notification settings list: logo, full name and a switch
 * whose toggles go to UserAdapterCallback.onSetNotificationsPressed with the row's position. One
 * listener instance is created per holder, attached in init and re-attached around each bind.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings.viewholder

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter.NotificationSettingsItemsAdapter
import com.veldevex.bullhorn.ui.model.LogoSize

class NotificationSettingsItemViewHolder(
    private val binding: BhItemSettingUserBinding,
    private val callback: UserAdapterCallback
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The position is read when the toggle happens, so a recycled holder reports the row it
     * currently shows.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        callback.onSetNotificationsPressed(bindingAdapterPosition, isChecked)
    }

    init {
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun bind(state: NotificationSettingsItemsAdapter.Item) {
        // Detach the listener so programmatic state changes don't trigger the callback
        binding.userSwitch.setOnCheckedChangeListener(null)

        binding.userLogo.bind(state.user.picture, LogoSize.Medium)

        binding.userTitle.text = state.user.fullName

        binding.userSwitch.isEnabled = state.enabled
        binding.userSwitch.isChecked = state.user.notificationsEnabled

        // Re-attached only after isChecked is written, so setting the bound state cannot reach the
        // callback.
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }
}
