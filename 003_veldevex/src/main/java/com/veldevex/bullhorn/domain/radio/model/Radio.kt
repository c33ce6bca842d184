/*
 * Playable radio that exposes its first stream as the current one and, given enough entries, a
 * three-item schedule of upcoming streams.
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
        val playerInfo: RadioPlayerInfo = RadioPlayerInfo()) : ITransform {
    /**
     * The streams list must not be empty, because element zero is read when the object is built.
     */
    val stream = streams[0]
    /**
     * At least four streams are needed: with five, indices one to three are used and the fifth is
     * ignored; with three, this is null.
     */
    val nextStreams = if (streams.size >= 4) RadioNextStreams(
            buildNext(streams[1]),
            buildNext(streams[2]),
            buildNext(streams[3])
    ) else null
    /**
     * True exactly when four or more streams were supplied.
     */
    val hasSchedule = nextStreams != null

    override fun getPlayerTitle(): String = stream.title
    override fun getPlayerSubtitle(): String = title
    override fun getPlayerPicture(): String? = stream.picture
}
