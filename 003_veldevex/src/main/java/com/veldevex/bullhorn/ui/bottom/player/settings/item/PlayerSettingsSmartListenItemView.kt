/*
 * Settings row that toggles smart listen: a tap goes to the callback's toggle action, and render
 * shows a check-mark icon while the feature is enabled and clears the value otherwise.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

class PlayerSettingsSmartListenItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    @DrawableRes
    override fun getIconResId() = R.drawable.ic_player_settings_smart_listen

    @StringRes
    override fun getTitleResId() = R.string.player_settings_smart_listen

    override fun onAction() {
        callback.onToggleSmartListenAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        // Both branches pass a non-null description suffix, so the accessibility description
        // always ends with the on or off phrase after the title.
        if (state.isSmartListenEnabled) {
            setValueIcon(R.drawable.ic_check_mark, resources.getString(R.string.cd_player_setting_option_on))
        } else {
            clearValue(resources.getString(R.string.cd_player_setting_option_off))
        }
    }
}
