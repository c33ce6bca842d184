/*
 * Settings row for sharing, with a fixed icon and title; a tap calls the callback's share action,
 * so setup must have run first.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

class PlayerSettingsShareItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    @DrawableRes
    override fun getIconResId() = R.drawable.ic_player_share_stroke

    @StringRes
    override fun getTitleResId() = R.string.player_settings_share

    override fun onAction() {
        callback.onShareAction()
    }

    /**
     * The row shows no value, so state is ignored and the empty value left by the base init stays
     * in place.
     */
    override fun render(state: PlayerSettingsViewState) {
        // Nothing to update
    }
}
