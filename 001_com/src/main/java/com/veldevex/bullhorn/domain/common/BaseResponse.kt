/*
 * Wraps a reply's metadata and optional payload, throwing ApiError instead of returning failed or
 * empty data.
 */
package com.veldevex.bullhorn.domain.common

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.response.ApiError

data class BaseResponse<out T : Any>(
    val meta: ResponseMeta,
    private val data: T? = null,
) {

    private val isSuccessful: Boolean
        get() = meta.code in 200..299

    fun checkStatus() {
        if (isSuccessful == false) {
            throw ApiError.CommonError(meta.message, meta.code)
        }
    }

    /**
     * Example: code 204 with null data passes checkStatus, then throws DataError.
     */
    fun data(): T {
        checkStatus()
        return data ?: throw ApiError.DataError
    }

    fun dataWithMeta(): MetaResult<T> = MetaResult(meta, data())
}
