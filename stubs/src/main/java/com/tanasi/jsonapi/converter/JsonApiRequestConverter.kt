// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: request body converter.
package com.tanasi.jsonapi.converter

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

/** Writes a [com.tanasi.jsonapi.JsonApiResource] as a JSON:API document. */
class JsonApiRequestConverter : Converter<Any, RequestBody> {
    override fun convert(value: Any): RequestBody =
        JsonApiParser.writeDocument(value).toRequestBody(MEDIA_TYPE)

    companion object {
        private val MEDIA_TYPE = "application/vnd.api+json".toMediaType()
    }
}
