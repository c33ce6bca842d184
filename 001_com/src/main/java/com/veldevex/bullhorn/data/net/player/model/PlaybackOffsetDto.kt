/*
 * Carries a Gson-parsed playback position: timestamp, offset and completion flag, each nullable
 * when absent.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class PlaybackOffsetDto(
    @SerializedName("timestamp") val timestamp: Long?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("playback_completed") val completed: Boolean?
)
