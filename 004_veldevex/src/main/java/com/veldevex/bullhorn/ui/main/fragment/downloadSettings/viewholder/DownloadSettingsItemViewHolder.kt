/*
 * Binds one user row, made up of an avatar, the user's full name and an auto-download switch.
 * Switch toggles are reported through the callback together with the holder's current adapter
 * position. The listener is attached in init and detached during bind, so setting isChecked from
 * state does not come back as a user toggle.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings.viewholder

import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter.DownloadSettingsItemsAdapter
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class DownloadSettingsItemViewHolder(
    val binding: BhItemSettingUserBinding,
    val callback: UserAdapterCallback
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The position is read when the toggle happens, so it matches the row's place at that moment
     * rather than at bind time.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        callback.onSetAutoDownloadPressed(bindingAdapterPosition, isChecked)
    }

    init {
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun bind(state: DownloadSettingsItemsAdapter.Item.DownloadItem) {
        // Without detaching first, setting isChecked below on a recycled holder would fire the
        // listener and report a toggle nobody made.
        binding.userSwitch.setOnCheckedChangeListener(null)

        ImageUtils.loadImage(
            binding.userIcon,
            state.user.picture.medium,
            ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(
                        cornersRadius = binding.root.context.resources.getDimension(R.dimen.bh_user_item_logo_corners)
                    )
                )
            )
        )
        binding.userTitle.text = state.user.fullName
        binding.userSwitch.isChecked = state.user.autoDownload

        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }
}
