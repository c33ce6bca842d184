/*
 * Pairs a URL string with an integer part number.
 */
package com.veldevex.bullhorn.domain.player.model

data class StreamMessage(
    val url: String,
    val part: Int
)
