/*
 * Backs the playlist list with its own mutable copy of the items, so drag and swipe gestures can
 * reorder or remove rows in place before reporting each change through Callback. setData is held
 * back while a touch gesture is active. Only the newest list is kept in pendingItems, and it is
 * applied when onTouchStateChanged reports that the gesture has ended, so incoming data never
 * replaces rows in the middle of a drag. Row taps arrive from view holders as positions and are
 * turned back into items through itemCallback.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.media.model.PlayerPlaylistId
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperAdapter
import java.util.Collections

internal class PlayerPlaylistAdapter(private val callback: Callback) : RecyclerView.Adapter<PlayerPlaylistViewHolder>(), ItemTouchHelperAdapter {
    private val items = mutableListOf<PlayerPlaylistItemUi>()
    private var isTouchActive = false
    private var pendingItems: List<PlayerPlaylistItemUi>? = null
    private val itemCallback = object : PlayerPlaylistViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            // getOrNull ignores a position that is no longer inside items, such as one reported
            // just after a removal.
            items.getOrNull(position)?.let { callback.onItemPressed(it) }
        }

        override fun onPlayButtonPressed(position: Int) {
            items.getOrNull(position)?.let { callback.onPlayButtonPressed(it) }
        }
    }

    /**
     * Movement is refused for a holder whose isActive() is true, and for any holder of another
     * type.
     */
    override fun isMovementEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
        return viewHolder is PlayerPlaylistViewHolder
                && !viewHolder.isActive()
    }

    override fun onTouchStateChanged(isActive: Boolean) {
        isTouchActive = isActive
        // Lists that arrive during the gesture replace each other, so only the last one is
        // applied, once. It is then cleared so that a later gesture end does not apply it again.
        if (!isActive) {
            pendingItems?.let { updateItems(it) }
            pendingItems = null
        }
    }

    override fun onTouchItemMove(fromViewHolder: RecyclerView.ViewHolder, toViewHolder: RecyclerView.ViewHolder): Boolean {
        // A drag onto the active holder is refused, so no row can be moved into its slot.
        if (toViewHolder is PlayerPlaylistViewHolder
            && toViewHolder.isActive()) return false

        val from = fromViewHolder.bindingAdapterPosition
        val to = toViewHolder.bindingAdapterPosition

        // Adjacent swaps shift every item between the two positions by one, which matches
        // notifyItemMoved. For example, from 1 to 3 swaps (1,2) and then (2,3): the dragged item
        // ends at 3, and the old items 2 and 3 end at 1 and 2.
        if (from < to) {
            for (i in from until to) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(from, to)
        // The callback receives the indices after the local list has already been reordered.
        callback.onItemMoved(from, to)
        return true
    }

    override fun onTouchItemDismiss(viewHolder: RecyclerView.ViewHolder) {
        // The row is removed locally first so it disappears without waiting for new data. Its
        // index is then forwarded.
        val positionToRemove = viewHolder.bindingAdapterPosition
        items.removeAt(positionToRemove)
        notifyItemRemoved(positionToRemove)
        callback.onItemRemoved(positionToRemove)
    }

    fun setData(items: List<PlayerPlaylistItemUi>) {
        if (isTouchActive) {
            pendingItems = items
        } else {
            updateItems(items)
        }
    }

    private var beforeIds: List<String>? = null

    private fun updateItems(items: List<PlayerPlaylistItemUi>) {
        this.items.clear()
        this.items.addAll(items)
        // This is a full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerPlaylistViewHolder {
        return PlayerPlaylistViewHolder(parent, itemCallback)
    }

    override fun onBindViewHolder(holder: PlayerPlaylistViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun ids(items: List<PlayerPlaylistItemUi>): List<PlayerPlaylistId> {
        return items.map { it.data.playlistId }
    }

    internal interface Callback {
        fun onItemPressed(item: PlayerPlaylistItemUi)
        fun onItemRemoved(index: Int)
        fun onItemMoved(fromIndex: Int, toIndex: Int)
        fun onPlayButtonPressed(item: PlayerPlaylistItemUi)
    }
}
