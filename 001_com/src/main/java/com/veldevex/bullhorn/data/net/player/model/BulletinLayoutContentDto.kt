/*
 * Holds one positioned layout item read by Gson from the named JSON keys: ids, display strings,
 * edge offsets, a z value and optional empty spaces.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class BulletinLayoutContentDto(
    @SerializedName("id") val id: String?,
    @SerializedName("callId") val callId: String?,
    @SerializedName("placeholder") val placeholder: String?,
    @SerializedName("presenterType") val presenterType: String?,
    @SerializedName("profilePicture") val profilePicture: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("top") val top: Float?,
    @SerializedName("left") val left: Float?,
    @SerializedName("right") val right: Float?,
    @SerializedName("bottom") val bottom: Float?,
    @SerializedName("z") val z: Float?,
    @SerializedName("empty_spaces") val emptySpaces: BulletinLayoutEmptySpacesDto?,
)
