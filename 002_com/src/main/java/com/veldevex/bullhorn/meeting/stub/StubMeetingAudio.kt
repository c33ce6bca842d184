/*
 * Implements MeetingAudio with no behavior: it reports no active VoIP audio, no call and no
 * Bluetooth profile, and ignores stop and listener calls.
 */
package com.veldevex.bullhorn.meeting.stub

import com.veldevex.bullhorn.meeting.MeetingAudio

class StubMeetingAudio : MeetingAudio {

    override val isVoipAudioActive: Boolean = false
    override val isCallActive: Boolean = false
    override val bluetoothProfile: Int? = null
    override fun stopCall() {}

    override fun addListener(listener: MeetingAudio.Listener) {}
    override fun removeListener(listener: MeetingAudio.Listener) {}
}
