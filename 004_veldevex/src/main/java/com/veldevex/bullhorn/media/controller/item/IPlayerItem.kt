/*
 * Defines the contract for one playable item: its current update state, tracking data, transport
 * commands whose seek variants take a resume flag, teardown, and hooks for network and foreground
 * changes.
 */
package com.veldevex.bullhorn.media.controller.item

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.utils.NetworkStatus

interface IPlayerItem {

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
