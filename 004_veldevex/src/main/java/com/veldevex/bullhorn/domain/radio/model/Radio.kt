/*
 * Domain model of a radio station: the first stream is the current one, and streams two to four,
 * when present, make up its schedule.
 */
package com.veldevex.bullhorn.domain.radio.model

import com.veldevex.bullhorn.data.net.radio.mapper.buildNext
import com.veldevex.bullhorn.domain.transform.model.ITransform

data class Radio(
    val id: String,
    val networkId: String,
    val title: String,
    val playbackUrl: String,
    val phoneNumber: String?,
    val streams: List<RadioStream>,
    val playerInfo: RadioPlayerInfo = RadioPlayerInfo(),
) : ITransform {
    /**
     * Throws IllegalArgumentException on an empty list, which keeps streams[0] below from failing.
     */
    init {
        require(streams.isNotEmpty()) { "Radio must have at least one stream" }
    }

    val stream = streams[0]
    /**
     * Needs at least four streams; three streams give null and hasSchedule false, not a partial
     * schedule.
     */
    val nextStreams = if (streams.size >= 4) RadioNextStreams(
        buildNext(streams[1]),
        buildNext(streams[2]),
        buildNext(streams[3])
    ) else null

    val hasSchedule = nextStreams != null

    val playerTitle: String get() = stream.title
    val playerSubtitle: String get() = title
    val playerPicture: String? get() = stream.picture
}
