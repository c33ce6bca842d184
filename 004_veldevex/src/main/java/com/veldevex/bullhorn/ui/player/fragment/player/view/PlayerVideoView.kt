/*
 * Renders media session video into a centred surface. Attaching to a window starts an asynchronous
 * MediaController connection to MediaPlaybackService. Once connected on the main thread, the
 * player is stored and a listener added. Detaching removes them and releases the future. Surface
 * lifecycle callbacks, video-size changes and the connection all funnel into update. update binds
 * the player to the surface while it exists, unbinds it otherwise, and pushes the video's aspect
 * ratio to the surface view.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.content.ComponentName
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.google.common.util.concurrent.ListenableFuture

class PlayerVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView: PlayerSurfaceView
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    private var player: Player? = null
    /**
     * True between surfaceCreated and surfaceDestroyed; the player is given the surface only while
     * this holds.
     */
    private var isSurfaceReady = false

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            isSurfaceReady = true
            update()
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            // Re-binding on a size or format change keeps the player pointed at the current
            // surface.
            update()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            isSurfaceReady = false
            update()
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            update()
        }
    }

    init {
        surfaceView = PlayerSurfaceView(context).also {
            // The surface is placed behind the window rather than over other views, with a
            // transparent pixel format.
            it.setZOrderOnTop(false)
            it.holder.setFormat(PixelFormat.TRANSPARENT)
            it.holder.addCallback(surfaceCallback)

            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }

            addView(it, layoutParams)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initController()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseController()
    }

    fun setScale(scale: Float) {
        surfaceView.also {
            it.scaleX = scale
            it.scaleY = scale
        }
    }

    private fun update() {
        player?.let { player ->
            if (isSurfaceReady) {
                player.setVideoSurface(surfaceView.holder.surface)
                // Relayout of this view happens only when the surface reports a real ratio change.
                if (surfaceView.setAspectRatio(player.getVideoAspectRatio())) {
                    requestLayout()
                }
            } else {
                player.setVideoSurface(null)
            }
        }
    }

    private fun initController() {
        val future = MediaController.Builder(
                context,
                SessionToken(context, ComponentName(context, MediaPlaybackService::class.java))
        ).buildAsync()
        controllerFuture = future
        future.addListener({
            // A future released by a detach before the connection finished reports cancelled, so
            // no listener is attached to a discarded controller.
            if (future.isCancelled) return@addListener
             val player = future.get()
            player.addListener(playerListener)
            this.player = player
            update()
        }, ContextCompat.getMainExecutor(context))
    }

    private fun releaseController() {
        player?.let { player ->
            player.removeListener(playerListener)
            this.player = null
        }
        // Releases the controller if connected or cancels the pending connection; depends on
        // initController having run in onAttachedToWindow.
        MediaController.releaseFuture(controllerFuture)
    }

    private fun Player.getVideoAspectRatio(): Float {
        val width = videoSize.width
        val height = videoSize.height

        // Falls back to 1 when the size is unknown or zero; for 1920x1080 the result is about
        // 1.78.
        if ((width > 0f) && (height > 0f)) {
            return (width.toFloat() / height.toFloat())
        }
        return 1f
    }
}
