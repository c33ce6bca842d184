/*
 * An overlay over the player display that gathers the close, options, play, retry and seek
 * buttons, a cast route button, a live label and the seek slider. Construction paints the overlay
 * background and hands the loading, failure and transport views to a PlayerControlsMediator. setup
 * then routes every click and slider event to one Callback. render is called for each PlayerUi and
 * passes the player state and media type to the mediator before it sets the views the mediator
 * does not hold.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.cast.MediaRouteButtonFactory
import androidx.media3.common.util.UnstableApi

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntOverlayBinding
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

internal class PlayerDisplayOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = BhPlayerIntOverlayBinding.inflate(LayoutInflater.from(context), this)

    /**
     * It is assigned in init because it needs the inflated views, and binding is declared above
     * it, so Kotlin initialises binding first.
     */
    private val controlsMediator: PlayerControlsMediator

    init {
        val colorBg = ContextCompat.getColor(context, R.color.bh_player_overlay_bg)
        setBackgroundColor(colorBg)
        controlsMediator = PlayerControlsMediator(
            binding.playerLoading,
            binding.playerFailed,
            binding.playerBtnPlay,
            binding.playerBtnPlay,
            binding.playerBtnForward,
            binding.playerBtnBackward
        )
    }

    @OptIn(UnstableApi::class)
    fun setup(callback: Callback) {
        with(binding) {
            // This makes playerMediaRoute a cast route picker, set up with the button's own
            // context.
            MediaRouteButtonFactory.setUpMediaRouteButton(playerMediaRoute.context, playerMediaRoute)
            playerBtnClose.setOnClickListener { callback.onClosePressed() }
            playerBtnOptions.setOnClickListener { callback.onOptionsPressed() }
            playerBtnPlay.setOnClickListener { callback.onPlayPressed() }
            playerBtnRetry.setOnClickListener { callback.onRetryPressed() }
            playerBtnForward.setOnClickListener { callback.onSeekForwardPressed() }
            playerBtnBackward.setOnClickListener { callback.onSeekBackwardPressed() }
            // Slider events, including the skip press from the slider's own live buttons, go
            // unchanged to the same Callback, so the owner deals with one flat interface.
            playerSlider.setup(object : PlayerDisplaySliderView.Callback {
                override fun onSeekBarSlidingStarted() {
                    callback.onSeekBarSlidingStarted()
                }

                override fun onSeekBarSlidingStopped() {
                    callback.onSeekBarSlidingStopped()
                }

                override fun onSeekBarProgressChanged(progress: Int) {
                    callback.onSeekBarProgressChanged(progress)
                }

                override fun onSkipToLivePressed() {
                    callback.onSkipToLivePressed()
                }
            })
        }
    }

    fun render(state: PlayerUi) {
        // The mediator decides how the loading, failure, play and seek views look for this player
        // state and media type, and the lines below handle only the remaining views.
        controlsMediator.update(state.player.state, state.mediaType)
        with(binding) {
            // This button is shown only when mediaType.isRecording is true and is gone otherwise.
            playerBtnMediaRoute.setVisibleElseGone(state.mediaType.isRecording)
            playerSlider.render(state)
            // The label needs both a loaded player and a live recording, so it stays hidden until
            // loading finishes, even for a live recording.
            playerLiveLabel.setVisibleElseGone(state.player.state.isLoaded && state.mediaType.isLiveRecording)
        }
        // Both strings are fixed resources, so each render sets the same descriptions again.
        updateContentDescriptions()
    }

    private fun updateContentDescriptions() {
        with(binding) {
            playerBtnClose.contentDescription = resources.getString(R.string.bh_cd_player_hide)
            playerBtnOptions.contentDescription = resources.getString(R.string.bh_cd_player_settings)
        }
    }

    interface Callback {
        fun onClosePressed()
        fun onOptionsPressed()
        fun onPlayPressed()
        fun onRetryPressed()
        fun onSeekForwardPressed()
        fun onSeekBackwardPressed()
        fun onSeekBarSlidingStarted()
        fun onSeekBarSlidingStopped()
        fun onSeekBarProgressChanged(progress: Int)
        fun onSkipToLivePressed()
    }
}
