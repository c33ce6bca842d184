/*
 * Implements MeetingClient by wiring together the inert session, audio and video view factory from
 * this package; initialize and destroy do nothing, so no call order is required.
 */
package com.veldevex.bullhorn.meeting.stub

import com.veldevex.bullhorn.meeting.MeetingAudio
import com.veldevex.bullhorn.meeting.MeetingClient
import com.veldevex.bullhorn.meeting.MeetingSession
import com.veldevex.bullhorn.meeting.MeetingVideoViewFactory

class StubMeetingClient : MeetingClient {

    override val session: MeetingSession = StubMeetingSession()
    override val audio: MeetingAudio = StubMeetingAudio()
    override val videoViewFactory: MeetingVideoViewFactory = StubMeetingVideoViewFactory()

    override fun initialize() {}
    override fun destroy() {}
}
