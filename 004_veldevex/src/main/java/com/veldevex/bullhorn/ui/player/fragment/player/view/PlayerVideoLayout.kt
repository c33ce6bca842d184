/*
 * Container that shows the video view matching the current source, rebuilding its single child
 * only when the source actually changes.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoView

class PlayerVideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var videoSource = PlayerVideoSource.None

    /**
     * Calling update(Media) twice creates one PlayerVideoView; switching to Stream removes it and
     * adds a StreamVideoView, and None leaves the layout empty.
     */
    fun update(videoSource: PlayerVideoSource) {
        if (this.videoSource != videoSource) {
            this.videoSource = videoSource
            removeAllViews()
            when (videoSource) {
                PlayerVideoSource.None -> {}
                PlayerVideoSource.Media -> {
                    addVideoView(PlayerVideoView(context))
                }
                PlayerVideoSource.Stream -> {
                    addVideoView(StreamVideoView(context))
                }
            }
        }
    }

    /**
     * The child fills the container; fitting the content inside is up to the child view.
     */
    private fun addVideoView(view: View) {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(view, layoutParams)
    }

}
