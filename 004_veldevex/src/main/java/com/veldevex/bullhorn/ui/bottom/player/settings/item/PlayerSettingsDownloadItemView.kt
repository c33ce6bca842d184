/*
 * Settings row for downloads: a tap goes to the callback's download handler, and render changes
 * the title to match the post's state instead of showing a value.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

internal class PlayerSettingsDownloadItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override val iconResId get() = R.drawable.bh_ic_player_settings_download
    override val titleResId get() = R.string.bh_player_settings_download

    override fun onAction() {
        callback.onDownloadAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        // A null post, or one without the download action, falls to the remove-from-downloads
        // title.
        val titleResId = if (state.post?.hasActionDownload() == true) R.string.bh_option_download
        else R.string.bh_option_remove_from_downloads
        setTitleText(text = context.getString(titleResId))
    }
}
