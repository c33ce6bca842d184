/*
 * Settings row for autoplay: a tap asks the callback to toggle it, and render shows a check-mark
 * value icon when enabled or hides the value when disabled, adding an on or off phrase to the
 * spoken description.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

internal class PlayerSettingsAutoplayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    /**
     * Declared as a getter because the base init block reads it before this subclass's fields
     * exist.
     */
    override val iconResId get() = R.drawable.bh_ic_player_settings_autoplay
    override val titleResId get() = R.string.bh_player_settings_autoplay

    override fun onAction() {
        callback.onToggleAutoplayAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        if (state.isAutoplayEnabled) {
            setValueIcon(
                iconResId = R.drawable.bh_ic_check_mark,
                cd = resources.getString(R.string.bh_cd_player_setting_option_on),
            )
        } else {
            clearValue(cd = resources.getString(R.string.bh_cd_player_setting_option_off))
        }
    }
}
