package com.veldevex.bullhorn.data.net.common.model

import com.google.gson.annotations.SerializedName

/**
 * Every link is nullable; a missing key stays null and is carried unchanged into SocialLinks.
 */
data class SocialLinksDto(
    @SerializedName("facebook") val facebook: String?,
    @SerializedName("instagram") val instagram: String?,
    @SerializedName("twitch") val twitch: String?,
    @SerializedName("twitter") val twitter: String?,
    @SerializedName("website") val website: String?,
    @SerializedName("youtube") val youtube: String?,
    @SerializedName("linkedin") val linkedin: String?
)
