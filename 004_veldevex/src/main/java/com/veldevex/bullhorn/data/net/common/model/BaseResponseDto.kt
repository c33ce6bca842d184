/*
 * Envelope that Gson reads for API responses. The payload is taken from "data" or any listed
 * alternate key, so one type serves differently named endpoints. If several of these keys appear,
 * Gson keeps the last one read.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.google.gson.annotations.SerializedName

data class BaseResponseDto<T>(
    @SerializedName("meta") val meta: ResponseMetaDto,
    @SerializedName(
        value = "data",
        alternate = [
            "user",
            "users",
            "post",
            "posts",
            "radio",
            "radios",
            "network_channel",
            "network_channels",
            "playback_offset",
            "notifications",
            "new_episodes_count",
            "transcript"
        ]
    )
    val data: T?
)
