package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * chatId reads chat_id, like PostUserDto's. The createdAt parsing depends on Gson's configured
 * date format.
 */
data class PostUserNetworkDto(
    @SerializedName("id") val id: String,
    @SerializedName("created_at") val createdAt: Date?,
    @SerializedName("description") val description: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("path") val path: String?,
    @SerializedName("podcasts_count") val podcastsCount: Int?,
    @SerializedName("profile_picture") val profilePicture: String?,
    @SerializedName("profile_picture_big") val profilePictureBig: String?,
    @SerializedName("profile_picture_tiny") val profilePictureTiny: String?,
    @SerializedName("chat_id") val chatId: String?,
    @SerializedName("share_link") val shareLink: String?,
)
