/*
 * Models a user profile as Gson deserializes it from a JSON response, each property bound to the
 * snake_case key in its SerializedName annotation rather than to its own name. Nested JSON comes
 * through as other DTOs: a list of UserCategoryDto, a list of UserNetworkChannelDto and one
 * SocialLinksDto. The class only carries data and holds no logic.
 */
package com.veldevex.bullhorn.data.net.user.model

import com.veldevex.bullhorn.data.net.common.model.SocialLinksDto
import com.google.gson.annotations.SerializedName

/**
 * Only id and username are non-nullable; every other field is typed as possibly null. Two property
 * names differ from their keys: ratingCount reads ratings_count and ongoingStatus reads
 * outgoing_status. Renaming a property keeps the JSON binding, while editing the annotation string
 * changes which key fills it.
 */
data class UserDto(
        @SerializedName("id")
        val id: String,

        @SerializedName("bio")
        val bio: String?,

        @SerializedName("external")
        val external: Boolean?,

        @SerializedName("full_name")
        val fullName: String?,

        @SerializedName("level")
        val level: Int?,

        @SerializedName("is_network")
        val isNetwork: Boolean?,

        @SerializedName("posts_count")
        val postsCount: Int?,

        @SerializedName("profile_picture")
        val profilePicture: String?,

        @SerializedName("profile_picture_big")
        val profilePictureBig: String?,

        @SerializedName("profile_picture_tiny")
        val profilePictureTiny: String?,

        @SerializedName("username")
        val username: String,

        @SerializedName("receive_notifications")
        val receiveNotifications: Boolean?,

        @SerializedName("auto_download")
        val autoDownload: Boolean?,

        @SerializedName("has_paid_subscription")
        val hasPaidSubscription: Boolean?,

        @SerializedName("has_active_live")
        val hasActiveLive: Boolean?,

        @SerializedName("chat_id")
        val chatId: String?,

        @SerializedName("share_link")
        val shareLink: String?,

        @SerializedName("website")
        val website: String?,

        @SerializedName("ratings_count")
        val ratingCount: Int?,

        @SerializedName("rating_value")
        val ratingValue: Float?,

        @SerializedName("categories")
        val categories: List<UserCategoryDto>?,

        @SerializedName("network_channels")
        val networkChannels: List<UserNetworkChannelDto>?,

        @SerializedName("outgoing_status")
        val ongoingStatus: String?,

        @SerializedName("new_episodes_count")
        val newEpisodesCount: Int?,

        @SerializedName("social_links")
        val socialLinks: SocialLinksDto?
)
