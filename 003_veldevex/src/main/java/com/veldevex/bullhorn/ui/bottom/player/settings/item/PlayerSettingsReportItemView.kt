/*
 * Settings row for reporting a problem, with a fixed icon and title; a tap calls the callback's
 * report action.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

class PlayerSettingsReportItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    @DrawableRes
    override fun getIconResId() = R.drawable.ic_report_problem

    @StringRes
    override fun getTitleResId() = R.string.option_report

    override fun onAction() {
        callback.onReportAction()
    }

    /**
     * The state carries nothing for this row, so it keeps the empty value set up by the base init.
     */
    override fun render(state: PlayerSettingsViewState) {
        // Nothing to update
    }
}
