/*
 * Screen state: an edit-mode flag and the rows, off and empty by default.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

data class PlayerPlaylistViewState(
    val inEditMode: Boolean = false,
    val items: List<PlayerPlaylistItemUi> = emptyList()
)
