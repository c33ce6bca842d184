/*
 * Adapts the shared PlayButtonMediator to radio buttons. Each update first passes the player state
 * to it, then sets the root view's content description to a phrase for that state with the radio
 * title filled in.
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

    fun update(radioTitle: String, playerInfo: RadioPlayerInfo)
    {
        val context = root.context

        mediator.update(playerInfo.playerState)

        // The when is an expression with no else, so a new PlayerState value will not compile
        // until it is handled here. Paused and Ended share the continue-playing phrase.
        root.contentDescription = when(playerInfo.playerState) {
            PlayerState.Idle -> context.getString(R.string.cd_radio_play, radioTitle)
            PlayerState.Initializing -> context.getString(R.string.cd_radio_play_loading, radioTitle)
            PlayerState.Playing -> context.getString(R.string.cd_radio_pause, radioTitle)
            PlayerState.Paused -> context.getString(R.string.cd_radio_continue_playing, radioTitle)
            PlayerState.Ended -> context.getString(R.string.cd_radio_continue_playing, radioTitle)
            PlayerState.Failed -> context.getString(R.string.cd_radio_play_retry, radioTitle)
        }
    }
}
