package com.veldevex.bullhorn.domain.player.model

/**
 * @param [completed]
 *   - Null if progress is being changed using timeStamp/offset.
 *   - True if progress is being changed to complete a message.
 *   - False if progress is being changed to incomplete.
 * */
data class PlaybackOffset(
    val timestamp: Long,
    val offset: Int,
    val completed: Boolean? = null,
)
