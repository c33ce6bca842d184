package com.veldevex.bullhorn.data.net.response

/**
 * HTTP status codes that callers compare with ResponseError.ServerError.code.
 */
enum class ResponseCode(val code: Int) {
    Forbidden(403),
}
