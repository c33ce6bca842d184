/*
 * Player toolbar container that inflates four buttons into itself and, after setup, forwards each
 * button's tap to the matching Callback method.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.databinding.PlayerIntToolbarBinding
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi

class PlayerToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The host implements this; each method maps to one toolbar button and takes no arguments.
     */
    interface Callback {
        fun onPlaylistPressed()
        fun onLikePressed()
        fun onSharePressed()
        fun onMorePressed()
    }

    private val binding = PlayerIntToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Calling setup again replaces every listener, since a view holds only one click listener at a
     * time.
     */
    fun setup(callback: Callback) {
        binding.run {
            playerToolbarPlaylist.setOnClickListener { callback.onPlaylistPressed() }
            playerToolbarLike.setOnClickListener { callback.onLikePressed() }
            playerToolbarShare.setOnClickListener { callback.onSharePressed() }
            playerToolbarMore.setOnClickListener { callback.onMorePressed() }
        }
    }

    fun render(state: PlayerUi) {
    }
}
