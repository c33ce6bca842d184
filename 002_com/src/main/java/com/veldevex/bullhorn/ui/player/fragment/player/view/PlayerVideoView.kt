/*
 * Renders playback from MediaPlaybackService onto a surface centred inside an aspect-ratio frame.
 * Attaching to the window connects a MediaController asynchronously, and detaching releases it.
 * Once the controller is connected, and whenever the surface is created, changed or destroyed or
 * the video size changes, update hands the surface to the player (or null) and refreshes the
 * aspect ratio. Crop mode toggles between fit and zoom resizing.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.content.ComponentName
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.media3.ui.AspectRatioFrameLayout
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.google.common.util.concurrent.ListenableFuture

@OptIn(UnstableApi::class)
internal class PlayerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Points at the latest connection attempt; the completion listener compares against it so
     * results from an earlier attach are dropped. It is assigned in initController and read in
     * releaseController, which relies on detach coming after attach.
     */
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    private var player: Player? = null
    /**
     * Tracks the surface lifetime so update never gives the player a destroyed surface.
     */
    private var isSurfaceReady: Boolean = false

    // Must be created before the surface view registers it
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) { isSurfaceReady = true; update() }
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { update() }
        override fun surfaceDestroyed(holder: SurfaceHolder) { isSurfaceReady = false; update() }
    }

    private val surfaceView: PlayerSurfaceView = PlayerSurfaceView(context)
        .apply {
            setZOrderOnTop(false)
            holder.setFormat(PixelFormat.TRANSPARENT)
            holder.addCallback(surfaceCallback)
        }

    private val aspectRatioLayout: AspectRatioFrameLayout = AspectRatioFrameLayout(context)
        .apply {
            // Fit is the default; setCropMode switches to zoom, which fills the view and crops the
            // overflow.
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    init {
        // In zoom mode the aspect frame grows beyond this view, and clipping keeps the overflow
        // from drawing outside it.
        clipChildren = true

        addView(
            aspectRatioLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply {
                    // Centring makes zoom crop equally from opposite edges.
                    gravity = Gravity.CENTER
                }
        )
    }

    fun setCropMode(crop: Boolean) {
        aspectRatioLayout.setResizeMode(
            if (crop) AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else AspectRatioFrameLayout.RESIZE_MODE_FIT
        )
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
        // Only the surface is scaled, not the aspect frame, so the frame's layout size stays the
        // same.
        surfaceView.scaleX = scale
        surfaceView.scaleY = scale
    }

    private val playerListener = object : Player.Listener {
        // A new video size needs a new aspect ratio, so the surface and the ratio are refreshed.
        override fun onVideoSizeChanged(videoSize: VideoSize) { update() }
    }

    private fun update() {
        // Does nothing until the controller connects; the connection listener calls update again
        // at that point.
        player?.let { player ->
            if (isSurfaceReady) {
                player.setVideoSurface(surfaceView.holder.surface)
                // For example, a 1920x1080 video gives 1920 / 1080 ≈ 1.78.
                aspectRatioLayout.setAspectRatio(getVideoAspectRatio(player))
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
        future.addListener(
            {
                // The future is stale if a later attach has replaced controllerFuture, and
                // cancelled if it was released first; in either case the controller is not used.
                if (future !== controllerFuture || future.isCancelled) return@addListener
                future.get().apply {
                    addListener(playerListener)
                    player = this
                    update()
                }
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    private fun releaseController() {
        player?.removeListener(playerListener)
        player = null
        // If the connection is still pending it is cancelled, otherwise the connected controller
        // is released.
        MediaController.releaseFuture(controllerFuture)
    }

    private fun getVideoAspectRatio(player: Player): Float {
        val width = player.videoSize.width.toFloat()
        val height = player.videoSize.height.toFloat()
        return if (width > 0 && height > 0) {
            width / height
        } else {
            // While width or height is 0, as before any video size is known, a square ratio of 1
            // is used.
            1f
        }
    }
}
