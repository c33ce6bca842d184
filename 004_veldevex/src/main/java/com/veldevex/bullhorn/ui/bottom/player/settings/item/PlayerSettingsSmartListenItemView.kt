/*
 * Settings row for smart listen: a tap asks the callback to toggle it, and render shows a
 * check-mark icon when enabled or hides the value when disabled, with an on or off phrase in the
 * description.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

internal class PlayerSettingsSmartListenItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override val iconResId get() = R.drawable.bh_ic_player_settings_smart_listen
    override val titleResId get() = R.string.bh_player_settings_smart_listen

    override fun onAction() {
        callback.onToggleSmartListenAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        // Both branches reset the description, so a re-render never keeps the earlier phrase.
        if (state.isSmartListenEnabled) {
            setValueIcon(
                iconResId = R.drawable.bh_ic_check_mark,
                cd = resources.getString(R.string.bh_cd_player_setting_option_on),
            )
        } else {
            clearValue(cd = resources.getString(R.string.bh_cd_player_setting_option_off))
        }
    }
}
