/*
 * Settings row for downloading the current post: a tap goes to the callback's download action, and
 * render swaps the title between a download label and a remove-from-downloads label.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

class PlayerSettingsDownloadItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    @DrawableRes
    override fun getIconResId() = R.drawable.ic_player_settings_download

    @StringRes
    override fun getTitleResId() = R.string.player_settings_download

    override fun onAction() {
        callback.onDownloadAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        // The download label is chosen only when post is non-null and hasActionDownload() returns
        // true; a null post falls to the remove label, because null == true is false.
        val titleRes =
            if (state.post?.hasActionDownload() == true) R.string.option_download
            else R.string.option_remove_from_downloads
        setTitleText(context.getString(titleRes))
    }
}
