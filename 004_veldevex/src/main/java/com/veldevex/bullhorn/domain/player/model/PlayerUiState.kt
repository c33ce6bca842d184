/*
 * Player UI state holding only whether the transcript is active.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlayerUiState(
    val isTranscriptActive: Boolean = false
)
