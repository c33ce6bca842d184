/*
 * Pairs a stream URL string with an integer part.
 */
package com.veldevex.bullhorn.domain.player.model

data class StreamMessage(
    val url: String,
    val part: Int,
)
