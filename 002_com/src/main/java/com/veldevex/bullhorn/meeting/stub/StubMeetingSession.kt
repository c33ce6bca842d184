/*
 * Implements MeetingSession with no session behind it: it never reports a session or streaming,
 * has no stream metadata, and every start, end, call, rename, mute and listener method returns
 * without effect.
 */
package com.veldevex.bullhorn.meeting.stub

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.domain.player.model.SessionCallParams
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.meeting.MeetingSession

class StubMeetingSession : MeetingSession {

    /**
     * Created once holding a default SessionUpdateState, and nothing in this class posts to it, so
     * observers only ever receive that initial value.
     */
    override val sessionStateLiveData: LiveData<SessionUpdateState> = MutableLiveData(SessionUpdateState())
    override val isStreaming: Boolean = false
    override val streamMetadata: Bundle? = null

    override fun startSession(params: SessionStartParams) {}
    override fun endSession() {}
    override fun hasSession(): Boolean = false

    override fun startCall(params: SessionCallParams) {}
    override fun endCall() {}

    override fun updateName(name: String) {}

    override fun toggleMute() {}
    override fun unmute() {}

    override fun addListener(listener: MeetingSession.Listener) {}
    override fun removeListener(listener: MeetingSession.Listener) {}
}
