package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class PostMeetingRoomDto(
    @SerializedName("gw") val gw: String?,
    @SerializedName("participant_access_code") val accessCode: String?,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("sbc_uri") val sbcUri: String?,
    @SerializedName("listener_uri") val listenerUri: String?,
    @SerializedName("jwt") val jwt: String?,
)
