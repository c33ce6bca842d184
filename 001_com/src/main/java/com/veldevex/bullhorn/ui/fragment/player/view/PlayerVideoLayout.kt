/*
 * Keeps a single full-size child video view that matches the current source, either a media view
 * or a stream view. For any other source it holds no child.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoView

/**
 * Displays video for the current video source.
 * In case there is no video source does not render anything.
 */
class PlayerVideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{
    /**
     * Starts at None, so the first update with a real source always builds a view.
     */
    private var videoSource: PlayerVideoSource = PlayerVideoSource.None

    fun update(videoSource: PlayerVideoSource) {
        // Repeated updates with the same source keep the existing child instead of recreating the
        // video view on every state change.
        if (this.videoSource != videoSource) {
            this.videoSource = videoSource
            removeAllViews()
            when(videoSource) {
                PlayerVideoSource.Media -> addVideoView(PlayerVideoView(context))
                PlayerVideoSource.Stream -> addVideoView(StreamVideoView(context))
                else -> {}
            }
        }
    }

    private fun addVideoView(view: View) {
        addView(view,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
        )
    }
}
