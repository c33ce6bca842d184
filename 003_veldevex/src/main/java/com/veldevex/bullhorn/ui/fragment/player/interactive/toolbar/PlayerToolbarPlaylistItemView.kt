/*
 * Fills the shared toolbar item layout with the playlist icon and playlist label.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import com.veldevex.bullhorn.R

class PlayerToolbarPlaylistItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerToolbarItemView(context, attrs, defStyleAttr) {

    /**
     * The getter returns this constant on every read; no backing field stores it.
     */
    override val iconResId: Int
        get() = R.drawable.ic_player_playlist

    override val titleResId: Int
        get() = R.string.player_btn_playlist

    override fun onAction() {
    }
}
