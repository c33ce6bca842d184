/*
 * Immutable options holder whose include list defaults to empty when omitted.
 */
package com.veldevex.bullhorn.data.net.jsonapi

data class JsonApiParams(
    val include: List<String> = listOf()
)
