/*
 * Pairs a timestamp with an integer offset and an optional completed flag.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlaybackOffset(
    val timestamp: Long,
    val offset: Int,
    val completed: Boolean? = null
)
