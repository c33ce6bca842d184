/*
 * Connects an item view to its ExtendedRecyclerView and turns the view's touches, clicks and long
 * clicks into gating checks and callbacks. The touch listener consumes events while the holder's
 * adapter and layout positions disagree, or while the adapter reports the position disabled, which
 * also suppresses the click. Clicks and long clicks that get through are forwarded to the recycler
 * view's listener proxy with the adapter position. A separate public touch listener starts an
 * ItemTouchHelper drag on touch down.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.ui.views.SlidingOverlayLayout;

import java.lang.ref.WeakReference;

public class ExtendedAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Weak so a holder does not keep the recycler view alive; it stays null, and no listeners are
     * installed, when the constructor gets no recycler view.
     */
    private WeakReference<ExtendedRecyclerView> mRecyclerViewRef = null;

    public ExtendedAdapterViewHolder(final View v, final ExtendedRecyclerView recyclerView) {
        this(v, recyclerView, false);
    }

    public ExtendedAdapterViewHolder(final View v, final ExtendedRecyclerView recyclerView, final boolean addLongClickListener) {
        super(v);

        if (recyclerView != null) {

            mRecyclerViewRef = new WeakReference<>(recyclerView);

            // Add listeners
            {
                v.setOnTouchListener(mOnTouchListener);
                v.setOnClickListener(mOnClickListener);
                if (addLongClickListener) {
                    v.setOnLongClickListener(mOnLongClickListener);
                }
            }
        }
    }

    public ExtendedRecyclerView getRecyclerView() {
        return mRecyclerViewRef != null ? mRecyclerViewRef.get() : null;
    }

    /**
     * Public so a subclass can set it on a drag handle. On ACTION_DOWN with a touch helper
     * present, it first tells parent layouts to stop tracking the gesture and then starts a drag
     * for this holder. Any exception is swallowed and the event is still consumed; other actions,
     * or no helper, return false.
     */
    public final View.OnTouchListener mItemMovementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            final ExtendedRecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {

                final ItemTouchHelper itemTouchHelper = recyclerView.getItemTouchHelper();
                final int action = motionEvent.getActionMasked();

                if (itemTouchHelper != null && action == MotionEvent.ACTION_DOWN) {
                    try {
                        SlidingOverlayLayout.disallowTouchTrackingInParents(view);
                        recyclerView.getItemTouchHelper().startDrag(ExtendedAdapterViewHolder.this);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
            }

            return false;
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            final ExtendedRecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {

                final int adapterPosition = getAdapterPosition();
                final int layoutPosition = getLayoutPosition();
                // The two differ while an adapter change is not yet laid out, so the bound data
                // may not match the adapter position; the touch is consumed.
                if (adapterPosition != layoutPosition) {
                    // Block interaction if we have a view data mismatch
                    return true;
                }

                final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

                if (adapter instanceof ExtendedAdapter) {
                    // Both adapter types are checked because ExtendedRecyclerView accepts either
                    // one. A disabled position consumes the touch, so the view's own click
                    // handling never runs.
                    if (!((ExtendedAdapter<?, ?>) adapter).isEnabled(getAdapterPosition())) {
                        return true;
                    }
                }

                if (adapter instanceof DecorAdapter) {
                    if (!((DecorAdapter) adapter).isEnabled(getAdapterPosition())) {
                        return true;
                    }
                }
            }

            return false;
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ExtendedRecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                final ExtendedRecyclerView.Listener listenerProxy = recyclerView.getListenerProxy();
                final int adapterPosition = getAdapterPosition();
                final int layoutPosition = getLayoutPosition();
                // Clicks made while a layout change is pending are dropped rather than reported
                // with a stale position.
                if (listenerProxy != null && adapterPosition == layoutPosition) {
                    listenerProxy.onRecyclerViewItemClick(view, adapterPosition);
                }
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final ExtendedRecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                final ExtendedRecyclerView.Listener listenerProxy = recyclerView.getListenerProxy();
                final int adapterPosition = getAdapterPosition();
                final int layoutPosition = getLayoutPosition();
                if (listenerProxy != null && adapterPosition == layoutPosition) {
                    listenerProxy.onRecyclerViewItemLongClick(view, adapterPosition);
                }
            }
            // Returns true even when nothing was forwarded, so a long press is consumed and no
            // click follows it.
            return true;
        }
    };
}
