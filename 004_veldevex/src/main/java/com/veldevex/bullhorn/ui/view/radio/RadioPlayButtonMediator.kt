/*
 * Keeps a radio play control's look and its accessibility text in step with the player. Each
 * update call passes the player state to a PlayButtonMediator built from the loading view, icon
 * and optional title. From that same state it then picks a formatted string, with the radio title
 * inserted, for the root view's content description.
 */
package com.veldevex.bullhorn.ui.view.radio

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.radio.model.RadioPlayerInfo
import com.veldevex.bullhorn.ui.view.PlayButtonMediator

class RadioPlayButtonMediator(
    private val root: View,
    loading: View,
    icon: ImageView,
    title: View? = null
) {
    private val mediator = PlayButtonMediator(loading, icon, title)

    fun update(radioTitle: String, playerInfo: RadioPlayerInfo) {
        val context = root.context
        mediator.update(playerInfo.playerState)
        // This when is used as an expression, so it must cover every PlayerState and a new state
        // needs its own string here. Ended and Paused share the continue-playing text.
        root.contentDescription = when (playerInfo.playerState) {
            PlayerState.Idle -> context.getString(R.string.bh_cd_radio_play, radioTitle)
            PlayerState.Initializing -> context.getString(R.string.bh_cd_radio_play_loading, radioTitle)
            PlayerState.Playing -> context.getString(R.string.bh_cd_radio_pause, radioTitle)
            PlayerState.Ended, PlayerState.Paused -> context.getString(
                R.string.bh_cd_radio_continue_playing,
                radioTitle
            )
            PlayerState.Failed -> context.getString(R.string.bh_cd_radio_play_retry, radioTitle)
        }
    }
}
