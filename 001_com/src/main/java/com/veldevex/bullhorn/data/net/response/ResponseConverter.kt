/*
 * Extension functions that turn Retrofit and JSON:API responses into plain results or thrown
 * exceptions. An unsuccessful Retrofit response throws ServerError with the HTTP message and
 * status code. Every JSON:API Error case throws a bare IOException, so its error details are
 * dropped. On success the data is unwrapped, and convertWithMeta also parses the meta block.
 */
package com.veldevex.bullhorn.data.net.response

import com.veldevex.bullhorn.data.net.common.mapper.toDomain
import com.veldevex.bullhorn.data.net.common.model.BaseResponseDto
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.common.model.ResponseMetaDto
import com.veldevex.bullhorn.domain.common.BaseResponse
import com.google.gson.Gson
import com.tanasi.jsonapi.JsonApiResponse
import retrofit2.Response
import java.io.IOException

/**
 * This single Gson instance is shared, and in this file only convertWithMeta uses it.
 */
private val gson = Gson()

fun <DtoT : BaseResponseDto<T>, T> Response<DtoT>.convert(): BaseResponse<T> {
    return if (isSuccessful) {
        // If a successful response has a null body, the !! throws NullPointerException instead of
        // ServerError.
        body()!!.toDomain()
    } else {
        throw ServerError(message(), code())
    }
}

fun <DtoT> JsonApiResponse<out DtoT>.convert(): DtoT {
    return when (this) {
        is JsonApiResponse.Success -> body.data!!
        is JsonApiResponse.Error -> throw IOException()
    }
}

fun <DtoT> JsonApiResponse<out DtoT>.convertEmpty() {
    when (this) {
        is JsonApiResponse.Success -> return
        is JsonApiResponse.Error -> throw IOException()
    }
}

fun <DtoT> JsonApiResponse<out DtoT>.convertWithMeta(): MetaResult<DtoT> {
    return when (this) {
        is JsonApiResponse.Success -> {
            // Meta is turned into a string and parsed again into ResponseMetaDto; a null meta or
            // data throws.
            val meta = gson
                .fromJson(body.meta!!.toString(), ResponseMetaDto::class.java)
                .toDomain()
            MetaResult(meta, body.data!!)
        }
        is JsonApiResponse.Error -> throw IOException()
    }
}
