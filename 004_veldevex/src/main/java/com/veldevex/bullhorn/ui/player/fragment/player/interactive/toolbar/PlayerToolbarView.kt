/*
 * Lays out the player toolbar from its inflated binding and forwards taps on its four entries to a
 * Callback. No entry gets a click listener until setup wires each one to its matching callback
 * method.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevex.bullhorn.databinding.BhPlayerIntToolbarBinding
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi

class PlayerToolbarView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

  interface Callback {
    fun onPlaylistPressed()
    fun onLikePressed()
    fun onSharePressed()
    fun onMorePressed()
  }

  private val binding: BhPlayerIntToolbarBinding

  init {
    binding = BhPlayerIntToolbarBinding.inflate(
        LayoutInflater.from(context),
        this, true)
  }

  // Each entry keeps a single click listener, so calling setup again replaces the previous
  // callback rather than adding a second one.
  fun setup(callback: Callback) {
    binding.playerToolbarPlaylist.setOnClickListener { callback.onPlaylistPressed() }
    binding.playerToolbarLike.setOnClickListener { callback.onLikePressed() }
    binding.playerToolbarShare.setOnClickListener { callback.onSharePressed() }
    binding.playerToolbarMore.setOnClickListener { callback.onMorePressed() }
  }

  fun render(state: PlayerUi) {

  }

}
