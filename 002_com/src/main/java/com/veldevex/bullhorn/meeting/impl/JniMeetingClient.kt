/*
 * Combines the native-backed session, audio and video-view factory into one MeetingClient. The
 * companion's init loads the shared native library when the class is first initialized, so the
 * library is loaded before any native call.
 */
package com.veldevex.bullhorn.meeting.impl

import android.content.Context
import com.veldevex.bullhorn.meeting.MeetingAudio
import com.veldevex.bullhorn.meeting.MeetingClient
import com.veldevex.bullhorn.meeting.MeetingSession
import com.veldevex.bullhorn.meeting.MeetingVideoViewFactory
import com.telvovia.meetingclient.jni.views.video.stream.StreamVideoController

class JniMeetingClient(private val context: Context): MeetingClient {
    companion object {
        init {
            System.loadLibrary("meeting_client_shared")
        }
    }


    /**
     * The video controller is set up first, and only then do the session and audio register with
     * the native client.
     */
    override fun initialize() {
        StreamVideoController.getInstance().init(context)
        (session as JniMeetingSession).initialize()
        (audio as JniMeetingAudio).initialize()
    }

    override fun destroy() {
        (session as JniMeetingSession).destroy()
        (audio as JniMeetingAudio).destroy()
    }

    override val session: MeetingSession = JniMeetingSession(context)
    override val audio: MeetingAudio = JniMeetingAudio()
    override val videoViewFactory: MeetingVideoViewFactory = JniMeetingVideoViewFactory()
}
