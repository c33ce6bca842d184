/*
 * Container for the player toolbar. It inflates a layout holding the four entry views and routes
 * each entry's tap to its own Callback method. Call setup after construction, since the entries
 * are found by id in the inflated layout.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi

class PlayerToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_toolbar, this, true)
    }

    /**
     * The host implements this to receive toolbar taps, with one method per entry.
     */
    interface Callback {
        fun onPlaylistPressed()
        fun onLikePressed()
        fun onSharePressed()
        fun onMorePressed()
    }

    /**
     * Every call replaces each entry's earlier click listener. If an id is missing from the
     * layout, findViewById returns null and the chained call throws.
     */
    fun setup(callback: Callback) {
        findViewById<PlayerToolbarPlaylistItemView>(R.id.player_toolbar_playlist)
            .setOnClickListener { callback.onPlaylistPressed() }
        findViewById<PlayerToolbarLikeItemView>(R.id.player_toolbar_like)
            .setOnClickListener { callback.onLikePressed() }
        findViewById<PlayerToolbarShareItemView>(R.id.player_toolbar_share)
            .setOnClickListener { callback.onSharePressed() }
        findViewById<PlayerToolbarMoreItemView>(R.id.player_toolbar_more)
            .setOnClickListener { callback.onMorePressed() }
    }

    fun render(state: PlayerUi) {
    }
}
