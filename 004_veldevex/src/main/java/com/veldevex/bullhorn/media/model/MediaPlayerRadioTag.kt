/*
 * Player tag for a radio item, whose start position stays null unless code inside this class sets
 * it.
 */
package com.veldevex.bullhorn.media.model

import com.veldevex.bullhorn.domain.radio.model.Radio

data class MediaPlayerRadioTag(
        val radio: Radio,
        override val mediaId: PlayerMediaId
): MediaPlayerTag {
        override var startPosition: Long? = null
                private set
}
