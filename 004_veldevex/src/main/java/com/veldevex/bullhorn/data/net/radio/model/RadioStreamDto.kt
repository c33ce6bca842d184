/*
 * Gson shape of one scheduled stream; cover_url feeds picture, and buildNext splits startAt by 100
 * into hour and minute.
 */
package com.veldevex.bullhorn.data.net.radio.model

import com.google.gson.annotations.SerializedName

data class RadioStreamDto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("cover_url") val picture: String?,
    // time of day as hhmm, e.g. 2200 = 10pm
    @SerializedName("start_at") val startAt: Int?,
    @SerializedName("end_at") val endAt: Int?
)
