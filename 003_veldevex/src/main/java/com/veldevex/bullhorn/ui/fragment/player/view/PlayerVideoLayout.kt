/*
 * Hosts at most one full-size video child that matches the current source. Media gets a
 * PlayerVideoView, Stream gets a StreamVideoView, and any other source leaves the frame empty.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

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

    private var videoSource: PlayerVideoSource = PlayerVideoSource.None

    fun update(videoSource: PlayerVideoSource) {
        // Sending the same source again keeps the current child. Removing it would detach it, and
        // a detached PlayerVideoView destroys its controller.
        if (this.videoSource != videoSource) {
            this.videoSource = videoSource
            removeAllViews()
            when (videoSource) {
                PlayerVideoSource.Media -> addVideoView(PlayerVideoView(context))
                PlayerVideoSource.Stream -> addVideoView(StreamVideoView(context))
                else -> {}
            }
        }
    }

    private fun addVideoView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
