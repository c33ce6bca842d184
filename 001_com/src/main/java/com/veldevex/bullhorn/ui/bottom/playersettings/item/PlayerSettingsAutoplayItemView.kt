/*
 * A settings row with the autoplay title and icon that never expands. A tap skips the base expand
 * logic and asks the callback to toggle autoplay, so setup must be called before any tap.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet

import com.veldevex.bullhorn.R

class PlayerSettingsAutoplayItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override fun getTitleResId() = R.string.player_settings_autoplay
    override fun getIconResId() = R.drawable.ic_player_settings_autoplay
    override fun isExpandable() = false

    override fun onAction() {
        callback.onToggleAutoplayAction()
    }
}
