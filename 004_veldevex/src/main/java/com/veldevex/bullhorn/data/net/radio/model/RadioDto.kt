/*
 * Gson shape of a network radio; the mapper turns a null title or playback URL into an empty
 * string.
 */
package com.veldevex.bullhorn.data.net.radio.model

import com.google.gson.annotations.SerializedName

data class RadioDto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("playback_url") val playbackUrl: String?,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("streams") val streams: List<RadioStreamDto>?
)
