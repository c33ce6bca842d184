/*
 * Wraps a decoded server reply with its metadata: data() throws ResponseError.ServerError unless
 * the meta code is 2xx, then throws ResponseError.DataError if the payload is null.
 */
package com.veldevex.bullhorn.domain.common

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.response.ResponseError

data class BaseResponse<T>(
    val meta: ResponseMeta,
    private val data: T? = null) {

    /**
     * The range is inclusive, so 200 and 299 both succeed while 300 fails.
     */
    private val isSuccessful get() = meta.code in 200..299

    private fun checkStatus() {
        if (!isSuccessful) throw ResponseError.ServerError(meta.code, meta.message)
    }

    fun data(): T {
        checkStatus()

        return data ?: throw ResponseError.DataError
    }

    fun dataWithMeta(): MetaResult<T> {

        val data = data()
        return MetaResult(meta, data)
    }
}
