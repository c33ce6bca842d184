package com.veldevex.bullhorn.data.repository.player.session

import com.veldevex.bullhorn.domain.player.model.SessionStartParams

/**
 * What a live player client needs from the meeting session: start it for an episode and end it.
 */
interface SessionDelegate {
    fun startSession(params: SessionStartParams)

    fun endSession()
}
