/*
 * Backs a playlist list that the user can reorder by dragging and trim by swiping, keeping its own
 * mutable copy of the items that the touch callbacks edit in place. View holders report clicks as
 * positions, which are mapped back to items before reaching Callback. While a touch is active,
 * data given to setData is held in pendingItems instead of replacing the list. When the touch
 * ends, the ids are compared with a snapshot taken at its start, and any new order is reported
 * through onItemsChanged.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperAdapter
import java.util.Collections

class PlayerPlaylistAdapter(
        private val callback: Callback
) : RecyclerView.Adapter<PlayerPlaylistViewHolder>(), ItemTouchHelperAdapter {

    interface Callback {
        fun onItemPressed(item: PlayerPlaylistItemUi)

        fun onPlayButtonPressed(item: PlayerPlaylistItemUi)

        fun onItemsChanged(playlistIds: List<String>)
    }

    private val items = mutableListOf<PlayerPlaylistItemUi>()
    private val itemCallback = object : PlayerPlaylistViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            // getOrNull drops clicks whose position is out of range, such as -1, instead of
            // throwing.
            items.getOrNull(position)?.let { callback.onItemPressed(it) }
        }

        override fun onPlayButtonPressed(position: Int) {
            items.getOrNull(position)?.let { callback.onPlayButtonPressed(it) }
        }
    }

    private var pendingItems: List<PlayerPlaylistItemUi>? = null
    private var isTouchActive = false
    private var beforeIds: List<String>? = null

    override fun isMovementEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Rows whose holder reports isActive cannot be dragged, and onTouchItemMove also refuses
        // them as a drop target.
        return viewHolder is PlayerPlaylistViewHolder && !viewHolder.isActive()
    }

    override fun onTouchStateChanged(isActive: Boolean) {
        isTouchActive = isActive
        if (isActive) {
            // This snapshot lets the end of the touch detect a reorder or dismissal.
            beforeIds = items.ids()
        } else {
            val oldIds = beforeIds.orEmpty()
            val ids = items.ids()
            val pendingItems = pendingItems
            if (pendingItems != null) {
                // Data that arrived during the drag: keep the user's order if it holds the same items
                val pendingIds = pendingItems.ids()
                when {
                    // When the id sets differ, e.g. ids [a,b,c] and pending [a,c,d], the new data
                    // replaces the list as given and nothing is reported.
                    pendingIds.sorted() != ids.sorted() -> updateItems(pendingItems)
                    ids != pendingIds -> {
                        // With ids [b,a,c] and pending [a,b,c], newList becomes [b,a,c] and the
                        // dragged order is sent on.
                        val newList = pendingItems.sortedBy { ids.indexOf(it.data.playlistId) }
                        updateItems(newList)
                        callback.onItemsChanged(ids)
                    }
                    else -> updateItems(pendingItems)
                }
                this.pendingItems = null
            } else if (ids != oldIds) {
                callback.onItemsChanged(ids)
            }
        }
    }

    override fun onTouchItemMove(
            fromViewHolder: RecyclerView.ViewHolder,
            toViewHolder: RecyclerView.ViewHolder
    ): Boolean {
        if (toViewHolder is PlayerPlaylistViewHolder && toViewHolder.isActive()) {
            return false
        }

        val fromPosition = fromViewHolder.bindingAdapterPosition
        val toPosition = toViewHolder.bindingAdapterPosition
        if (fromPosition < toPosition) {
            // Adjacent swaps shift the moved row one step at a time. From 0 to 2, swap(0,1) then
            // swap(1,2) turns [x,y,z] into [y,z,x], matching notifyItemMoved.
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onTouchItemDismiss(viewHolder: RecyclerView.ViewHolder) {
        val pos = viewHolder.bindingAdapterPosition
        items.removeAt(pos)
        notifyItemRemoved(pos)

        // During a touch the removal is reported when the touch ends, because the ids then differ
        // from beforeIds.
        if (!isTouchActive) {
            callback.onItemsChanged(items.ids())
        }
    }

    fun setData(items: List<PlayerPlaylistItemUi>) {
        if (isTouchActive) {
            pendingItems = items
        } else {
            updateItems(items)
        }
    }

    /**
     * The list is replaced in full, so every row is rebound.
     */
    private fun updateItems(items: List<PlayerPlaylistItemUi>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerPlaylistViewHolder {
        return PlayerPlaylistViewHolder(parent, itemCallback)
    }

    override fun onBindViewHolder(holder: PlayerPlaylistViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    private fun List<PlayerPlaylistItemUi>.ids(): List<String> = map { it.data.playlistId }

}
