/*
 * Backs a queue list whose rows can be dragged to reorder or swiped to remove. Each change is
 * applied to the local list first and then reported through Callback with adapter indices. Taps on
 * a row or its play button come from the view holder as positions, which are looked up in the
 * list. Lists passed to setData during a touch gesture are held back and applied once
 * onTouchStateChanged reports the gesture ended, so rows are not replaced mid-drag. Rows whose
 * holder reports isActive can neither be dragged nor used as a drop target.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.media.model.PlayerPlaylistId
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperAdapter

import java.util.Collections

class PlayerQueueAdapter(
    private val callback: Callback
) : RecyclerView.Adapter<PlayerQueueItemViewHolder>(), ItemTouchHelperAdapter {

    interface Callback {
        fun onItemPressed(item: PlayerQueueItemUi)
        fun onItemRemoved(index: Int)
        fun onItemMoved(fromIndex: Int, toIndex: Int)
        fun onPlayButtonPressed(item: PlayerQueueItemUi)
    }

    private val items = mutableListOf<PlayerQueueItemUi>()
    private var isTouchActive = false

    /**
     * Only the latest list passed during a gesture is kept, since each setData call overwrites it.
     */
    private var pendingItems: List<PlayerQueueItemUi>? = null
    private var beforeIds: List<String>? = null

    private val itemCallback = object : PlayerQueueItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            // An out-of-range position, such as -1, is ignored rather than throwing.
            items.getOrNull(position)?.let(callback::onItemPressed)
        }

        override fun onPlayButtonPressed(position: Int) {
            items.getOrNull(position)?.let(callback::onPlayButtonPressed)
        }
    }

    override fun isMovementEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
        return when (viewHolder) {
            is PlayerQueueItemViewHolder -> !viewHolder.isActive
            else -> false
        }
    }

    override fun onTouchStateChanged(isActive: Boolean) {
        isTouchActive = isActive
        if (!isActive) {
            // Applying the pending list replaces any moves or removals made locally during the
            // gesture.
            pendingItems?.let { updateItems(it) }
            pendingItems = null
        }
    }

    override fun onTouchItemMove(fromViewHolder: RecyclerView.ViewHolder, toViewHolder: RecyclerView.ViewHolder): Boolean {
        val toActive = toViewHolder.let {
            if (it is PlayerQueueItemViewHolder) {
                it.isActive
            } else {
                false
            }
        }
        if (toActive) {
            return false
        }

        val from = fromViewHolder.bindingAdapterPosition
        val to = toViewHolder.bindingAdapterPosition

        // Adjacent swaps shift the rows in between by one. For example, from 1 to 3 swaps (1,2)
        // then (2,3), so the dragged item lands at 3 and the old items 2 and 3 move up to 1 and 2.
        if (from < to) {
            for (i in from until to) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            // Moving up from 3 to 1 swaps (3,2) then (2,1), which is the mirror of the downward
            // case.
            for (i in from downTo to + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        // The list is already reordered here, so later binds at these positions show the moved
        // item.
        notifyItemMoved(from, to)
        callback.onItemMoved(from, to)

        return true
    }

    /**
     * The callback receives the index the row had before removal.
     */
    override fun onTouchItemDismiss(viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.bindingAdapterPosition

        items.removeAt(position)

        notifyItemRemoved(position)

        callback.onItemRemoved(position)
    }

    fun setData(items: List<PlayerQueueItemUi>) {
        if (isTouchActive) {
            // While the user is touching the list, keep the new items pending
            pendingItems = items
        } else {
            updateItems(items)
        }
    }

    /**
     * The whole list is rebound, so any in-flight move or remove animation is dropped.
     */
    private fun updateItems(items: List<PlayerQueueItemUi>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerQueueItemViewHolder {
        return PlayerQueueItemViewHolder(parent, itemCallback)
    }

    override fun onBindViewHolder(holder: PlayerQueueItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun List<PlayerQueueItemUi>.ids(): List<PlayerPlaylistId> {
        return map { it.data.playlistId }
    }

}
