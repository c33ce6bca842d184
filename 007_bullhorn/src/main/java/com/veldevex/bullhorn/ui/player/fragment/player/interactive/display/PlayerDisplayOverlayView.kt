/*
 * Draws the control overlay of the interactive player and turns its taps into Callback calls. Call
 * setup once to wire the cast route button, the buttons and the seek slider to a Callback. Call
 * render with each new PlayerUi. It passes the player state and media type to
 * PlayerControlsMediator, forwards the whole state to the slider, and shows or hides the
 * media-route button and the live label. The view keeps no state of its own besides the binding
 * and the mediator.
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

    /**
     * The binding is inflated with this view as the parent, so the overlay's views become children
     * of this ConstraintLayout.
     */
    private val binding = BhPlayerIntOverlayBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * The same view is passed as both the play button and its icon.
     */
    private val controlsMediator = PlayerControlsMediator(
        loadingBtn = binding.playerLoading,
        errorBtn = binding.playerFailed,
        playBtn = binding.playerBtnPlay,
        playBtnIcon = binding.playerBtnPlay,
        forwardBtn = binding.playerBtnForward,
        backwardBtn = binding.playerBtnBackward
    )

    init {
        // Gives the whole overlay its background color.
        setBackgroundColor(ContextCompat.getColor(context, R.color.bh_player_overlay_bg))
    }

    @OptIn(markerClass = [UnstableApi::class])
    fun setup(callback: Callback) {
        // Lets the media3 cast library manage the route button.
        MediaRouteButtonFactory.setUpMediaRouteButton(
            binding.playerMediaRoute.context,
            binding.playerMediaRoute
        )
        // Until setup runs, none of these buttons calls back.
        binding.playerBtnClose.setOnClickListener { callback.onClosePressed() }
        binding.playerBtnOptions.setOnClickListener { callback.onOptionsPressed() }
        binding.playerBtnPlay.setOnClickListener { callback.onPlayPressed() }
        binding.playerBtnRetry.setOnClickListener { callback.onRetryPressed() }
        binding.playerBtnForward.setOnClickListener { callback.onSeekForwardPressed() }
        binding.playerBtnBackward.setOnClickListener { callback.onSeekBackwardPressed() }

        // Each slider event is passed to the matching method of the outer callback with its
        // arguments unchanged.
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
        controlsMediator.updateForMedia(
            playerState = state.player.state,
            mediaType = state.mediaType
        )
        // Shown only when the media type reports a recording.
        binding.playerBtnMediaRoute.setVisibleElseGone(state.mediaType.isRecording())
        binding.playerSlider.render(state)
        // Shown only when both checks pass: the player state is loaded and the media type is a
        // live recording.
        binding.playerLiveLabel.setVisibleElseGone(state.player.state.isLoaded && state.mediaType.isLiveRecording())

        // Runs on each render and sets the same two string resources each time.
        updateContentDescriptions()
    }

    private fun updateContentDescriptions() {
        binding.playerBtnClose.contentDescription = resources.getString(R.string.bh_cd_player_hide)
        binding.playerBtnOptions.contentDescription = resources.getString(R.string.bh_cd_player_settings)
    }

    /**
     * The host implements this to handle the overlay's button and slider events.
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

}
