/*
 * Generic response envelope: Gson reads meta and fills data from the data key or any listed
 * alternate key, leaving it null when absent.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.google.gson.annotations.SerializedName

data class BaseResponseDto<T>(
    @SerializedName("meta") val meta: ResponseMetaDto,
    @SerializedName(
        value = "data",
        alternate = ["user", "post", "users", "posts", "playback_offset"]
    ) val data: T?
)
