/*
 * Implements MeetingVideoViewFactory by returning a new empty View on each call, so no video is
 * ever drawn.
 */
package com.veldevex.bullhorn.meeting.stub

import android.content.Context
import android.view.View

import com.veldevex.bullhorn.meeting.MeetingVideoViewFactory

class StubMeetingVideoViewFactory : MeetingVideoViewFactory {

    override fun createStreamVideoView(context: Context): View {
        // Return a blank view as placeholder
        return View(context)
    }
}
