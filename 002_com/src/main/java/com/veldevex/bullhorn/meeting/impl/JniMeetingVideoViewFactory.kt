/*
 * Supplies the meeting client's stream video view as the plain Android View that the
 * MeetingVideoViewFactory interface expects.
 */
package com.veldevex.bullhorn.meeting.impl

import android.content.Context
import android.view.View

import com.veldevex.bullhorn.meeting.MeetingVideoViewFactory
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoView

class JniMeetingVideoViewFactory() : MeetingVideoViewFactory {
    override fun createStreamVideoView(context: Context): View {
        return StreamVideoView(context)
    }
}
