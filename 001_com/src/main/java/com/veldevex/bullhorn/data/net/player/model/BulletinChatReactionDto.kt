/*
 * Holds a chat reaction that Gson reads by key; every field is nullable, so a missing key yields
 * null.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class BulletinChatReactionDto(
    @SerializedName("kind") val kind: String?,
    @SerializedName("size") val size: Int?,
    @SerializedName("highlight") val highlight: Boolean?
)
