/*
 * Defines the contract for one playback client. It exposes the client's current state and tracking
 * data, and it takes lifecycle, transport, seek, settings and network-status calls.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.utils.NetworkStatus

internal interface IPlayerClient {
    var playerState: PlayerUpdateState

    val trackEventData: TrackEventData

    fun init(position: Int?, shouldPlay: Boolean)

    fun play()
    fun pause()
    fun retry()
    fun restart()

    fun seek(position: Int, resume: Boolean)
    fun seekForward(resume: Boolean)
    fun seekBackward(resume: Boolean)

    fun updateSettings(settings: PlaybackSettings)

    fun onNetworkStatusChanged(status: NetworkStatus)

    fun destroy()
}
