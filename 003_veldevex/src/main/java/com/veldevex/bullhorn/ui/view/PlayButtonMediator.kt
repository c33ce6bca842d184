/*
 * Maps each PlayerState to the visibility of a loading view, an icon and an optional title, and to
 * the icon's image. Every branch sets the loading view, the icon and the title when present.
 * Because of that, the result never depends on the previous state.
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
    private val title: View? = null
) {
    fun update(playerState: PlayerState) {
        when (playerState) {
            PlayerState.Idle -> {
                setGone(loading)
                // When a title view is given, the idle state shows it in place of the icon.
                // Without a title view, the play image is shown instead.
                if (null != title) {
                    setVisible(title)
                    setGone(icon)
                } else {
                    setVisible(icon)
                    icon.setImageResource(R.drawable.ic_player_btn_play)
                }
            }
            PlayerState.Initializing -> {
                setVisible(loading)
                if (null != title) {
                    setGone(title)
                }
                setGone(icon)
            }
            // Paused and Ended both show the play image, while Failed below shows the retry image.
            PlayerState.Paused,
            PlayerState.Ended -> {
                setGone(loading)
                if (null != title) {
                    setGone(title)
                }
                setVisible(icon)
                icon.setImageResource(R.drawable.ic_player_btn_play)
            }
            PlayerState.Playing -> {
                setGone(loading)
                if (null != title) {
                    setGone(title)
                }
                setVisible(icon)
                icon.setImageResource(R.drawable.ic_player_btn_pause)
            }
            PlayerState.Failed -> {
                setGone(loading)
                if (null != title) {
                    setGone(title)
                }
                setVisible(icon)
                icon.setImageResource(R.drawable.ic_player_retry)
            }
        }
    }
}
