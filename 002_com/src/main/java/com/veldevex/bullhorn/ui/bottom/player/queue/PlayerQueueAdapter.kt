/*
 * Keeps a local copy of the player queue rows, reorders or removes them in place as drag and swipe
 * gestures arrive through the touch-helper interface, and reports each change to its Callback by
 * index. Lists passed to setData while a touch is in progress are held back and applied only when
 * the touch ends, so a drag is not interrupted by a full rebind. Rows whose holder is active,
 * meaning the current item, can neither be dragged nor used as a drop target.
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

    /**
     * Set by onTouchStateChanged; while true, setData stores the list in pendingItems instead of
     * applying it.
     */
    private var isTouchActive: Boolean = false

    private var insetPaddingLeft = 0
    private var insetPaddingRight = 0

    private val items = mutableListOf<PlayerQueueItemUi>()

    private var beforeIds: List<String>? = null
    /**
     * Only the newest list is kept, so several updates during one drag collapse into a single
     * rebind when it ends.
     */
    private var pendingItems: List<PlayerQueueItemUi>? = null

    /**
     * isActive comes from the holder's last bind, so the current item cannot be picked up.
     */
    override fun isMovementEnabled(viewHolder: RecyclerView.ViewHolder): Boolean =
        viewHolder is PlayerQueueItemViewHolder && !viewHolder.isActive

    override fun onTouchStateChanged(isActive: Boolean) {
        this.isTouchActive = isActive
        // Apply data that arrived while the user was dragging
        if (!isActive) {
            pendingItems?.let { updateItems(it) }
            pendingItems = null
        }
    }

    override fun onTouchItemMove(
        fromViewHolder: RecyclerView.ViewHolder,
        toViewHolder: RecyclerView.ViewHolder
    ): Boolean {
        // Dropping over a holder of any other type is allowed.
        val canMove = if (toViewHolder is PlayerQueueItemViewHolder) {
            !toViewHolder.isActive
        } else {
            true
        }

        if (canMove) {
            val fromPosition = fromViewHolder.bindingAdapterPosition
            val toPosition = toViewHolder.bindingAdapterPosition

            // Swapping neighbours one step at a time moves the item and shifts the others. For
            // example, moving from 1 to 3 swaps (1,2) and then (2,3), so the old items at 2 and 3
            // end up at 1 and 2.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(items, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(items, i, i - 1)
                }
            }

            notifyItemMoved(fromPosition, toPosition)
            // By the time the callback runs, the local list already shows the move, so the view
            // model is told about a change the user already sees.
            callback.onItemMoved(fromPosition, toPosition)
            return true
        }

        return false
    }

    override fun onTouchItemDismiss(viewHolder: RecyclerView.ViewHolder) {
        // The row is removed locally before the callback, so the list stays in step with the
        // animation.
        val position = viewHolder.bindingAdapterPosition
        items.removeAt(position)
        notifyItemRemoved(position)
        callback.onItemRemoved(position)
    }

    fun setInsetPadding(left: Int, right: Int) {
        insetPaddingLeft = left
        insetPaddingRight = right
        // Padding is applied only in onBindViewHolder, so every visible row has to be rebound to
        // pick up the new insets.
        notifyDataSetChanged()
    }

    fun setData(items: List<PlayerQueueItemUi>) {
        if (isTouchActive) {
            pendingItems = items
        } else {
            updateItems(items)
        }
    }

    /**
     * The whole list is replaced and fully rebound, with no diffing.
     */
    private fun updateItems(items: List<PlayerQueueItemUi>) {
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerQueueItemViewHolder =
        PlayerQueueItemViewHolder(parent, itemCallback)

    override fun onBindViewHolder(holder: PlayerQueueItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // This runs on every bind because recycled holders may still carry another row's insets.
        holder.setInsetPadding(insetPaddingLeft, insetPaddingRight)
    }

    override fun getItemCount(): Int = items.size

    private fun List<PlayerQueueItemUi>.ids(): List<PlayerPlaylistId> =
        map { it.data.playlistId }

    private val itemCallback = object : PlayerQueueItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            // getOrNull drops presses whose position is no longer valid, such as NO_POSITION (-1)
            // or an index left over after a removal.
            items.getOrNull(position)?.let { item ->
                callback.onItemPressed(item)
            }
        }

        override fun onPlayButtonPressed(position: Int) {
            items.getOrNull(position)?.let { item ->
                callback.onPlayButtonPressed(item)
            }
        }
    }

    interface Callback {
        fun onItemPressed(item: PlayerQueueItemUi)
        fun onItemRemoved(index: Int)
        fun onItemMoved(fromIndex: Int, toIndex: Int)
        fun onPlayButtonPressed(item: PlayerQueueItemUi)
    }
}
