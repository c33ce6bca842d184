/*
 * Declares the shape of a user record as it arrives in JSON, with each SerializedName mapping a
 * snake_case key to a Kotlin property so Gson can fill it.
 */
package com.veldevex.bullhorn.data.net.user.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and username have non-null types, and every other property becomes null when its key is
 * missing or null. Gson fills the fields reflectively without running this constructor, so those
 * two non-null types are not checked while parsing.
 */
data class UserDto(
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
    @SerializedName("categories") val categories: List<UserCategoryDto>?
)
