/*
 * Gson payload for a post bulletin whose SerializedName keys map snake_case JSON fields, with
 * nullable flags and update time.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class PostBulletinDto(

    @SerializedName("id")
    val id: String,

    @SerializedName("updated_at")
    val updatedAt: Date?,

    @SerializedName("has_video")
    val hasVideo: Boolean?,

    @SerializedName("has_tiles")
    val hasTiles: Boolean?
)
