/*
 * Extends the generic player contract for live posts. A client is bound to one postId, accepts new
 * playback settings, and is fed session state changes, stream messages and live start and end
 * notifications from outside. Listener lets an owner observe state transitions with both old and
 * new state, destruction, and bulletin changes.
 */
package com.veldevex.bullhorn.media.client.live

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.media.client.IPlayerClient
import com.veldevex.bullhorn.media.model.PlaybackSettings

interface LivePlayerClient: IPlayerClient {
    interface Listener {
        fun onStateChanged(player: LivePlayerClient, oldState: PlayerUpdateState, state: PlayerUpdateState)
        fun onDestroyed(player: LivePlayerClient)
        fun onBulletinChanged(player: LivePlayerClient, bulletin: Bulletin?)
    }

    val postId: String

    fun updateSettings(settings: PlaybackSettings)

    fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState)
    fun onStreamMessage(message: StreamMessage)
    fun onLiveStartedNotification(time: Long?)
    fun onLiveEndedNotification(time: Long?)
}
