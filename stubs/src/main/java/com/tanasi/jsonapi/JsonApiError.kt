// Stand-in for the JSON:API Retrofit library (com.tanasi.jsonapi), which no registry serves: one "errors" entry.
package com.tanasi.jsonapi

/** One entry of a JSON:API "errors" array. */
data class JsonApiError(
    val status: String? = null,
    val code: String? = null,
    val title: String? = null,
    val detail: String? = null,
)
