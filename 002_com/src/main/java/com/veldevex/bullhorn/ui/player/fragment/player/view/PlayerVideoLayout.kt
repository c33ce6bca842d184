/*
 * Shows at most one full-size video child, chosen by the current PlayerVideoSource. Media gets a
 * PlayerVideoView that starts in the remembered crop mode, Stream gets a view from the meeting
 * client's factory, and None leaves the layout empty. update rebuilds the child only when the
 * source actually changes.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.veldevex.bullhorn.meeting.MeetingClient

internal class PlayerVideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved through ServiceLocator on every access, so the meeting client is only reached when
     * a Stream source is shown.
     */
    private val meetingClient: MeetingClient
        get() = ServiceLocator.meetingClient


    /**
     * Starts as None, so a first update(None) changes nothing and leaves the layout empty.
     */
    private var videoSource: PlayerVideoSource = PlayerVideoSource.None

    fun setCropMode(crop: Boolean) {
        // Remembered so that a PlayerVideoView created later by update starts in the same mode;
        // the live child at index 0 is switched too when it is a PlayerVideoView.
        cropMode = crop
        (getChildAt(0) as? PlayerVideoView)?.setCropMode(crop)
    }

    private var cropMode = false

    fun update(videoSource: PlayerVideoSource) {
        // Repeated calls with an equal source keep the existing child and its player connection
        // instead of recreating them.
        if (this.videoSource != videoSource) {
            this.videoSource = videoSource
            // Removing a PlayerVideoView detaches it from the window, which releases its media
            // controller.
            removeAllViews()
            when (videoSource) {
                PlayerVideoSource.None -> {
                }

                PlayerVideoSource.Media -> addVideoView(
                    PlayerVideoView(context)
                        .apply { setCropMode(cropMode) }
                )

                PlayerVideoSource.Stream -> {
                    val factory = meetingClient.videoViewFactory
                    addVideoView(factory.createStreamVideoView(context))
                }
                else -> {}
            }
        }
    }

    private fun addVideoView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
