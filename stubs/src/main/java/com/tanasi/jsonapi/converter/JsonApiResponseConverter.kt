// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: response body converter.
package com.tanasi.jsonapi.converter

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

/** Reads a JSON:API document into a [com.tanasi.jsonapi.bodies.JsonApiBody] whose data is of [type]. */
class JsonApiResponseConverter(private val type: Type) : Converter<ResponseBody, Any> {
    override fun convert(value: ResponseBody): Any = value.use { JsonApiParser.parseDocument(it.string(), type) }
}
