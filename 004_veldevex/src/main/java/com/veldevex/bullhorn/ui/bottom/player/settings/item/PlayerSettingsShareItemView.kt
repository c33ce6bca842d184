/*
 * Settings row for sharing: a tap calls the callback's share handler, while render is empty,
 * leaving the icon, title and empty value set by the base view unchanged whenever the row is
 * shown.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

internal class PlayerSettingsShareItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override val iconResId get() = R.drawable.bh_ic_player_share_stroke
    override val titleResId get() = R.string.bh_player_settings_share

    override fun onAction() {
        callback.onShareAction()
    }

    override fun render(state: PlayerSettingsViewState) {
    }
}
