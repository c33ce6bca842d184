/*
 * Turns Retrofit and JSON:API responses into their payloads, and throws a ResponseError subtype
 * when a call failed or expected data is missing. Retrofit responses go through convert or
 * checkSuccessful. JSON:API responses use convert, convertEmpty or convertWithMeta, and the last
 * also reads the meta block.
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

/**
 * One Gson instance, shared by every convertWithMeta call in this file.
 */
private val gson = Gson()

/**
 * An unsuccessful status throws ServerError with the HTTP code and message, and a successful
 * response with a null body throws DataError.
 */
internal fun <DtoT : BaseResponseDto<T>, T> Response<DtoT>.convert(): BaseResponse<T> =
    if (isSuccessful) body()?.toDomain() ?: throw ResponseError.DataError
    else throw ResponseError.ServerError(code(), message())

internal fun <DtoT> Response<DtoT>.checkSuccessful() {
    if (!isSuccessful) throw ResponseError.ServerError(code(), message())
}

internal fun <DtoT : Any> JsonApiResponse<out DtoT>.convert(): DtoT =
    when (this) {
        is JsonApiResponse.Success -> body.data ?: throw ResponseError.DataError
        is JsonApiResponse.Error -> throw ResponseError.JsonApiError(this)
    }

internal fun <DtoT : Any> JsonApiResponse<out DtoT>.convertEmpty() {
    when (this) {
        is JsonApiResponse.Success -> Unit
        is JsonApiResponse.Error -> throw ResponseError.JsonApiError(this)
    }
}

/**
 * Both meta and data are required, so a missing one throws DataError even when the response
 * succeeded.
 */
internal fun <DtoT : Any> JsonApiResponse<out DtoT>.convertWithMeta(): MetaResult<DtoT> {
    return when (this) {
        is JsonApiResponse.Success -> {

            val meta = body.meta
                ?: throw ResponseError.DataError
            // The text of meta.toString() is parsed by Gson into ResponseMetaDto, which is then
            // mapped to its domain form and paired with the data.
            val metaDto: ResponseMetaDto = gson.fromJson(meta.toString(), ResponseMetaDto::class.java)

            metaDto.toDomain().run {
                MetaResult(
                    this,
                    body.data ?: throw ResponseError.DataError
                )
            }
        }
        is JsonApiResponse.Error -> throw ResponseError.JsonApiError(this)
    }
}
