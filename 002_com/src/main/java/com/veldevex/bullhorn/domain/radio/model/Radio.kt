package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.data.net.radio.mapper.buildNext
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.transform.model.ITransform

/**
 * Interpreted model for a single radio
 */
data class Radio constructor(
    val id: String,
    val networkId: String,
    val title: String,
    val playbackUrl: String,
    val phoneNumber: String?,
    val streams: List<RadioStream>,
    val playerInfo: RadioPlayerInfo = RadioPlayerInfo()
): ITransform {

    /**
     * Declared before stream so it runs first; an empty list fails here with
     * IllegalArgumentException rather than an index error at streams[0].
     */
    init {
        require(streams.isNotEmpty()) { "Radio must have at least one stream" }
    }

    // Current stream
    val stream = streams[0]

    // Current picture
    val picture: ProfilePicture = stream.picture

    // Next stream schedule
    val nextStreams = if (streams.size >= 4) {
            // Index 0 is the current stream, so indices 1 to 3 make the three upcoming entries;
            // any later streams are ignored.
            RadioNextStreams(
                streams[1].buildNext(),
                streams[2].buildNext(),
                streams[3].buildNext()
            )
        } else {
            // With two or three streams no partial schedule is built, and hasSchedule is false.
            null
        }

    // Flag indicating something is scheduled next
    val hasSchedule = nextStreams != null

    // Player widget title
    val playerTitle get() = stream.title

    // Player widget subtitle
    val playerSubtitle get() = title
}
