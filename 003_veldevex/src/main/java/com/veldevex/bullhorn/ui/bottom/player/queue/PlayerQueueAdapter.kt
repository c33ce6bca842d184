/*
 * Backs a reorderable, swipe-to-remove queue list: it keeps the displayed items, binds them
 * through PlayerQueueItemViewHolder, and reports reorders and removals to Callback as lists of
 * playlist ids. While a touch gesture is active, data from setData is held in pendingItems rather
 * than replacing the list, so the drag keeps valid positions. When the touch ends,
 * onTouchStateChanged compares the snapshot taken at touch start, the current order and any
 * pending data to choose the list to show and whether to report a new order. Presses from view
 * holders arrive as positions and are mapped back to items.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperAdapter
import java.util.Collections

class PlayerQueueAdapter(
    private val callback: Callback,
) : RecyclerView.Adapter<PlayerQueueItemViewHolder>(),
    ItemTouchHelperAdapter {

    interface Callback {
        fun onItemPressed(item: PlayerQueueItemUi)
        fun onPlayButtonPressed(item: PlayerQueueItemUi)
        fun onItemsChanged(playlistIds: List<String>)
    }

    private val items: MutableList<PlayerQueueItemUi> = mutableListOf()

    fun setData(items: List<PlayerQueueItemUi>) {
        // Only the latest data is kept while touching; earlier pending lists are overwritten and
        // never shown.
        if (isTouchActive)
            pendingItems = items
        else
            updateItems(items)
    }

    private fun updateItems(items: List<PlayerQueueItemUi>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    // --- RecyclerViewAdapter
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerQueueItemViewHolder {
        val viewHolder = PlayerQueueItemViewHolder(parent, itemCallback)
        return viewHolder
    }

    override fun onBindViewHolder(holder: PlayerQueueItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    // --- ItemTouchHelperAdapter
    override fun isMovementEnabled(viewHolder: ViewHolder): Boolean = viewHolder is PlayerQueueItemViewHolder && !viewHolder.isActive()

    private var beforeIds: List<String>? = null
    private var pendingItems: List<PlayerQueueItemUi>? = null
    private var isTouchActive = false

    override fun onTouchStateChanged(isActive: Boolean) {
        isTouchActive = isActive
        if (isActive) {
            // This snapshot of the order at gesture start is compared on release to see whether
            // the gesture changed the list.
            beforeIds = items.ids()
        } else {
            val oldIds = beforeIds ?: emptyList()
            val currentIds = items.ids()

            val pendingItems = pendingItems
            if (null != pendingItems) {
                // Command:
                // - if different elements: set pending items
                // - if same elements but different order: reorder pending items according to current ordering, set them and notify change
                // - if same elements and same order: set pending items
                val pendingIds = pendingItems.ids()
                if (pendingIds.sorted() != currentIds.sorted()) {
                    updateItems(pendingItems)
                } else if (currentIds != pendingIds) {
                    // Example: current ids [b,a,c] and pending [a,b,c] hold the same elements, so
                    // pending items are sorted by their index in the current order, giving
                    // [b,a,c], and the user's drag survives the update.
                    pendingItems.sortedBy { currentIds.indexOf(it.data.playlistId) }.also {
                        updateItems(it)
                        callback.onItemsChanged(currentIds)
                    }
                } else {
                    updateItems(pendingItems)
                }
                this.pendingItems = null
            } else if (currentIds != oldIds) {
                // Without new data, a report goes out only if the gesture changed the id list.
                callback.onItemsChanged(currentIds)
            }
        }
    }

    override fun onTouchItemMove(fromViewHolder: ViewHolder, toViewHolder: ViewHolder): Boolean {
        return if (toViewHolder is PlayerQueueItemViewHolder && toViewHolder.isActive()) {
            false
        } else {
            val fromPosition = fromViewHolder.bindingAdapterPosition
            val toPosition = toViewHolder.bindingAdapterPosition
            // Adjacent swaps shift every item in between by one place; moving from 1 to 3 swaps
            // (1,2) then (2,3), leaving the moved item at 3.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(items, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(items, i, i - 1)
                }
            }
            this.notifyItemMoved(fromPosition, toPosition)
            true
        }
    }

    override fun onTouchItemDismiss(viewHolder: ViewHolder) {
        val itemPosition = viewHolder.bindingAdapterPosition
        items.removeAt(itemPosition)
        notifyItemRemoved(itemPosition)
        // During a gesture the removal is not reported here; onTouchStateChanged reports it on
        // release by comparing ids.
        if (!isTouchActive) {
            callback.onItemsChanged(items.ids())
        }
    }

    private val itemCallback = object : PlayerQueueItemViewHolder.Callback {
        // An out-of-range position yields no callback.
        override fun onItemPressed(position: Int) =
            items.getOrNull(position)?.let { callback.onItemPressed(it) } ?: Unit

        override fun onPlayButtonPressed(position: Int) =
            items.getOrNull(position)?.let { callback.onPlayButtonPressed(it) } ?: Unit
    }

    private fun List<PlayerQueueItemUi>.ids(): List<String> = map { it.data.playlistId }

}
