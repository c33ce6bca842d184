/*
 * Describes whether a transcript is available, interactive and active; all flags default to false
 * and the transcript to null.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

data class PlayerTranscriptStateUi(
    val isAvailable: Boolean = false,
    val isInteractive: Boolean = false,
    val isActive: Boolean = false,
    val transcript: PlayerTranscriptUi? = null,
)
