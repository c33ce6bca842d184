/*
 * Groups a meeting's session, audio and video-view factory behind initialize and destroy.
 */
package com.veldevex.bullhorn.meeting

interface MeetingClient {
    fun initialize()
    fun destroy()

    val session: MeetingSession
    val audio: MeetingAudio
    val videoViewFactory: MeetingVideoViewFactory
}
