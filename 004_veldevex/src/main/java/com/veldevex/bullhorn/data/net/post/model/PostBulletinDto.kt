/*
 * Gson maps a post's bulletin here: the id is declared non-null, while the update time and both
 * content flags may be absent.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class PostBulletinDto(
    @SerializedName("id") val id: String,
    @SerializedName("updated_at") val updatedAt: Date?,
    @SerializedName("has_video") val hasVideo: Boolean?,
    @SerializedName("has_tiles") val hasTiles: Boolean?
)
