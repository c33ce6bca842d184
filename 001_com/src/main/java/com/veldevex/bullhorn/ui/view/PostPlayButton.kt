/*
 * Draws a round play control that inflates its own child layout and background once, then switches
 * between a loading spinner and an icon to match a player state. Each bind call looks the children
 * up by id again and sets visibility and the drawable directly, with no state kept in the view, so
 * calls may come in any order and the latest state decides what shows.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlin.jvm.JvmOverloads

class PostPlayButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this view makes the spinner and icon direct children, which is what lets
        // the findViewById calls in bind resolve them.
        LayoutInflater.from(context).inflate(R.layout.post_play_button, this, true)
        setBackgroundResource(R.drawable.post_play_bg)
    }

    fun bind(playerState: PlayerState) {
        when (playerState) {
            // Idle, Paused and Ended all look the same: spinner hidden, icon shown with the play
            // drawable.
            PlayerState.Idle,
            PlayerState.Paused,
            PlayerState.Ended -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_btn_play)
            }
            // Playing swaps the icon to the pause drawable, so the same button acts as a toggle.
            PlayerState.Playing -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_btn_pause)
            }
            // Failed keeps the icon visible but shows the retry drawable instead of play.
            PlayerState.Failed -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setGone()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setImageResource(R.drawable.ic_player_retry)
            }
            // Initializing shows only the spinner; the icon is hidden without changing its
            // drawable, and any state not listed falls through to the empty branch and leaves the
            // views as the last bind set them.
            PlayerState.Initializing -> {
                findViewById<CircularProgressIndicator>(R.id.post_play_btn_loading).setVisible()
                findViewById<AppCompatImageView>(R.id.post_play_btn_icon).setGone()
            }
            else -> {}
        }
    }

}
