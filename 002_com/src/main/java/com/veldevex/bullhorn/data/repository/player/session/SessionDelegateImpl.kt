/*
 * Forwards session start and end calls unchanged to the wrapped MeetingSession, so callers only
 * see SessionDelegate.
 */
package com.veldevex.bullhorn.data.repository.player.session

import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.meeting.MeetingSession

class SessionDelegateImpl(private val controller: MeetingSession) : SessionDelegate {
    override fun startSession(params: SessionStartParams) {
        controller.startSession(params)
    }

    override fun endSession() {
        controller.endSession()
    }
}
