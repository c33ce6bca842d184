package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

class PlayerToolbarMoreItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerToolbarItemView(context, attrs, defStyleAttr) {

    /**
     * Called from the base constructor, so it must return a constant without reading instance
     * fields.
     */
    override fun getIconResId(): Int {
        return R.drawable.ic_player_more_stroke
    }

    override fun getTitleResId(): Int {
        return R.string.player_btn_more
    }

    override fun onAction() {
    }
}
