/*
 * Builds the interactive player overlay from an inflated layout, turns its buttons and slider into
 * calls on one Callback, and redraws itself from a PlayerUi state. setup wires the listeners once
 * and decides whether cast controls exist. render can then run on every state change: it fills the
 * seek-step labels, hands the player state and media type to the controls mediator, and passes the
 * whole state down to the slider view. Slider events are bridged to the same Callback, so the
 * caller handles all input in one place.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.databinding.PlayerIntOverlayBinding
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.google.android.gms.cast.framework.CastButtonFactory

class PlayerDisplayOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with this view as parent, so the layout's children sit directly
     * under this ConstraintLayout. It must stay above the mediator, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val binding = PlayerIntOverlayBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.player_overlay_bg))
    }

    /**
     * The mediator receives these views once here and is driven only through update in render.
     */
    private val controlsMediator = PlayerControlsMediator(
        binding.playerLoading,
        binding.playerFailed,
        binding.playerBtnPlay,
        binding.playerBtnPlay,
        binding.playerBtnForward,
        binding.playerBtnBackward
    )

    /**
     * The last four actions come from the slider view rather than from buttons in this layout.
     */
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

    fun setup(callback: Callback) {
        // Without casting, both media route views are hidden here for good. render only toggles
        // playerBtnMediaRoute, and its condition also requires cast availability, so that button
        // stays gone.
        if (CastController.isAvailable()) {
            CastButtonFactory.setUpMediaRouteButton(context, binding.playerMediaRoute)
        } else {
            binding.playerBtnMediaRoute.setGone()
            binding.playerMediaRoute.setGone()
        }

        binding.playerBtnClose.setOnClickListener { callback.onClosePressed() }
        binding.playerBtnOptions.setOnClickListener { callback.onOptionsPressed() }
        binding.playerBtnPlay.setOnClickListener { callback.onPlayPressed() }
        binding.playerBtnRetry.setOnClickListener { callback.onRetryPressed() }
        binding.playerBtnForward.setOnClickListener { callback.onSeekForwardPressed() }
        binding.playerBtnBackward.setOnClickListener { callback.onSeekBackwardPressed() }

        // Forwards the slider's callback one to one, so drags and skip-to-live reach the same
        // handler as the buttons.
        binding.playerSlider.setup(object : PlayerDisplaySliderView.Callback {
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

    fun render(state: PlayerUi) {
        binding.playerBtnForwardTxt.text = state.forwardValue.toString()
        binding.playerBtnBackwardTxt.text = state.backwardValue.toString()

        controlsMediator.update(state.player.state, state.mediaType)

        // The cast button shows only for recordings, and only when casting exists.
        binding.playerBtnMediaRoute.setVisibleElseGone(CastController.isAvailable() && state.mediaType.isRecording())

        binding.playerSlider.render(state)
        // A live recording that is still loading shows no live label.
        binding.playerLiveLabel.setVisibleElseGone(
            state.player.state.isLoaded() && state.mediaType.isLiveRecording()
        )

        // The strings are fixed, so every render sets the same values.
        updateContentDescriptions()
    }

    private fun updateContentDescriptions() {
        binding.playerBtnClose.contentDescription = resources.getString(R.string.cd_player_hide)
        binding.playerBtnOptions.contentDescription = resources.getString(R.string.cd_player_settings)
    }
}
