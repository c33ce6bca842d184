/*
 * Shows one followed user in the download settings list, with the user's logo, name and
 * auto-download switch. Each switch toggle is reported to the callback together with the row's
 * current adapter position.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings.viewholder

import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter.DownloadSettingsItemsAdapter
import com.veldevex.bullhorn.ui.model.LogoSize

class DownloadSettingsItemViewHolder(
    val binding: BhItemSettingUserBinding,
    val callback: UserAdapterCallback,
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * A single listener instance is kept so that bind can detach it and then reattach it. The
     * position is read when the switch is toggled, so it matches the row even after the item has
     * moved.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, on ->
        callback.onSetAutoDownloadPressed(bindingAdapterPosition, on)
    }

    init {
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun bind(state: DownloadSettingsItemsAdapter.Item.DownloadItem) {
        // Detach the listener so that restoring the checked state does not trigger the callback
        binding.userSwitch.setOnCheckedChangeListener(null)
        binding.userLogo.bind(state.user.picture, LogoSize.Medium)
        binding.userTitle.setText(state.user.fullName)
        binding.userSwitch.isChecked = state.user.autoDownload
        binding.userSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }
}
