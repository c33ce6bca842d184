/*
 * Immutable playlist holding a current media id and a queue of following items. Items whose
 * playlist id is manual survive both sync and reset. Every operation returns a new copy, and the
 * index-based edits return the unchanged playlist when they throw.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.media.model.PlayerMediaId
import java.util.Collections

data class PlayerPlaylist(
    val current: PlayerMediaId? = null,
    val items: List<PlayerMediaId> = emptyList(),
    val autoLoad: Boolean = true
) {
    /**
     * The first id becomes current and the rest follow, with kept manual items placed ahead of
     * them. For example, items [m1, m2, a] with m1 and m2 manual, synced with [x, m1], give
     * current x and items [m2, m1].
     */
    fun sync(ids: List<PlayerMediaId>): PlayerPlaylist {
        if (ids.isEmpty()) {
            return reset()
        }

        val current = ids.first()
        val remainIds = ids.subList(1, ids.size)

        val newItems = mutableListOf<PlayerMediaId>()

        items.filter {
            it.playlistId.isManual
        }.forEach {
            if (it != current && it !in remainIds) {
                newItems.add(it)
            }
        }

        newItems.addAll(remainIds)
        return copy(
            current = current,
            items = newItems
        )
    }

    /**
     * Clears current and drops every non-manual item, keeping the manual ones in their order.
     */
    fun reset(): PlayerPlaylist {
        return copy(
            current = null,
            items = manualItems()
        )
    }

    // Indexes are 1-based
    fun move(fromIndex: Int, toIndex: Int): PlayerPlaylist {
        return try {
            val list = items.toMutableList()
            // Swaps the two items rather than shifting those between them, so move(1, 3) on [a, b,
            // c] gives [c, b, a]; an out-of-range index throws and the playlist is returned
            // unchanged.
            Collections.swap(list, fromIndex - 1, toIndex - 1)
            copy(
                items = list
            )
        } catch (e: Exception) {
            this
        }
    }

    // Index is 1-based
    fun remove(index: Int): PlayerPlaylist {
        return try {
            val list = items.toMutableList()
            // An index of 0 or one past the size throws, so the playlist is returned as is.
            list.removeAt(index - 1)
            copy(
                items = list
            )
        } catch (e: Exception) {
            this
        }
    }

    fun appendToEnd(ids: List<PlayerMediaId>): PlayerPlaylist {
        val list = this.items.toMutableList()
        // Duplicates are not filtered out, and current stays as it is.
        list.addAll(ids)
        return copy(
            items = list
        )
    }

    fun manualItems(): List<PlayerMediaId> {
        return items.filter {
            it.playlistId.isManual
        }
    }
}
