/*
 * Adapts the shared PlayButtonMediator to post buttons. Each update first passes the player state
 * to it, then sets the root view's content description to a phrase for that state with the post
 * title filled in.
 */
package com.veldevex.bullhorn.ui.view.post

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.PostPlayerInfo
import com.veldevex.bullhorn.ui.view.PlayButtonMediator

class PostPlayButtonMediator(
    private val root: View,
    loading: View,
    icon: ImageView,
    title: View? = null
) {
    private val mediator = PlayButtonMediator(loading, icon, title)

    fun update(postTitle: String, playerInfo: PostPlayerInfo)
    {
        val context = root.context

        mediator.update(playerInfo.playerState)

        // The when is an expression with no else, so a new PlayerState value will not compile
        // until it is handled here. Paused and Ended share the continue-playing phrase.
        root.contentDescription = when(playerInfo.playerState) {
            PlayerState.Idle -> context.getString(R.string.cd_post_play, postTitle)
            PlayerState.Initializing -> context.getString(R.string.cd_post_play_loading, postTitle)
            PlayerState.Playing -> context.getString(R.string.cd_post_pause, postTitle)
            PlayerState.Paused -> context.getString(R.string.cd_post_continue_playing, postTitle)
            PlayerState.Ended -> context.getString(R.string.cd_post_continue_playing, postTitle)
            PlayerState.Failed -> context.getString(R.string.cd_post_play_retry, postTitle)
        }
    }
}
