// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: Retrofit call adapter.
package com.tanasi.jsonapi.callAdapter

import com.tanasi.jsonapi.JsonApiResponse
import com.tanasi.jsonapi.bodies.JsonApiBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Lets service methods return JsonApiResponse<T> (suspend functions, or Call<JsonApiResponse<T>>):
 * the body is read as JsonApiBody<T>, and non-2xx answers become JsonApiResponse.Error.
 */
class JsonApiCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != JsonApiResponse::class.java) return null
        val dataType = (responseType as? ParameterizedType)?.let { getParameterUpperBound(0, it) } ?: Any::class.java
        return JsonApiCallAdapter<Any?>(BodyType(dataType))
    }

    /** JsonApiBody<dataType>, the type that the converter reads. */
    private class BodyType(private val dataType: Type) : ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> = arrayOf(dataType)
        override fun getRawType(): Type = JsonApiBody::class.java
        override fun getOwnerType(): Type? = null
        override fun toString(): String = "${JsonApiBody::class.java.name}<${dataType.typeName}>"
    }

    companion object {
        @JvmStatic
        fun create(): JsonApiCallAdapterFactory = JsonApiCallAdapterFactory()
    }
}
