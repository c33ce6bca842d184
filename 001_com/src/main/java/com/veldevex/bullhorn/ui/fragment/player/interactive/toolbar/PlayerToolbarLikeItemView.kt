/*
 * Toolbar entry for liking, with the stroked like icon and like title. They are getters, so the
 * values are ready when the base constructor fills the layout.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

class PlayerToolbarLikeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerToolbarItemView(context, attrs, defStyleAttr) {
    override val iconResId: Int
        get() = R.drawable.ic_player_like_stroke
    override val titleResId: Int
        get() = R.string.player_btn_like

    override fun onAction() {
    }
}
