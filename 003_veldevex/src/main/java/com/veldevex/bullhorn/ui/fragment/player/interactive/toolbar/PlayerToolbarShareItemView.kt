/*
 * Fills the shared toolbar item layout with the share icon and share label.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

/**
 * Holds no state; its icon and label come only from the two resource ids below.
 */
class PlayerToolbarShareItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerToolbarItemView(context, attrs, defStyleAttr) {

    override val iconResId: Int
        get() = R.drawable.ic_player_share_stroke

    override val titleResId: Int
        get() = R.string.player_btn_share

    override fun onAction() {
    }
}
