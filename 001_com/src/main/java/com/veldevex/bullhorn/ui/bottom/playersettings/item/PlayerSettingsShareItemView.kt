/*
 * A settings row with the share title and stroke share icon that never expands. A tap bypasses the
 * expand logic and goes straight to the callback's share action, so setup must come first.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet

import com.veldevex.bullhorn.R

class PlayerSettingsShareItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override fun getTitleResId() = R.string.player_settings_share

    override fun getIconResId() = R.drawable.ic_player_share_stroke

    override fun isExpandable() = false

    override fun onAction() {
        callback.onShareAction()
    }

}
