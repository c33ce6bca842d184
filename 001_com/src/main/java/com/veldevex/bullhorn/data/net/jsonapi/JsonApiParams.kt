/*
 * Carries JSON:API include paths for a request, with none by default.
 */
package com.veldevex.bullhorn.data.net.jsonapi

data class JsonApiParams(
    val include: List<String> = emptyList()
)
