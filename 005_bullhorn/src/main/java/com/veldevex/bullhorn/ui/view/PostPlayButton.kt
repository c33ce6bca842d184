/*
 * Round play control that shows the play, pause or retry icon, or a progress spinner, depending on
 * the player state passed to bind. The layout and background are set once at construction. Bind
 * keeps no state of its own and only switches visibility and the image, so callers must call it
 * again on every state change.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlin.jvm.JvmOverloads

class PostPlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.post_play_button, this, true)
        setBackgroundResource(R.drawable.post_play_bg)
    }

    fun bind(playerState: PlayerState) {
        when (playerState) {
            // Idle, paused and ended all share the play icon.
            PlayerState.Idle,
            PlayerState.Paused,
            PlayerState.Ended -> {
                // Every branch sets the visibility of both views, so whatever an earlier call
                // showed is fully replaced.
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_btn_play)
            }

            PlayerState.Playing -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_btn_pause)
            }

            // Failure shows the retry icon where the play icon would be.
            PlayerState.Failed -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_retry)
            }

            // While initializing only the spinner is visible; the icon keeps its last image but is
            // hidden, and the next state sets a fresh image anyway.
            PlayerState.Initializing -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setGone()
            }
        }
    }
}
