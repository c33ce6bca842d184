/*
 * Relays every meeting audio change to the callback between initialize and destroy;
 * MediaSessionController uses this because active VoIP audio changes the actions it offers.
 */
package com.veldevex.bullhorn.media.client.live.legacy.controller

import com.veldevex.bullhorn.meeting.MeetingAudio

class MeetingAudioController(
    private val meetingAudio: MeetingAudio,
    private val callback: Callback
) {
    interface Callback {
        fun onUpdate()
    }

    private val meetingAudioListener = object : MeetingAudio.Listener {
        override fun onUpdate() = callback.onUpdate()
    }

    fun initialize() {
        meetingAudio.addListener(meetingAudioListener)
    }

    fun destroy() {
        meetingAudio.removeListener(meetingAudioListener)
    }
}
