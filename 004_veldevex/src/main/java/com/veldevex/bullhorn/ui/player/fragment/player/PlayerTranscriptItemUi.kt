/*
 * Holds one transcript line with its start time in milliseconds.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

data class PlayerTranscriptItemUi(
    val startMs: Int,
    val text: String,
)
