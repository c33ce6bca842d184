/*
 * A sealed set of failures thrown by the response converters. Each one is a RuntimeException, and
 * only ServerError and UnknownError set a message.
 */
package com.veldevex.bullhorn.data.net.response

import com.tanasi.jsonapi.JsonApiResponse

sealed class ResponseError(override val message: String? = null) : RuntimeException(message) {

    data object DataError : ResponseError()

    class ServerError(val code: Int, message: String) : ResponseError(message)

    class JsonApiError(val error: JsonApiResponse.Error) : ResponseError()

    data class UnknownError(val error: Exception) : ResponseError(error.message)

}
