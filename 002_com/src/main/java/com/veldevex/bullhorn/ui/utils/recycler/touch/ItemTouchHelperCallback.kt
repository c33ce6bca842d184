/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter. The helper asks
 * getMovementFlags for each row, sends drags to onMove and swipes to onSwiped, and frames each
 * gesture with onSelectedChanged and clearView, which turn the adapter's touch state on and then
 * off.
 */
package com.veldevex.bullhorn.ui.utils.recycler.touch

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

/**
 * Long-press drags a row up or down, a horizontal swipe dismisses it; rows the adapter keeps in
 * place get no movement. A swiped row fades out as it leaves.
 */
class ItemTouchHelperCallback(
    private val context: Context,
    private val adapter: ItemTouchHelperAdapter
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = true

    /**
     * Returning zero drag and swipe flags makes ItemTouchHelper leave the row alone.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (!adapter.isMovementEnabled(viewHolder)) {
            return makeMovementFlags(0, 0)
        }
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // START and END follow the layout direction, so right-to-left layouts mirror the swipe.
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // A row only swaps with a row of the same view type; returning false leaves both rows
        // where they are.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        return adapter.onTouchItemMove(viewHolder, target)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onTouchItemDismiss(viewHolder)
    }

    /**
     * Only the pickup is reported here; the release arrives as ACTION_STATE_IDLE and is handled in
     * clearView.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onTouchStateChanged(true)
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Undoes the fading that onChildDraw applied during a swipe, so a reused row is not left
        // transparent.
        viewHolder.itemView.alpha = ALPHA_FULL
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
        adapter.onTouchStateChanged(false)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The fade scales with the swipe distance: on a 400 px row, a dX of -100 gives an alpha of
        // 0.75. The max call keeps the width from being zero before layout.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val width = max(viewHolder.itemView.width, 1).toFloat()
            viewHolder.itemView.alpha = ALPHA_FULL - abs(dX) / width
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private companion object {
        const val ALPHA_FULL = 1.0f
    }
}
