/*
 * Receives each preload status change of an item, identified by its player media id.
 */
package com.veldevex.bullhorn.media.preload

import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadStatus

interface PlayerPreloadStatusListener {
    fun onStatusChanged(mediaId: PlayerMediaId, status: PlayerPreloadStatus)
}
