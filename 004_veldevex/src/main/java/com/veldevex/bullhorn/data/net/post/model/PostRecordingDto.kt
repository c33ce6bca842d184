/*
 * Holds a post's recording as parsed by Gson, where the publish_uri key fills url and both url and
 * duration may be null.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

data class PostRecordingDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("publish_uri")
    val url: String?,
    @SerializedName("duration")
    val duration: Int?
)
