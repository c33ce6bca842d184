package com.veldevex.bullhorn.ui.view

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PlayButtonMediator(
  private val loading: View,
  private val icon: ImageView,
  private val title: View? = null,
) {
  /**
   * Each state shows one of the spinner, the icon or the optional title and hides the others.
   */
  fun update(playerState: PlayerState) {
    when (playerState) {
      PlayerState.Initializing -> {
        setVisible(loading)
        title?.let { setGone(it) }
        setGone(icon)
      }
      PlayerState.Paused, PlayerState.Ended -> {
        setGone(loading)
        title?.let { setGone(it) }
        setVisible(icon)
        icon.setImageResource(R.drawable.bh_ic_player_btn_play)
      }
      PlayerState.Playing -> {
        setGone(loading)
        title?.let { setGone(it) }
        setVisible(icon)
        icon.setImageResource(R.drawable.bh_ic_player_btn_pause)
      }
      PlayerState.Failed -> {
        setGone(loading)
        title?.let { setGone(it) }
        setVisible(icon)
        // Failed reuses the icon slot with a retry image instead of play or pause.
        icon.setImageResource(R.drawable.bh_ic_player_retry)
      }
      PlayerState.Idle -> {
        setGone(loading)
        // When idle, a title replaces the icon if given; otherwise the play icon is shown.
        title?.let {
          setVisible(it)
          setGone(icon)
        } ?: run {
          setVisible(icon)
          icon.setImageResource(R.drawable.bh_ic_player_btn_play)
        }
      }
    }
  }
}
