/*
 * Preload item for media with neither post nor radio tag; holds fixed default data and finishes
 * immediately when started.
 */
package com.veldevex.bullhorn.media.preload.item

import com.veldevex.bullhorn.media.model.DefaultPreloadRadioData
import com.veldevex.bullhorn.media.model.PlayerMediaId

class DefaultPreloadItem(
    mediaId: PlayerMediaId,
    listener: Listener,
) : PreloadItem<DefaultPreloadRadioData>(mediaId, listener, DefaultPreloadRadioData) {

    override fun doStart() {
        onFinished()
    }
}
