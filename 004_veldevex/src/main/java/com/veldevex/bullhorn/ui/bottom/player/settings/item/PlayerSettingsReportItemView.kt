/*
 * Settings row for reporting: a tap calls the callback's report handler, and render changes
 * nothing, so the row keeps the icon, title and cleared value set during construction.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

internal class PlayerSettingsReportItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    override val iconResId get() = R.drawable.bh_ic_report_problem
    override val titleResId get() = R.string.bh_option_report

    override fun onAction() {
        callback.onReportAction()
    }

    override fun render(state: PlayerSettingsViewState) {
    }
}
