/*
 * Holds the playback queue as an immutable value: the item now playing plus the upcoming items,
 * whose head is next, and every method returns a copy. Manual items, which appendToNext puts at
 * the front, survive reset, restore and the list-replacing update, while automatic ones are
 * dropped. Items are matched by playlistId, so one post can be queued more than once.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlayerPlaylist(
    val current: PlayerPlaylistItem? = null,
    val items: List<PlayerPlaylistItem> = emptyList(),
    val autoLoad: Boolean = true
) {
    val next: PlayerPlaylistItem?
        get() = items.firstOrNull()

    fun change(playlistIds: List<String>): PlayerPlaylist {
        // The current item is left out, unknown ids are dropped, and any item not listed is
        // removed.
        val reorderedIds = playlistIds.filterNot { it == current?.playlistId }
        val reordered = reorderedIds.mapNotNull { id -> items.firstOrNull { it.playlistId == id } }
        return copy(items = reordered)
    }

    fun appendToNext(postId: String): PlayerPlaylist {
        val items = this.items.toMutableList()
        items.add(0, PlayerPlaylistItem(postId, isManual = true))
        return copy(items = items)
    }

    fun appendToEnd(postIds: List<String>): PlayerPlaylist {
        val items = this.items.toMutableList()
        items.addAll(postIds.map { PlayerPlaylistItem(it, isManual = false) })
        return copy(items = items)
    }

    fun restore(postId: String): PlayerPlaylist {
        // If the same post is already current, this playlist comes back unchanged.
        if (current?.postId != postId) {
            val current = PlayerPlaylistItem(postId, isManual = false)
            val items = this.items.filter { it.isManual }
            return reset().copy(current = current, items = items)
        } else {
            return this
        }
    }

    fun update(postId: String, postIds: List<String>, autoLoad: Boolean): PlayerPlaylist {
        val playlist = reset()
        val current = PlayerPlaylistItem(postId = postId, isManual = false)
        val items = this.items.filter { it.isManual }.toMutableList().apply {
            // For example, postIds [a, b, a, c] with postId b appends a and c after the manual
            // items.
            addAll(postIds.distinct().filter { it != postId }.map { PlayerPlaylistItem(it, isManual = false) })
        }
        return playlist.copy(current = current, items = items, autoLoad = autoLoad)
    }

    fun update(playlistId: String?): PlayerPlaylist {
        // A null or unmatched id leaves current null and items unchanged.
        val current = items.firstOrNull { it.playlistId == playlistId }
        val items = items.filter { it.playlistId != playlistId }
        return copy(current = current, items = items)
    }

    fun reset(): PlayerPlaylist {
        return copy(current = null, items = items.filter { it.isManual })
    }
}
