/*
 * Lets the user swipe a row left or right to show its actions through an item actions controller,
 * and tints the row while it is swiped. Swiping is enabled only for rows of the recycler view
 * bound to the controller's adapter. That adapter is either used directly or wrapped in a
 * DecorAdapter, whose positions are mapped back to the wrapped adapter. Dragging is turned off,
 * and a completed swipe does not remove the row but calls showItemActions on its item.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.Assert;

public class ItemActionsTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Raw type, so it accepts a controller of any item and ref types; items reach it as plain
     * objects.
     */
    private final ItemActionsController mItemActionsController;
    private final int mOverlayColor;

    @SuppressWarnings("rawtypes")
    public ItemActionsTouchHelperCallback(ItemActionsController itemActionsController, int overlayColor) {
        super();
        mItemActionsController = itemActionsController;
        mOverlayColor = overlayColor;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final ExtendedAdapter controllerAdapter = mItemActionsController != null ? mItemActionsController.getAdapter() : null;
        final ExtendedRecyclerView controllerRecyclerView = controllerAdapter != null ? controllerAdapter.getRecyclerView() : null;
        // Rows from any other recycler view get no movement flags.
        if (recyclerView != null && recyclerView == controllerRecyclerView) {
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                final int adapterPosition = viewHolder.getAdapterPosition();
                final int layoutPosition = viewHolder.getLayoutPosition();
                // Differing adapter and layout positions mean adapter changes not yet laid out, so
                // the swipe is refused rather than mapped to a possibly wrong item.
                if (adapterPosition == layoutPosition) {
                    ExtendedAdapter extendedAdapter = null;
                    int position = adapterPosition;
                    if (adapter instanceof ExtendedAdapter) {
                        extendedAdapter = (ExtendedAdapter) adapter;
                    } else if (adapter instanceof DecorAdapter) {
                        extendedAdapter = ((DecorAdapter) adapter).getInitialAdapter();
                        // DecorAdapter positions are converted to positions in its wrapped adapter
                        // before the item is fetched.
                        position = ((DecorAdapter) adapter).positionToInitialPosition(adapterPosition);
                    } else {
                        Assert.ASSERT();
                    }
                    if (extendedAdapter != null && extendedAdapter == mItemActionsController.getAdapter()) {
                        final Object item = extendedAdapter.getItem(position);
                        if (item != null && isSwipeAllowed(extendedAdapter, item, position)) {
                            // Swipe only, in either horizontal direction; drag flags are zero.
                            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                        }
                    }
                }
            }
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
        final ExtendedAdapter controllerAdapter = mItemActionsController != null ? mItemActionsController.getAdapter() : null;
        final ExtendedRecyclerView controllerRecyclerView = controllerAdapter != null ? controllerAdapter.getRecyclerView() : null;
        // Repeats the checks of getMovementFlags on the controller's own recycler view and returns
        // silently if any of them fails.
        if (controllerRecyclerView == null) {
            return;
        }

        final RecyclerView.Adapter adapter = controllerRecyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        final int adapterPosition = viewHolder.getAdapterPosition();
        final int layoutPosition = viewHolder.getLayoutPosition();
        if (adapterPosition != layoutPosition) {
            return;
        }

        ExtendedAdapter extendedAdapter = null;
        int position = adapterPosition;
        if (adapter instanceof ExtendedAdapter) {
            extendedAdapter = (ExtendedAdapter) adapter;
        } else if (adapter instanceof DecorAdapter) {
            extendedAdapter = ((DecorAdapter) adapter).getInitialAdapter();
            position = ((DecorAdapter) adapter).positionToInitialPosition(adapterPosition);
        } else {
            Assert.ASSERT();
        }

        if (extendedAdapter != null && extendedAdapter == mItemActionsController.getAdapter()) {
            final Object item = extendedAdapter.getItem(position);
            if (item != null && isSwipeAllowed(extendedAdapter, item, position)) {
                mItemActionsController.showItemActions(item);
                // Rebinds every row, so the swiped row is bound again and can draw its actions
                // state.
                extendedAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unused")
    public boolean isSwipeAllowed(@NonNull ExtendedAdapter adapter, @NonNull Object item, int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Overlay opacity grows with the swipe distance: a row 400 px wide swiped 200 px gives
            // round(0.5 × 255) = 128, and distances beyond the width are clamped to 255.
            int alpha = Math.round(Math.abs(dX) / (float)viewHolder.itemView.getWidth() * 255);
            alpha = Math.min(Math.max(alpha, 0), 255);
            c.save();
            // Clipping to the row's bounds keeps the overlay off the rest of the list; restore
            // undoes the clip.
            c.clipRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
            // Only the red, green and blue bytes of the overlay color are used; its own alpha byte
            // is replaced by the swipe-based alpha.
            c.drawARGB(alpha, (mOverlayColor >> 16) & 0xff, (mOverlayColor >> 8) & 0xff, (mOverlayColor) & 0xff);
            c.restore();
        }
    }
}
