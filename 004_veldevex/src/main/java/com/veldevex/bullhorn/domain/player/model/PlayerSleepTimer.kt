/*
 * Holds a sleep timer's set value and remaining amount, both defaulting to zero.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlayerSleepTimer(
    val value: Long = 0,
    val remaining: Long = 0,
)
