/*
 * Toolbar entry for the playlist, with its icon and title. They are getters, so the values are
 * valid while the base constructor inflates and fills the layout.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

class PlayerToolbarPlaylistItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerToolbarItemView(context, attrs, defStyleAttr) {
    override val iconResId: Int
        get() = R.drawable.ic_player_playlist
    override val titleResId: Int
        get() = R.string.player_btn_playlist

    override fun onAction() {

    }
}
