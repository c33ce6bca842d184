/*
 * An immutable snapshot of the settings screen. It starts with speed 1f, zero timers, every flag
 * off and no post until the sources report.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings

import com.veldevex.bullhorn.domain.post.model.Post

data class PlayerSettingsViewState(
    val post: Post? = null,
    val playbackSpeed: Float = 1f,
    val sleepTimerValue: Long = 0L,
    val sleepTimerRemaining: Long = 0L,
    val sleepTimerAllowed: Boolean = false,
    val isSmartListenEnabled: Boolean = false,
    val isAutoplayEnabled: Boolean = false,
)
