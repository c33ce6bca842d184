/*
 * Sealed error hierarchy with one case that carries a message and code, and two message-less
 * singletons.
 */
package com.veldevex.bullhorn.data.net.response

sealed class ApiError(override val message: String = "") : RuntimeException(message) {
    class CommonError(message: String, val code: Int) : ApiError(message)
    object DataError : ApiError()
    object UnknownError : ApiError()
}
