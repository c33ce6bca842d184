/*
 * Tracks the single item whose action controls are shown, identified by an item ref. The controls
 * are hidden again after a timeout, when the item leaves the adapter, or once an action is
 * performed. Showing and hiding redraw only the affected rows through the adapter. Performed
 * actions go to weakly held listeners along with the item looked up among the adapter's original
 * items.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.os.Handler;

import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;

public class ItemActionsController<Item, ItemRef> {

    /**
     * Milliseconds the actions stay visible after being shown, before the posted hide runs.
     */
    private static final int ACTIONS_TIMEOUT = 3000;

    /**
     * Created with the constructing thread's looper, so the hide timeout runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private final Listeners<WeakReference<Listener<Item>>> mListeners = new Listeners<>();
    private final ExtendedAdapter<Item, ?> mAdapter;
    private final ItemRefContract<ItemRef> mItemRefContract;
    /**
     * Ref of the item whose actions are shown, or null when none are.
     */
    private ItemRef mItemRef = null;

    public ItemActionsController(ExtendedAdapter<Item, ?> adapter, ItemRefContract<ItemRef> itemRefContract) {
        this(adapter, itemRefContract, null);
    }

    public ItemActionsController(ExtendedAdapter<Item, ?> adapter, ItemRefContract<ItemRef> itemRefContract, Listener<Item> listener) {
        mAdapter = adapter;
        mItemRefContract = itemRefContract;
        mAdapter.addListener(mAdapterListener);
        if (listener != null) {
            addListener(listener);
        }
    }

    public void addListener(Listener<Item> listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener<Item> listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public ExtendedAdapter<Item, ?> getAdapter() {
        return mAdapter;
    }

    public void showItemActions(Item item) {
        showItemRefActions(mItemRefContract.convert(item));
    }

    public void showItemRefActions(ItemRef itemRef) {
        // Showing the ref that is already shown does nothing and leaves the running timeout alone.
        // Otherwise the previous row is redrawn without actions and the new row with them, and any
        // pending hide is replaced by a fresh 3000 ms one.
        if (!mItemRefContract.compare(mItemRef, itemRef)) {
            hideItemActions();
            mItemRef = itemRef;
            mAdapter.notifyItemChanged(mItemRefContract, mItemRef);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mHideItemActionsRunnable, ACTIONS_TIMEOUT);
        }
    }

    public void hideItemActions() {
        if (mItemRef != null) {
            final ItemRef currItemRef = mItemRef;
            // Cleared before notifying so the rebound row already sees no actions shown.
            mItemRef = null;
            mAdapter.notifyItemChanged(mItemRefContract, currItemRef);
        }
    }

    public boolean itemActionsShown(Item item) {
        return itemRefActionsShown(mItemRefContract.convert(item));
    }

    public boolean itemRefActionsShown(ItemRef itemRef) {
        return mItemRef != null && mItemRefContract.compare(mItemRef, itemRef);
    }

    public void performItemAction(int actionId) {
        if (mItemRef != null) {
            final ItemRef currItemRef = mItemRef;
            // Looked up before the ref is cleared; listeners get the adapter's item, and the row
            // is redrawn without actions after they run.
            final int position = mAdapter.findOriginalItemPositionByItemRef(mItemRefContract, currItemRef);
            mItemRef = null;
            if (position >= 0) {
                final Item item = mAdapter.getOriginalItem(position);
                for (WeakReference<Listener<Item>> listenerRef : mListeners) {
                    final Listener<Item> listener = listenerRef.get();
                    if (listener != null) {
                        listener.onItemAction(item, actionId);
                    }
                }
                mAdapter.notifyItemChanged(mItemRefContract, currItemRef);
            }
        }
    }

    private final ExtendedAdapter.Listener mAdapterListener = new ExtendedAdapter.Listener() {

        @Override
        public void onItemsUpdated() {
            if (mItemRef != null) {
                // Hides the actions once their item is no longer among the adapter's original
                // items.
                final int position = mAdapter.findOriginalItemPositionByItemRef(mItemRefContract, mItemRef);
                if (position < 0) {
                    hideItemActions();
                }
            }
        }

        @Override
        public void onItemsOrderChanged() {
        }
    };

    private final Runnable mHideItemActionsRunnable = new Runnable() {
        @Override
        public void run() {
            hideItemActions();
        }
    };

    public interface Listener<Item> {
        void onItemAction(Item item, int actionId);
    }
}
