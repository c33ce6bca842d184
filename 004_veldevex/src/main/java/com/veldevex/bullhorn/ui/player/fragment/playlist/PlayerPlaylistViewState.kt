/*
 * Playlist screen state: whether edit mode is on, and the rows shown.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

data class PlayerPlaylistViewState(
    val inEditMode: Boolean = false,
    val items: List<PlayerPlaylistItemUi> = emptyList(),
)
