/*
 * A settings row with the download title and icon that never expands. The base class reads its
 * title, icon and expandable flag while the row is still being constructed.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet

import com.veldevex.bullhorn.R

class PlayerSettingsDownloadItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override fun getTitleResId() = R.string.player_settings_download
    override fun getIconResId() = R.drawable.ic_player_settings_download
    override fun isExpandable() = false

    override fun onAction() {
    }
}
