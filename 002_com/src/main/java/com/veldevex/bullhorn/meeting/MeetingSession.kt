/*
 * Declares control of a meeting session and of a call within it: start or end each, rename, mute
 * and read the streaming state. Changes are published as LiveData and through Listener callbacks,
 * which also deliver stream messages and session notifications.
 */
package com.veldevex.bullhorn.meeting

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.player.model.SessionCallParams
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage

interface MeetingSession {
    fun startSession(params : SessionStartParams)
    fun endSession()

    fun hasSession(): Boolean

    fun startCall(params: SessionCallParams)
    fun endCall()

    val sessionStateLiveData: LiveData<SessionUpdateState>
    val isStreaming: Boolean
    val streamMetadata: Bundle?


    fun updateName(name: String)
    fun toggleMute()
    fun unmute()

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onStreamMessage(message: StreamMessage)
        fun onNotificationReceived(notification: SessionNotification)
        // Both the previous and the new state are passed, so a listener can react to the specific
        // transition.
        fun onStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState)
    }
}
