/*
 * Sleep timer setting and remaining time, both defaulting to zero.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlayerSleepTimer(
    val value: Long = 0L,
    val remaining: Long = 0L
)
