package com.veldevex.bullhorn.media.preload.item

import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadData
import com.veldevex.bullhorn.media.model.PlayerPreloadStatus

/**
 * One media id's preload: subclasses do the loading in doStart and report through updateData,
 * onFinished and onFailed; every status and data change goes to the listener.
 */
abstract class PreloadItem<T : PlayerPreloadData>(
    val mediaId: PlayerMediaId,
    private val listener: Listener,
    initialData: T,
) {

    interface Listener {
        fun onStatusChanged(mediaId: PlayerMediaId, status: PlayerPreloadStatus)

        fun onDataChanged(mediaId: PlayerMediaId, oldData: PlayerPreloadData, data: PlayerPreloadData)
    }

    var data: T = initialData
        private set

    var status: PlayerPreloadStatus = PlayerPreloadStatus.Idle
        private set

    /**
     * Starts the work unless it is already running or done; a failed item starts again.
     */
    fun start() {
        if (status == PlayerPreloadStatus.Started || status == PlayerPreloadStatus.Finished) return
        updateStatus(PlayerPreloadStatus.Started)
        doStart()
    }

    open fun release() {}

    protected abstract fun doStart()

    protected fun updateData(newData: T) {
        val oldData = data
        if (oldData == newData) return
        data = newData
        listener.onDataChanged(mediaId, oldData, newData)
    }

    protected fun onFinished() {
        updateStatus(PlayerPreloadStatus.Finished)
    }

    protected fun onFailed() {
        updateStatus(PlayerPreloadStatus.Failed)
    }

    private fun updateStatus(newStatus: PlayerPreloadStatus) {
        if (status == newStatus) return
        status = newStatus
        listener.onStatusChanged(mediaId, newStatus)
    }
}
