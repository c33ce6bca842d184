/*
 * Shared constants: metadata key strings, skip lengths in milliseconds and a sentinel position.
 */
package com.veldevex.bullhorn.player.model

object PlayerConstants {
    const val METADATA_SOURCE_UUID = "_SOURCE_UUID_"
    const val METADATA_FORWARD_LENGTH = "_FORWARD_LENGTH_"
    const val METADATA_BACKWARD_LENGTH = "_BACKWARD_LENGTH_"
    const val METADATA_IS_LIVE = "_IS_LIVE_"
    const val METADATA_IS_DOWNLOADED = "_IS_DOWNLOADED_"

    /**
     * Milliseconds; this is PlaybackSettings' default for both skip directions.
     */
    const val REWIND_LENGTH = 15000L
    const val REWIND_LENGTH_30 = 30000L
    const val REWIND_LENGTH_45 = 45000L

    /**
     * Default position and duration in PlayerUpdateState.
     */
    const val PLAYER_LIVE_POS = -1
}
