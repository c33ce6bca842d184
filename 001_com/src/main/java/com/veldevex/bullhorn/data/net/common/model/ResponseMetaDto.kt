/*
 * Gson model of response metadata in which every field is nullable and defaults to null, and the
 * JSON "next" key maps to nextPage.
 */
package com.veldevex.bullhorn.data.net.common.model

import com.google.gson.annotations.SerializedName

data class ResponseMetaDto(
    @SerializedName("status") val status: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("page") val page: Int? = null,
    @SerializedName("next") val nextPage: Int? = null
)
