/*
 * Keeps the list of selected item refs for an extended adapter, redraws affected rows and notifies
 * weakly held listeners whenever the list changes. Positions come in two kinds. Original positions
 * index the adapter's full item list and are what the controller searches. Display positions are
 * converted through the adapter and may be negative when an item is not shown, in which case no
 * row is redrawn. With syncing on, only refs matching an original item are accepted, and refs
 * whose item vanishes are dropped when the adapter reports updated items; with syncing off, refs
 * may outlive their items. In single-selection mode the selecting methods clear the other refs
 * before adding.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class ItemsSelectionController<Item, ItemRef> {

    /**
     * Refs of selected items in the order they were added; they are compared only through the ref
     * contract, which also keeps duplicates out.
     */
    private final ArrayList<ItemRef> mSelectedItems = new ArrayList<>();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final ExtendedAdapter<Item, ?> mAdapter;
    private boolean mMultipleSelection = false;
    private final ItemRefContract<ItemRef> mItemRefContract;
    /**
     * When true, selected refs must match an item among the adapter's original items.
     */
    private boolean mSyncSelectedItems = true;

    public ItemsSelectionController(ExtendedAdapter<Item, ?> adapter, ItemRefContract<ItemRef> itemRefContract) {
        this(adapter, itemRefContract, false, true);
    }

    public ItemsSelectionController(ExtendedAdapter<Item, ?> adapter, ItemRefContract<ItemRef> itemRefContract, boolean multiSelection, boolean syncSelectedItems) {
        mAdapter = adapter;
        mItemRefContract = itemRefContract;
        mMultipleSelection = multiSelection;
        mSyncSelectedItems = syncSelectedItems;
        mAdapter.addListener(mAdapterListener);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void setMultipleSelection(boolean enable) {
        if (mMultipleSelection != enable) {
            mMultipleSelection = enable;
            // Leaving multiple selection keeps only the most recently added ref: [A, B, C] becomes
            // [C], and every row is rebound.
            if (!mMultipleSelection && mSelectedItems.size() > 1) {
                final ItemRef lastSelectedItem = mSelectedItems.get(mSelectedItems.size() - 1);
                mSelectedItems.clear();
                mSelectedItems.add(lastSelectedItem);
                mAdapter.notifyDataSetChanged();
                onSelectedItemsUpdated();
            }
        }
    }

    public boolean getMultipleSelection() {
        return mMultipleSelection;
    }

    public void setSelectedItems(Object[] itemsAndItemRefs) {
        mSelectedItems.clear();
        if (itemsAndItemRefs != null) {
            for (Object iOrItemRef : itemsAndItemRefs) {
                final ItemRef itemRef = mItemRefContract.convert(iOrItemRef);
                // Duplicates in the input are skipped.
                if (isItemSelected(itemRef)) {
                    continue;
                }
                // Without syncing any ref is accepted; with syncing on, the ref must match one of
                // the adapter's original items.
                boolean valid = !mSyncSelectedItems;
                if (!valid) {
                    for (int i = 0; i < mAdapter.getOriginalItemCount(); ++i) {
                        final Item item = mAdapter.getOriginalItem(i);
                        if (mItemRefContract.compare(itemRef, item)) {
                            valid = true;
                            break;
                        }
                    }
                }

                if (valid) {
                    mSelectedItems.add(itemRef);
                    if (!mMultipleSelection) {
                        // Single selection keeps the first valid entry: input [X, Y, Z] with X
                        // absent from the adapter yields [Y].
                        break;
                    }
                }
            }
        }
        // Rebinds all rows and notifies listeners even if the resulting list equals the previous
        // one.
        mAdapter.notifyDataSetChanged();
        onSelectedItemsUpdated();
    }

    public ItemRef[] getSelectedItems(Class<ItemRef[]> cls) {
        // The class is needed because ItemRef is erased at runtime; passing String[].class yields
        // a String[] sized to the selection.
        return mSelectedItems.toArray((ItemRef[]) Array.newInstance(cls.getComponentType(), mSelectedItems.size()));
    }

    public void setSelection(Object iOrItemRef, boolean selected) {
        int originalPosition = -1;
        // Items present in the adapter go through the position-based path so their rows are
        // redrawn.
        for (int i = 0; i < mAdapter.getOriginalItemCount(); ++i) {
            if (mItemRefContract.compare(iOrItemRef, mAdapter.getOriginalItem(i))) {
                originalPosition = i;
                break;
            }
        }
        if (originalPosition >= 0) {
            setSelectionAtOriginalPosition(originalPosition, selected);
            return;
        }

        // An item absent from the adapter can be selected or deselected only with syncing off, and
        // no row is redrawn for it.
        if (!mSyncSelectedItems) {
            final int index = getSelectedItemIndex(iOrItemRef);
            if (selected && index < 0) {
                if (!mMultipleSelection) {
                    // Passing null keeps nothing, so every current ref is removed.
                    clearMultipleSelection(null);
                }
                mSelectedItems.add(mItemRefContract.convert(iOrItemRef));
                onSelectedItemsUpdated();
            } else if (!selected && index >= 0) {
                mSelectedItems.remove(index);
                onSelectedItemsUpdated();
            }
        }
    }

    public void setSelectionAtPosition(int position, boolean selected) {
        // Positions the adapter cannot map to an original item are ignored.
        final int originalPosition = mAdapter.positionToOriginalPosition(position);
        if (originalPosition >= 0) {
            setSelectionAtOriginalPosition(originalPosition, selected);
        }
    }

    public void setSelectionAtOriginalPosition(int originalPosition, boolean selected) {
        // Out-of-range original positions are ignored without notifying anyone.
        if (originalPosition >= 0 && originalPosition < mAdapter.getOriginalItemCount()) {
            final Item item = mAdapter.getOriginalItem(originalPosition);
            boolean selectedItemsUpdated = false;
            // Display position of the item; a negative value means it is not shown, so only the
            // selection list changes.
            final int position = mAdapter.originalPositionToPosition(originalPosition);
            if (!mMultipleSelection && selected) {
                // In single selection the other refs are dropped first, but any ref matching this
                // item is kept, so reselecting it leaves it as the only ref.
                selectedItemsUpdated = clearMultipleSelection(item);
            }
            final ItemRef itemRef = mItemRefContract.convert(item);
            final int index = getSelectedItemIndex(itemRef);
            if (selected) {
                if (index < 0) {
                    selectedItemsUpdated = true;
                    mSelectedItems.add(itemRef);
                    if (position >= 0) {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            } else if (index >= 0) {
                selectedItemsUpdated = true;
                mSelectedItems.remove(index);
                if (position >= 0) {
                    mAdapter.notifyItemChanged(position);
                }
            }
            // Listeners hear one notification even when both the clearing and the add changed the
            // list.
            if (selectedItemsUpdated) {
                onSelectedItemsUpdated();
            }

        }
    }

    public void toggleSelectionAtOriginalPosition(int originalPosition) {
        if (originalPosition >= 0 && originalPosition < mAdapter.getOriginalItemCount()) {
            final Item item = mAdapter.getOriginalItem(originalPosition);
            if (item != null) {
                // Null items are never toggled.
                setSelectionAtOriginalPosition(originalPosition, !isItemSelected(item));
            }
        }
    }

    public void toggleSelectionAtPosition(int position) {
        final int originalPosition = mAdapter.positionToOriginalPosition(position);
        if (originalPosition >= 0) {
            toggleSelectionAtOriginalPosition(originalPosition);
        }
    }

    public int getSelectedItemsCount() {
        return mSelectedItems.size();
    }

    @SuppressWarnings("unused")
    public boolean isItemSelected(Object iOrItemRef) {
        return getSelectedItemIndex(iOrItemRef) >= 0;
    }

    @SuppressWarnings("unused")
    public boolean isItemSelectedAtOriginalPosition(int originalPosition) {
        if (originalPosition >= 0 && originalPosition < mAdapter.getOriginalItemCount()) {
            final Item item = mAdapter.getOriginalItem(originalPosition);
            if (item != null) {
                return isItemSelected(item);
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public boolean isItemSelectedAtPosition(int position) {
        final int originalPosition = mAdapter.positionToOriginalPosition(position);
        if (originalPosition >= 0) {
            return isItemSelectedAtOriginalPosition(originalPosition);
        }
        return false;
    }

    /**
     * Removes every selected ref except those matching selectedItem, walking backwards so removals
     * do not shift refs still to be visited. Refs whose items are shown have their rows redrawn;
     * refs no longer in the adapter are simply dropped. With [A, B] selected and B given, A is
     * removed and B kept. Returns whether anything was removed.
     */
    private boolean clearMultipleSelection(Object selectedItem) {
        boolean selectedItemsUpdated = false;
        int selectedItemOriginalPosition = -1;
        if (selectedItem != null) {
            for (int i = 0; i < mAdapter.getOriginalItemCount(); ++i) {
                if (mItemRefContract.compare(selectedItem, mAdapter.getOriginalItem(i))) {
                    selectedItemOriginalPosition = i;
                    break;
                }
            }
        }

        for (int i = mSelectedItems.size() - 1; i >= 0; --i) {
            final ItemRef itemRef = mSelectedItems.get(i);
            int itemRefOriginalPosition = -1;
            for (int j = 0; j < mAdapter.getOriginalItemCount(); ++j) {
                if (mItemRefContract.compare(itemRef, mAdapter.getOriginalItem(j))) {
                    itemRefOriginalPosition = j;
                    break;
                }
            }
            if (itemRefOriginalPosition >= 0) {
                if (itemRefOriginalPosition != selectedItemOriginalPosition) {
                    selectedItemsUpdated = true;
                    mSelectedItems.remove(i);
                    int itemRefPosition = mAdapter.originalPositionToPosition(itemRefOriginalPosition);
                    if (itemRefPosition >= 0) {
                        mAdapter.notifyItemChanged(itemRefPosition);
                    }
                }
            } else {
                selectedItemsUpdated = true;
                mSelectedItems.remove(i);
            }
        }
        return selectedItemsUpdated;
    }

    private int getSelectedItemIndex(Object iOrItemRef) {
        for (int i = 0; i < mSelectedItems.size(); ++i) {
            // Linear search in selection order, matching through the contract; -1 when the item or
            // ref is not selected.
            if (mItemRefContract.compare(mSelectedItems.get(i), iOrItemRef)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unused")
    private void syncSelectedItem() {
        boolean selectedItemsUpdated = false;
        // An empty adapter clears the whole selection without searching.
        if (mAdapter.getOriginalItemCount() == 0) {
            if (mSelectedItems.size() > 0) {
                selectedItemsUpdated = true;
                mSelectedItems.clear();
            }
        } else {
            // Walks backwards so removing a ref does not skip the next one; rows are not redrawn
            // because the removed refs match no item.
            for (int i = mSelectedItems.size() - 1; i >= 0; --i) {
                final ItemRef itemRef = mSelectedItems.get(i);
                boolean found = false;
                for (int j = 0; j < mAdapter.getOriginalItemCount(); ++j) {
                    final Item item = mAdapter.getOriginalItem(j);
                    if (mItemRefContract.compare(itemRef, item)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    selectedItemsUpdated = true;
                    mSelectedItems.remove(i);
                }
            }
        }
        if (selectedItemsUpdated) {
            onSelectedItemsUpdated();
        }
    }

    private void onSelectedItemsUpdated() {
        notifyListenersOnSelectedItemsUpdated();
    }

    private void notifyListenersOnSelectedItemsUpdated() {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onSelectedItemsUpdated();
            }
        }
    }

    private final ExtendedAdapter.Listener mAdapterListener = new ExtendedAdapter.Listener() {

        @Override
        public void onItemsUpdated() {
            // Pruning runs only with syncing on; otherwise refs of vanished items stay selected.
            if (mSyncSelectedItems) {
                syncSelectedItem();
            }
        }

        @Override
        public void onItemsOrderChanged() {
        }
    };

    public interface Listener {
        void onSelectedItemsUpdated();
    }
}
