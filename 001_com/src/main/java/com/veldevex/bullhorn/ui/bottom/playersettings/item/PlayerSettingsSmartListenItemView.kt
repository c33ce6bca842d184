/*
 * Builds a non-expandable smart-listen row that asks the callback to toggle the feature when
 * activated. render shows a check mark while smart listen is enabled and clears the value
 * otherwise.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState

class PlayerSettingsSmartListenItemView: PlayerSettingsItemView {
    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getIconResId(): Int {
        return R.drawable.ic_player_settings_smart_listen
    }

    override fun getTitleResId(): Int {
        return R.string.player_settings_smart_listen
    }

    override fun isExpandable(): Boolean {
        return false
    }

    override fun onAction() {
        callback.onToggleSmartListenAction()
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)
        // The icon follows only the state passed in, so onAction changes nothing on screen until
        // render is called again.
        if (state.isSmartListenEnabled) {
            setValueIcon(R.drawable.ic_check_mark)
        } else {
            clearValue()
        }
    }
}
