/*
 * Shows the video of the media player that the Players registry reports as active, on a surface
 * view centered in this frame. The surface callbacks and the registry listener both lead into
 * update(), which attaches or detaches the player's video surface and passes on the video's aspect
 * ratio. isSurfaceReady is the state they share: it is set when the surface is created and cleared
 * when it is destroyed. The registry listener is registered only while the view is attached to a
 * window.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.FrameLayout
import com.telvovia.commonlib.media.player.MediaPlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players

class PlayerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView: PlayerSurfaceView

    /**
     * Looked up again on every read, so update() reads it once into a local; it is null when no
     * active MediaPlayer exists, and update() then does nothing.
     */
    private val player: MediaPlayer?
        get() = Players.getInstance().findMediaPlayer { it.isInActiveState && it is MediaPlayer } as? MediaPlayer

    private var isSurfaceReady: Boolean = false

    /**
     * Must be declared before init, because property initializers and init blocks run in textual
     * order and init registers this callback.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            isSurfaceReady = true
            update()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            update()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            isSurfaceReady = false
            update()
        }
    }

    init {
        surfaceView = PlayerSurfaceView(context).apply {
            setZOrderOnTop(false)
            holder.setFormat(PixelFormat.TRANSPARENT)
            holder.addCallback(surfaceCallback)
        }
        addView(surfaceView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Players.getInstance().addListener(playersListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Players.getInstance().removeListener(playersListener)
    }

    /**
     * Sets only the drawing scale, so the space the surface view takes in layout is unchanged.
     */
    fun setScale(scale: Float) {
        surfaceView.scaleX = scale
        surfaceView.scaleY = scale
    }

    private fun update() {
        val mediaPlayer = player ?: return
        if (isSurfaceReady) {
            mediaPlayer.setVideoSurface(surfaceView.holder.surface)
            // Float division, so 1920 by 1080 gives about 1.78, and a zero height yields Infinity
            // or NaN instead of throwing.
            val aspectRatio = mediaPlayer.state.videoWidth.toFloat() / mediaPlayer.state.videoHeight.toFloat()

            if (surfaceView.setAspectRatio(aspectRatio)) {
                requestLayout()
            }
        } else {
            mediaPlayer.setVideoSurface(null)
        }
    }

    private val playersListener = object : Players.Listener {
        override fun onMediaPlayerCreated(player: Player) {
            update()
        }

        override fun onMediaPlayerDestroyed(player: Player) {
            update()
        }

        override fun onMediaPlayerIllegalStateError(player: Player) {
        }

        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
        }

        override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            // Changes that touch none of these four values are ignored, so update() does not run
            // for them.
            if (state.state != previousState.state
                || state.stateFlags != previousState.stateFlags
                || state.videoWidth != previousState.videoWidth
                || state.videoHeight != previousState.videoHeight
            ) {
                update()
            }
        }
    }
}
