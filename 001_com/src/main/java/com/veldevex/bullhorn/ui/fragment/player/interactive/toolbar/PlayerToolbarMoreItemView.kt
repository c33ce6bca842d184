/*
 * Toolbar entry for more options, with the stroked more icon and title. They are getters, so the
 * base constructor can read them before this class initializes.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

class PlayerToolbarMoreItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerToolbarItemView(context, attrs, defStyleAttr) {
    override val iconResId: Int
        get() = R.drawable.ic_player_more_stroke
    override val titleResId: Int
        get() = R.string.player_btn_more

    override fun onAction() {

    }
}
