/*
 * Holds one transcript segment as parsed by Gson, with Float start and end bounds and text that
 * may be null.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

data class PostTranscriptSegmentDto(
    @SerializedName("start")
    val start: Float,
    @SerializedName("end")
    val end: Float,
    @SerializedName("text")
    val text: String?
)
