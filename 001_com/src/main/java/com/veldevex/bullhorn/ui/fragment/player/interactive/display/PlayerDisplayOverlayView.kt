/*
 * Builds the player's control overlay with close, options, play, retry, seek forward and backward,
 * a cast route button and the seek slider. setup binds every control to one Callback and passes
 * slider events straight through from the nested slider view. render then pushes each PlayerUi
 * state into the seek labels, the controls mediator, the cast container and the slider. The play,
 * loading, failed and seek views go to a PlayerControlsMediator once at construction, and it sets
 * their states on each render from the player state and media type.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.google.android.gms.cast.framework.CastButtonFactory

class PlayerDisplayOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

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

    /**
     * Built in init after inflation, because the views it receives are looked up in the inflated
     * layout. It keeps those view references for the life of this overlay.
     */
    private val controlsMediator: PlayerControlsMediator

    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_overlay, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.player_overlay_bg))
        controlsMediator = PlayerControlsMediator(loading, failed, btnPlay, btnForward, btnBackward)
    }

    fun setup(callback: Callback) {
        // When cast is unavailable, both the container and the route button are set gone, and the
        // button is never wired.
        if (CastController.isAvailable()) {
            CastButtonFactory.setUpMediaRouteButton(context, mediaRoute)
        } else {
            mediaRouteContainer.setGone()
            mediaRoute.setGone()
        }
        btnClose.setOnClickListener {
            callback.onClosePressed()
        }
        btnOptions.setOnClickListener {
            callback.onOptionsPressed()
        }
        btnPlay.setOnClickListener {
            callback.onPlayPressed()
        }
        btnRetry.setOnClickListener {
            callback.onRetryPressed()
        }
        btnForward.setOnClickListener {
            callback.onSeekForwardPressed()
        }
        btnBackward.setOnClickListener {
            callback.onSeekBackwardPressed()
        }
        // Each slider event is forwarded unchanged, so the owner handles one flat Callback instead
        // of the nested slider interface.
        slider.setup(object : PlayerDisplaySliderView.Callback {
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
        // The seek amounts are shown as their plain string form, so a forwardValue of 10 shows as
        // 10.
        btnForwardTxt.text = state.forwardValue.toString()
        btnBackwardTxt.text = state.backwardValue.toString()
        // The mediator decides the states of the play, loading, failed and seek controls; this
        // view does not set them directly.
        controlsMediator.update(state.player.state, state.mediaType)
        // The container is shown only for recordings, and this runs on every render, so it
        // keeps the gone state set in setup when cast is unavailable.
        mediaRouteContainer.setVisibleElseGone(CastController.isAvailable() && state.mediaType.isRecording())
        slider.render(state)
    }

    /**
     * Each view property is a getter that calls findViewById on every access, so nothing is cached
     * and each one works only after init has inflated the layout.
     */
    private val loading
        get() = findViewById<FrameLayout>(R.id.player_loading)

    private val failed
        get() = findViewById<FrameLayout>(R.id.player_failed)

    private val btnClose
        get() = findViewById<FrameLayout>(R.id.player_btn_close)

    private val btnOptions
        get() = findViewById<FrameLayout>(R.id.player_btn_options)

    private val btnPlay
        get() = findViewById<AppCompatImageView>(R.id.player_btn_play)

    private val btnRetry
        get() = findViewById<AppCompatImageView>(R.id.player_btn_retry)

    private val btnForward
        get() = findViewById<FrameLayout>(R.id.player_btn_forward)

    private val btnForwardTxt
        get() = findViewById<AppCompatTextView>(R.id.player_btn_forward_txt)

    private val btnBackward
        get() = findViewById<FrameLayout>(R.id.player_btn_backward)

    private val btnBackwardTxt
        get() = findViewById<AppCompatTextView>(R.id.player_btn_backward_txt)

    private val mediaRouteContainer
        get() = findViewById<FrameLayout>(R.id.player_btn_media_route)

    private val mediaRoute
        get() = findViewById<MediaRouteButton>(R.id.player_media_route)

    private val slider
        get() = findViewById<PlayerDisplaySliderView>(R.id.player_slider)
}
