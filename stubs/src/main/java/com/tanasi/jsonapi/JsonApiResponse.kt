// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: call result.
package com.tanasi.jsonapi

import com.tanasi.jsonapi.bodies.JsonApiBody

/** Result of a call whose service method returns JsonApiResponse<T>. */
sealed class JsonApiResponse<out T> {

    /** A 2xx answer; [body] holds the parsed document (data is null for an empty answer). */
    class Success<T>(val body: JsonApiBody<T>, val code: Int) : JsonApiResponse<T>()

    /** A non-2xx answer with the parsed "errors" array (empty when the body had none). */
    class Error(val code: Int, val message: String, val errors: List<JsonApiError>) : JsonApiResponse<Nothing>()
}
