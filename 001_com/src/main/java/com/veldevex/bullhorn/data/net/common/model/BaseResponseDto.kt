/*
 * Gson envelope of response metadata plus a payload read from "data" or any alternate key, null if
 * absent.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.google.gson.annotations.SerializedName

data class BaseResponseDto<T>(
    @SerializedName("meta") val meta: ResponseMetaDto,
    @SerializedName(value = "data", alternate = ["user", "post", "users", "posts", "playback_offset", "streams"]) val data: T?
)
