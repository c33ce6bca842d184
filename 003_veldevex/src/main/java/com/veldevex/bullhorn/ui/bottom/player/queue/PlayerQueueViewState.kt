/*
 * Holds the queue screen's edit-mode flag and rows, defaulting to not editing and no rows.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

internal data class PlayerQueueViewState(
    val inEditMode: Boolean = false,
    val items: List<PlayerQueueItemUi> = emptyList()
)
