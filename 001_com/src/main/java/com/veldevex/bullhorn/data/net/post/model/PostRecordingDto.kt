/*
 * Holds a post's recording as Gson reads it; the publish_uri key lands in url.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

data class PostRecordingDto(
    @SerializedName("id") val id: String,
    @SerializedName("publish_uri") val url: String?,
    @SerializedName("duration") val duration: Int?
)
