// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: Retrofit converter factory.
package com.tanasi.jsonapi.converter

import com.tanasi.jsonapi.JsonApiResource
import com.tanasi.jsonapi.bodies.JsonApiBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Converts JsonApiBody<T> responses and JsonApiResource request bodies. */
class JsonApiConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (getRawType(type) != JsonApiBody::class.java) return null
        val dataType = (type as? ParameterizedType)?.let { getParameterUpperBound(0, it) } ?: Any::class.java
        return JsonApiResponseConverter(dataType)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (JsonApiResource::class.java.isAssignableFrom(getRawType(type))) JsonApiRequestConverter() else null

    companion object {
        @JvmStatic
        fun create(): JsonApiConverterFactory = JsonApiConverterFactory()
    }
}
