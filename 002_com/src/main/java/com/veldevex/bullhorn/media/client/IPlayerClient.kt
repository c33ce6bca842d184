/*
 * Declares the playback contract for player clients: a mutable player state, tracking data,
 * transport controls from play through seek to destroy, and hooks that react to network status and
 * app foreground changes.
 */
package com.veldevex.bullhorn.media.client

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.utils.NetworkStatus

interface IPlayerClient {
    var playerState: PlayerUpdateState
    val trackEventData: TrackEventData

    fun play()
    fun pause()
    fun retry()
    fun restart()
    fun seek(position: Int, resume: Boolean)
    fun seekForward(resume: Boolean)
    fun seekBackward(resume: Boolean)
    fun destroy()

    fun onNetworkStatusChanged(status: NetworkStatus)
    fun onAppLifecycleStateChanged(onForeground: Boolean)
}
