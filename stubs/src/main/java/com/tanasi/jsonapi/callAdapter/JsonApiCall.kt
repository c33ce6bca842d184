// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: wrapped call.
package com.tanasi.jsonapi.callAdapter

import com.tanasi.jsonapi.JsonApiResponse
import com.tanasi.jsonapi.bodies.JsonApiBody
import com.tanasi.jsonapi.converter.JsonApiParser
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Turns each HTTP answer of [delegate] into a JsonApiResponse; transport failures stay failures. */
internal class JsonApiCall<T>(private val delegate: Call<JsonApiBody<T>>) : Call<JsonApiResponse<T>> {

    override fun execute(): Response<JsonApiResponse<T>> = Response.success(map(delegate.execute()))

    override fun enqueue(callback: Callback<JsonApiResponse<T>>) {
        delegate.enqueue(object : Callback<JsonApiBody<T>> {
            override fun onResponse(call: Call<JsonApiBody<T>>, response: Response<JsonApiBody<T>>) {
                val mapped = try {
                    map(response)
                } catch (e: Throwable) {
                    callback.onFailure(this@JsonApiCall, e)
                    return
                }
                callback.onResponse(this@JsonApiCall, Response.success(mapped))
            }

            override fun onFailure(call: Call<JsonApiBody<T>>, t: Throwable) {
                callback.onFailure(this@JsonApiCall, t)
            }
        })
    }

    private fun map(response: Response<JsonApiBody<T>>): JsonApiResponse<T> =
        if (response.isSuccessful) {
            JsonApiResponse.Success(response.body() ?: JsonApiBody(null), response.code())
        } else {
            val errorText = response.errorBody()?.use { it.string() }
            JsonApiResponse.Error(response.code(), response.message(), JsonApiParser.parseErrors(errorText))
        }

    override fun clone(): Call<JsonApiResponse<T>> = JsonApiCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
