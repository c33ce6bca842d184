package com.veldevex.bullhorn.ui.utils.recycler.touch

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows can be dragged to reorder and swiped away, driven by
 * ItemTouchHelperCallback.
 */
interface ItemTouchHelperAdapter {

    /**
     * False keeps the row where it is: it can be neither dragged nor swiped.
     */
    fun isMovementEnabled(viewHolder: RecyclerView.ViewHolder): Boolean

    /**
     * True when a drag or swipe starts, false when it ends.
     */
    fun onTouchStateChanged(isActive: Boolean)

    /**
     * A dragged row passes over another one; returns true when the adapter moved it.
     */
    fun onTouchItemMove(fromViewHolder: RecyclerView.ViewHolder, toViewHolder: RecyclerView.ViewHolder): Boolean

    /**
     * The row was swiped away.
     */
    fun onTouchItemDismiss(viewHolder: RecyclerView.ViewHolder)
}
