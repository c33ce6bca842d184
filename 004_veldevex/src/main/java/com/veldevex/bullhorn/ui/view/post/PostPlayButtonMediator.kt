/*
 * Adds accessibility text to the shared PlayButtonMediator. It first lets that mediator update the
 * loading and icon views for the player state, then sets the root's content description from the
 * same state and the post title.
 */
package com.veldevex.bullhorn.ui.view.post

import android.view.View
import android.widget.ImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.PostPlayerInfo
import com.veldevex.bullhorn.ui.view.PlayButtonMediator

/**
 * The optional title view is only passed through to the wrapped mediator.
 */
internal class PostPlayButtonMediator(private val root: View, loading: View, icon: ImageView, title: View? = null) {

    private val mediator = PlayButtonMediator(loading, icon, title)

    fun update(postTitle: String, playerInfo: PostPlayerInfo) {
        val context = root.context

        // Call original mediator implementation
        mediator.update(playerInfo.playerState)

        // Update description for root view
        root.contentDescription = when(playerInfo.playerState) {
            // The when has no else branch, so a new PlayerState value needs a case here. Each
            // string resource takes postTitle as its format argument.
            PlayerState.Idle -> context.getString(R.string.bh_cd_post_play, postTitle)
            PlayerState.Initializing -> context.getString(R.string.bh_cd_post_play_loading, postTitle)
            PlayerState.Playing -> context.getString(R.string.bh_cd_post_pause, postTitle)
            // Paused and Ended share the continue-playing wording.
            PlayerState.Paused, PlayerState.Ended -> context.getString(R.string.bh_cd_post_continue_playing, postTitle)
            PlayerState.Failed -> context.getString(R.string.bh_cd_post_play_retry, postTitle)
        }
    }
}
