/*
 * Gson layout model: a background color string and a nullable list of content items.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class BulletinLayoutDto(
    @SerializedName("bgcolor") val bgColor: String?,
    @SerializedName("content") val content: List<BulletinLayoutContentDto>?,
)
