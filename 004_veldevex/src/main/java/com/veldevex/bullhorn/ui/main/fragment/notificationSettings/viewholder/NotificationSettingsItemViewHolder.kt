/*
 * Binds one user row: avatar, full name and a per-user notifications switch. A toggle reports the
 * row's bindingAdapterPosition and new value to UserAdapterCallback, which the adapter turns back
 * into a User. bind removes the listener while it writes the switch, so only user toggles are
 * reported.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings.viewholder

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.adapter.NotificationSettingsItemsAdapter
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class NotificationSettingsItemViewHolder(
    private val binding: BhItemSettingUserBinding,
    private val callback: UserAdapterCallback
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The position is read when the event fires, so it follows row moves. It can be -1
     * (NO_POSITION) if the holder is no longer attached to an adapter.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        callback.onSetNotificationsPressed(bindingAdapterPosition, isChecked)
    }

    init {
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun bind(state: NotificationSettingsItemsAdapter.Item) {
        binding.userSwitch.setOnCheckedChangeListener(null)
        ImageUtils.loadImage(
            binding.userIcon,
            state.user.picture.medium,
            ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(
                        cornerBoth = binding.root.context.resources.getDimension(R.dimen.bh_user_item_logo_corners)
                    )
                )
            )
        )
        binding.userTitle.text = state.user.fullName
        // isEnabled follows the screen-wide flag and isChecked follows the user's own setting. A
        // disabled row still shows its saved value.
        binding.userSwitch.isEnabled = state.enabled
        binding.userSwitch.isChecked = state.user.notificationsEnabled
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }
}
