/*
 * Holds transcript lines and a pair of nullable indexes, both null by default.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

data class PlayerTranscriptUi(
    val items: List<PlayerTranscriptItemUi> = emptyList(),
    val indexes: Pair<Int?, Int?> = null to null
)
