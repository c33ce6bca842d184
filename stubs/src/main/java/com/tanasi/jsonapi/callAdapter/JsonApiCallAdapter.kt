// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: adapter of one call.
package com.tanasi.jsonapi.callAdapter

import com.tanasi.jsonapi.JsonApiResponse
import com.tanasi.jsonapi.bodies.JsonApiBody
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class JsonApiCallAdapter<T>(
    private val bodyType: Type
) : CallAdapter<JsonApiBody<T>, Call<JsonApiResponse<T>>> {

    override fun responseType(): Type = bodyType

    override fun adapt(call: Call<JsonApiBody<T>>): Call<JsonApiResponse<T>> = JsonApiCall(call)
}
