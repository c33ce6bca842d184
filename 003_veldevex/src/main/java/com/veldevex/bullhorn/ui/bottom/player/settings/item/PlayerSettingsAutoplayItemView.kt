/*
 * Settings row that toggles autoplay: a tap is forwarded to the shared callback, and each render
 * shows a check-mark value icon while autoplay is on and hides the value when it is off, passing
 * an on or off phrase that is appended to the row's accessibility description.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

class PlayerSettingsAutoplayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    @DrawableRes
    override fun getIconResId() = R.drawable.ic_player_settings_autoplay

    @StringRes
    override fun getTitleResId() = R.string.player_settings_autoplay

    /**
     * This relies on setup having run first, because callback is a lateinit property in the base
     * class.
     */
    override fun onAction() {
        callback.onToggleAutoplayAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        if (state.isAutoplayEnabled) {
            setValueIcon(R.drawable.ic_check_mark, resources.getString(R.string.cd_player_setting_option_on))
        } else {
            clearValue(resources.getString(R.string.cd_player_setting_option_off))
        }
    }
}
