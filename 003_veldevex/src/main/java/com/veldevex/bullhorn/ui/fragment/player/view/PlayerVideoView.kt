/*
 * Shows a player's video on a centred surface. A PlayerVideoController is initialised on attach
 * and destroyed on detach, and it supplies the player. update runs whenever the surface is
 * created, changed or destroyed, or the controller reports a change. It hands the surface to the
 * player while the surface exists and sets it to null once the surface is gone.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.FrameLayout
import com.veldevex.bullhorn.player.common.PlayerVideoController
import com.veldevex.bullhorn.player.common.getVideoAspectRatio

class PlayerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView: PlayerSurfaceView
    /**
     * Set from the holder callbacks. update relies on it to choose between attaching the surface
     * and detaching it.
     */
    private var isSurfaceReady = false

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

    /**
     * Routing controller changes through update means a player that appears after the surface is
     * ready still gets attached.
     */
    private val playerVideoController = PlayerVideoController(object  : PlayerVideoController.Callback {
        override fun onUpdate() {
            update()
        }
    })

    init {
        surfaceView = PlayerSurfaceView(context).also { view ->
            view.setZOrderOnTop(false)
            view.holder.setFormat(PixelFormat.TRANSPARENT)
            view.holder.addCallback(surfaceCallback)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            addView(view, params)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playerVideoController.initialize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playerVideoController.destroy()
    }

    /**
     * Scaling changes only how the surface is drawn, not the size it takes in layout.
     */
    fun setScale(scale: Float) {
        surfaceView.scaleX = scale
        surfaceView.scaleY = scale
    }

    private fun update() {
        // With no player nothing happens. The readiness flag stays stored, so the next update
        // applies it.
        playerVideoController.player?.let { player ->
            if (isSurfaceReady) {
                player.setVideoSurface(surfaceView.holder.surface)
                // A new layout pass is requested only when setAspectRatio reports that the ratio
                // actually changed.
                val changed = surfaceView.setAspectRatio(player.getVideoAspectRatio())
                if (changed) {
                    requestLayout()
                }
            } else {
                // After surfaceDestroyed the surface is no longer valid, so the player is told to
                // stop using it.
                player.setVideoSurface(null)
            }
        }
    }
}
