/*
 * Snapshot of the timer value, the remaining time, and whether setting the timer is allowed.
 */
package com.veldevex.bullhorn.ui.bottom.player.sleepTimer

internal data class SleepTimerViewState(
    val sleepTimerValue: Long = 0,
    val sleepTimerRemaining: Long = 0,
    val sleepTimerAllowed: Boolean = false
)
