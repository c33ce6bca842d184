package com.veldevex.bullhorn.media.preload.item

import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadRadioData

/**
 * A radio stream needs nothing loaded ahead: the item finishes as soon as it starts.
 */
class RadioPreloadItem(
    mediaId: PlayerMediaId,
    listener: Listener,
    val radio: Radio,
) : PreloadItem<PlayerPreloadRadioData>(mediaId, listener, PlayerPreloadRadioData) {

    override fun doStart() {
        onFinished()
    }
}
