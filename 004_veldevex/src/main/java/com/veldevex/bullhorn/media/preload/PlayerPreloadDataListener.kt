/*
 * Receives each change of an item's preloaded data, together with the previous value for
 * comparison.
 */
package com.veldevex.bullhorn.media.preload

import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadData

interface PlayerPreloadDataListener {
    fun onDataChanged(mediaId: PlayerMediaId, oldData: PlayerPreloadData, data: PlayerPreloadData)
}
