/*
 * Maps each PlayerState to the visibility of a loading view, an icon and an optional title, and
 * picks the play, pause or retry drawable for the icon.
 */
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
  fun update(playerState: PlayerState) {
    when (playerState) {
      // While initializing, only the loading view is visible.
      PlayerState.Initializing -> {
        loading.setVisible()
        title?.let { it.setGone() }
        icon.setGone()
      }
      PlayerState.Paused, PlayerState.Ended -> {
        loading.setGone()
        title?.let { it.setGone() }
        icon.setVisible()
        icon.setImageResource(R.drawable.bh_ic_player_btn_play)
      }
      PlayerState.Playing -> {
        loading.setGone()
        title?.let { it.setGone() }
        icon.setVisible()
        icon.setImageResource(R.drawable.bh_ic_player_btn_pause)
      }
      PlayerState.Failed -> {
        loading.setGone()
        title?.let { it.setGone() }
        icon.setVisible()
        icon.setImageResource(R.drawable.bh_ic_player_retry)
      }
      PlayerState.Idle -> {
        loading.setGone()
        // When idle, a supplied title is shown in place of the icon; without a title, the icon
        // shows the play drawable, as in Paused.
        title?.let {
          it.setVisible()
          icon.setGone()
        } ?: run {
          icon.setVisible()
          icon.setImageResource(R.drawable.bh_ic_player_btn_play)
        }
      }
    }
  }
}
