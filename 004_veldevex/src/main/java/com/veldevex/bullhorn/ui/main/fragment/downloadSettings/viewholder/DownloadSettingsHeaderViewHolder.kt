/*
 * Binds the download-settings header by showing the auto-download setting only when the state
 * reports users, and removing it from the layout otherwise.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings.viewholder

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhDownloadSettingsHeaderBinding
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.DownloadSettingsHeaderUi
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class DownloadSettingsHeaderViewHolder(private val binding: BhDownloadSettingsHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

    fun bind(data: DownloadSettingsHeaderUi) {
        binding.settingAutoDownload.setVisibleElseGone(data.haveUsers)
    }

}
