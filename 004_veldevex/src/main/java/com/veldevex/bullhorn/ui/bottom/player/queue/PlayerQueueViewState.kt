/*
 * Edit-mode flag plus the shown rows; by default not editing, with no rows.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

data class PlayerQueueViewState(
    val inEditMode: Boolean = false,
    val items: List<PlayerQueueItemUi> = emptyList(),
)
