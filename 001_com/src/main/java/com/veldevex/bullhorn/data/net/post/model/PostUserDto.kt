/*
 * Describes the user attached to a post as Gson reads it from JSON, with each property bound to
 * the key named in its @SerializedName annotation. A nested network object is read into
 * PostUserNetworkDto.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and username have non-null types. Each other property is nullable, so a key that is
 * absent or null in the JSON becomes null rather than a default value.
 */
data class PostUserDto(
    @SerializedName("id") val id: String,
    @SerializedName("bio") val bio: String?,
    @SerializedName("external") val external: Boolean?,
    @SerializedName("full_name") val fullName: String?,
    @SerializedName("level") val level: Int?,
    @SerializedName("is_network") val isNetwork: Boolean?,
    @SerializedName("posts_count") val postsCount: Int?,
    @SerializedName("profile_picture") val profilePicture: String?,
    @SerializedName("profile_picture_big") val profilePictureBig: String?,
    @SerializedName("profile_picture_tiny") val profilePictureTiny: String?,
    @SerializedName("username") val username: String,

    @SerializedName("receive_notifications") val receiveNotifications: Boolean?,
    @SerializedName("auto_download") val autoDownload: Boolean?,
    @SerializedName("has_paid_subscription") val hasPaidSubscription: Boolean?,
    @SerializedName("has_active_live") val hasActiveLive: Boolean?,
    @SerializedName("chat_id") val chatId: String?,
    @SerializedName("share_link") val shareLink: String?,
    @SerializedName("network") val network: PostUserNetworkDto?,
)
