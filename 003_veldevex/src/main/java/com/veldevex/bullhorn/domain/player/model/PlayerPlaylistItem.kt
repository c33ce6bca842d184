/*
 * A queue entry that gets a generated playlistId unless one is passed.
 */
package com.veldevex.bullhorn.domain.player.model

import com.telvovia.commonlib.utils.Uuid

data class PlayerPlaylistItem(
    val postId: String,
    val isManual: Boolean,
    val playlistId: String = Uuid.genUuid()
)
