/*
 * Keeps a full list of items plus a filtered view of it, and exposes the filtered view to
 * RecyclerView. mOriginalItems holds every item, while mFilteredItems holds, in ascending order,
 * the original indices of the items the current filter accepts; its size is what RecyclerView
 * sees, so every adapter position is an index into it. Each mutator edits the original list and
 * then shifts or rebuilds the index list to match. It then sends the narrowest RecyclerView
 * notification it can and calls onItemsUpdated or onItemsOrderChanged, which fan out to weakly
 * held listeners and post one item decoration refresh.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.IntArrayList;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions coming from RecyclerView are filtered positions; methods with "Original" in their name
 * take indices into the full list instead.
 */
public abstract class ExtendedAdapter<Item, VH extends ExtendedAdapterViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * onItemsUpdated follows every content change; onItemsOrderChanged follows moveOriginalItem
     * only.
     */
    public interface Listener {
        void onItemsUpdated();
        void onItemsOrderChanged();
    }

    /**
     * Only weak references are kept, so registering does not keep a listener alive; the caller
     * must hold its own strong reference or callbacks stop once the listener is collected.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final WeakReference<ExtendedRecyclerView> mRecyclerViewRef;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter, and the decoration refresh runs there.
     */
    private final Handler mHandler = new Handler();
    private final ArrayList<Item> mOriginalItems = new ArrayList<>();
    /**
     * Invariant: strictly ascending original indices, each valid in mOriginalItems.
     * originalPositionToPosition depends on this order for its binary search, and the insert and
     * remove loops scan from the end and stop at the first smaller index.
     */
    private final IntArrayList mFilteredItems = new IntArrayList();

    /**
     * Null means every item is shown.
     */
    private AdapterItemsFilter<Item> mItemsFilter = null;

    public ExtendedAdapter(ExtendedRecyclerView recyclerView) {
        this(recyclerView, null);
    }

    public ExtendedAdapter(ExtendedRecyclerView recyclerView, List<Item> items) {
        // Held weakly so the adapter does not keep the view alive; getRecyclerView can therefore
        // return null later.
        mRecyclerViewRef = recyclerView != null ? new WeakReference<>(recyclerView) : null;
        setOriginalItems(items);
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public int getOriginalItemCount() {
        return mOriginalItems.size();
    }

    @Override
    public int getItemCount() {
        return mFilteredItems.size();
    }

    /**
     * Returns null for an out-of-range index instead of throwing; findItemByItemRef relies on this
     * to turn a -1 search result into null.
     */
    public Item getOriginalItem(final int originalPosition) {
        return originalPosition >= 0 && originalPosition < mOriginalItems.size() ? mOriginalItems.get(originalPosition) : null;
    }

    /**
     * Translates the filtered position to its original index before reading; null when out of
     * range.
     */
    public Item getItem(final int position) {
        return position >= 0 && position < mFilteredItems.size() ? mOriginalItems.get(mFilteredItems.get(position)) : null;
    }

    /**
     * Always true here; subclasses can override it, and ExtendedAdapterViewHolder consumes touches
     * on positions that report false.
     */
    public boolean isEnabled(final int position) {
        return true;
    }

    public ExtendedRecyclerView getRecyclerView() {
        return mRecyclerViewRef != null ? mRecyclerViewRef.get() : null;
    }

    /**
     * -1 when the position lies outside the filtered list.
     */
    public int positionToOriginalPosition(final int position) {
        return position >= 0 && position < mFilteredItems.size() ? mFilteredItems.get(position) : -1;
    }

    /**
     * Binary search over the ascending index list. For a hidden or out-of-range index the result
     * is negative, and setItemAtOriginalPosition takes its bitwise complement as the filtered slot
     * where that index would be inserted.
     */
    public int originalPositionToPosition(final int originalPosition) {
        return mFilteredItems.binarySearch(originalPosition);
    }

    /**
     * Tests every original item in order, which rebuilds the index list already sorted, then
     * refreshes the whole RecyclerView. The incremental methods recheck only the item they add or
     * replace, so call this after the filter's conditions change.
     */
    public void applyFilter() {

        mFilteredItems.clear();
        mFilteredItems.ensureCapacity(mOriginalItems.size());

        for (int i = 0; i < mOriginalItems.size(); ++i) {
            if (mItemsFilter == null || mItemsFilter.itemMeetsFilterCondition(this, mOriginalItems.get(i))) {
                mFilteredItems.add(i);
            }
        }

        notifyDataSetChanged();
        onItemsUpdated();
    }

    /**
     * The old filter is unbound before the new one is bound. Passing the current instance returns
     * early without refiltering, so call applyFilter to re-run an unchanged filter.
     */
    public void setItemsFilter(final AdapterItemsFilter<Item> itemsFilter) {

        if (mItemsFilter == itemsFilter) {
            return;
        }

        if (mItemsFilter != null) {
            mItemsFilter.bindFilterableAdapter(null);
        }

        mItemsFilter = itemsFilter;

        if (mItemsFilter != null) {
            mItemsFilter.bindFilterableAdapter(this);
        }

        applyFilter();
    }

    public AdapterItemsFilter<Item> getItemsFilter() {
        return mItemsFilter;
    }

    /**
     * The elements are copied into the internal list, so later changes to the caller's list are
     * not seen. The identity check guards against being handed the adapter's own backing list,
     * which clear() would empty before addAll. Null or empty input skips filtering and only
     * notifies.
     */
    public void setOriginalItems(final List<Item> items) {

        if (mOriginalItems == items) {
            return;
        }

        mOriginalItems.clear();
        mFilteredItems.clear();

        if (items != null && items.size() > 0) {
            mOriginalItems.ensureCapacity(items.size());
            mOriginalItems.addAll(items);
            applyFilter();
        } else {
            notifyDataSetChanged();
            onItemsUpdated();
        }
    }

    public void setItemAtPosition(final Item item, final int position) {
        if (position >= 0 && position < mFilteredItems.size()) {
            setItemAtOriginalPosition(item, mFilteredItems.get(position));
        }
    }

    public void setItemAtOriginalPosition(final Item item, final int originalPosition) {

        // Out-of-range indices and the very same object (compared by reference) are ignored.
        // Re-setting an item that was mutated in place therefore sends no change; use
        // notifyItemChanged for that.
        if (originalPosition < 0 || originalPosition >= mOriginalItems.size() || item == mOriginalItems.get(originalPosition)) {
            return;
        }

        // Looked up before the replacement: a non-negative value means the old item was visible,
        // and a negative one encodes where the index would go in the filtered list.
        final int position = originalPositionToPosition(originalPosition);

        // Update original items list
        {
            mOriginalItems.set(originalPosition, item);
        }

        // Update filter list
        {
            // The filter is rechecked for the new item. A visible item that now fails is removed,
            // a visible one that passes is marked changed, and a hidden one that passes is
            // inserted; a hidden one that still fails changes nothing visible.
            if (mItemsFilter != null && !mItemsFilter.itemMeetsFilterCondition(this, mOriginalItems.get(originalPosition))) {
                if (position >= 0) {
                    mFilteredItems.remove(position);
                    notifyItemRemoved(position);
                }
            } else {
                if (position >= 0) {
                    notifyItemChanged(position);
                } else {
                    // E.g. indices [0, 3] with originalPosition 1: position is ~1, so 1 is
                    // inserted at filtered slot 1, giving [0, 1, 3].
                    mFilteredItems.add(~position, originalPosition);
                    notifyItemInserted(~position);
                }
            }
        }

        onItemsUpdated();
    }

    public void addOriginalItem(final Item item) {
        addOriginalItem(item, mOriginalItems.size());
    }

    /**
     * originalPosition may equal the current size, which appends.
     */
    public void addOriginalItem(final Item item, final int originalPosition) {

        if (originalPosition < 0 || originalPosition > mOriginalItems.size()) {
            return;
        }

        // Find a proper position where to add item in the filter list
        int position = mFilteredItems.size();
        mOriginalItems.add(originalPosition, item);
        // Evaluated after the insert, so it is false only for an append; then no stored index
        // needs shifting and the new entry goes at the end.
        if (originalPosition < mOriginalItems.size() - 1) {
            // Shifts each index at or above originalPosition up by one, because those items moved
            // right; the last shifted slot is where the new index belongs. E.g. original [A, B, C]
            // with B hidden has indices [0, 2]. Inserting X at 1 turns them into [0, 3] with
            // position 1, so a passing X gives [0, 1, 3] and notifyItemInserted(1).
            for (int i = mFilteredItems.size() - 1; i >= 0; --i) {

                // Fetch current entry
                int originalPos = mFilteredItems.get(i);
                if (originalPos < originalPosition) {
                    break;
                }

                // Increment original position
                mFilteredItems.set(i, originalPos + 1);

                // This is cool place where to insert new item
                position = i;
            }
        }

        // Update filter list
        {
            // Only an item that passes the filter gets an entry and an insert notification; a
            // hidden one has still shifted the indices above it.
            if (mItemsFilter == null || mItemsFilter.itemMeetsFilterCondition(this, mOriginalItems.get(originalPosition))) {
                mFilteredItems.add(position, originalPosition);
                notifyItemInserted(position);
            }
        }

        onItemsUpdated();
    }

    public void addOriginalItems(final List<Item> items) {
        addOriginalItems(items, mOriginalItems.size());
    }

    public void addOriginalItems(final List<Item> items, final int originalPosition) {

        // Null or empty lists and out-of-range positions return without notifying anyone.
        if (items == null || items.size() <= 0 || originalPosition < 0 || originalPosition > mOriginalItems.size()) {
            return;
        }

        // Find a proper position where to first item of the bulk will be added in the filter list
        int position = mFilteredItems.size();
        // Same shift as addOriginalItem but by the whole batch size, done first so the new
        // consecutive indices fit between the unshifted and the shifted entries.
        if (originalPosition < mOriginalItems.size()) {
            for (int i = mFilteredItems.size() - 1; i >= 0; --i) {

                // Fetch current entry
                int originalPos = mFilteredItems.get(i);
                if (originalPos < originalPosition) {
                    break;
                }

                // Increment original position by number of new items
                mFilteredItems.set(i, originalPos + items.size());

                // This is cool place where to insert new item
                position = i;
            }
        }

        // Add items to filter list
        int positionStart = -1;
        {
            // Items go in one by one at consecutive original indices. Each accepted one is placed
            // right after the previous accepted one, so together they form one contiguous run in
            // the filtered list starting at positionStart.
            for (int i = 0; i < items.size(); ++i) {
                mOriginalItems.add(originalPosition + i, items.get(i));
                if (mItemsFilter == null || mItemsFilter.itemMeetsFilterCondition(this, mOriginalItems.get(originalPosition + i))) {
                    mFilteredItems.add(position, originalPosition + i);
                    if (positionStart == -1) {
                        positionStart = position;
                    }
                    position += 1;
                }
            }
        }

        // Notify adapter on changes
        {
            // position advanced once per accepted item, so the difference is the run length. E.g.
            // three items with two accepted, starting at slot 4, end with position 6 and a range
            // insert of 2. With none accepted, RecyclerView gets nothing, but listeners are still
            // told.
            int itemCount = positionStart != -1 ? position - positionStart : 0;
            if (itemCount == 1) {
                notifyItemInserted(positionStart);
            } else if (itemCount > 1) {
                notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        onItemsUpdated();
    }

    /**
     * Goes through the original index, so the underlying item is removed from the full list.
     */
    public Item removeItem(final int position) {
        if (position >= 0 && position < mFilteredItems.size()) {
            return removeOriginalItem(mFilteredItems.get(position));
        }
        return null;
    }

    public Item removeOriginalItem(final int originalPosition) {

        if (originalPosition < 0 || originalPosition >= mOriginalItems.size()) {
            return null;
        }

        // Update original items list
        final Item item = mOriginalItems.remove(originalPosition);

        // Update filter list
        {
            // Scans from the end. Indices above the removed one shift down by one, and a matching
            // index is dropped with a removal notification. The first smaller index ends the scan,
            // since all before it are smaller too. A hidden item leaves no entry to drop, so only
            // the shift happens.
            for (int i = mFilteredItems.size() - 1; i >= 0; --i) {
                int originalPos = mFilteredItems.get(i);
                if (originalPos > originalPosition) {
                    mFilteredItems.set(i, originalPos - 1);
                } else if (originalPos == originalPosition) {
                    mFilteredItems.remove(i);
                    notifyItemRemoved(i);
                    break;
                } else {
                    break;
                }
            }
        }

        onItemsUpdated();

        return item;
    }

    public void removeItemsRange(final int fromPosition, final int toPosition) {
        if (fromPosition >= 0 && fromPosition < mFilteredItems.size() && toPosition >= 0 && toPosition < mFilteredItems.size() && fromPosition <= toPosition) {
            removeOriginalItemsRange(mFilteredItems.get(fromPosition), mFilteredItems.get(toPosition));
        }
    }

    /**
     * Both bounds are inclusive. Removing from the top down keeps the lower indices valid while
     * deleting; applyFilter then rebuilds the index list and sends a full data-set change rather
     * than a range removal.
     */
    public void removeOriginalItemsRange(final int fromOriginalPosition, final int toOriginalPosition) {

        // Validate boundaries
        if (fromOriginalPosition < 0 || fromOriginalPosition >= mOriginalItems.size() || toOriginalPosition < 0 || toOriginalPosition >= mOriginalItems.size() || fromOriginalPosition > toOriginalPosition) {
            return;
        }

        // Remove range of items from original list
        for (int i = toOriginalPosition; i >= fromOriginalPosition; --i) {
            mOriginalItems.remove(i);
        }

        // Clear and update filter list
        applyFilter();
    }

    /**
     * Both positions are filtered positions. They are mapped to original indices, so the item
     * lands at the original index of the item currently shown at toPosition.
     */
    public void moveItem(final int fromPosition, final int toPosition) {

        if (fromPosition == toPosition) {
            return;
        }

        // Validate boundaries
        if (fromPosition < 0 || fromPosition >= mFilteredItems.size() || toPosition < 0 || toPosition >= mFilteredItems.size()) {
            return;
        }

        moveOriginalItem(mFilteredItems.get(fromPosition), mFilteredItems.get(toPosition));
    }

    /**
     * Moves an item within the original list and keeps the index list ascending, without
     * rechecking the filter. E.g. four visible items, indices [0, 1, 2, 3], moving 0 to 2.
     * Removing A shifts the rest to [0, 1, 2] with fromPosition 0. Inserting at 2 shifts the last
     * entry to 3 and sets toPosition 2, giving [0, 1, 2, 3] and notifyItemMoved(0, 2).
     */
    public void moveOriginalItem(final int originalFromPosition, final int originalToPosition) {

        if (originalFromPosition == originalToPosition) {
            return;
        }

        // Validate boundaries
        if (originalFromPosition < 0 || originalFromPosition >= mOriginalItems.size() || originalToPosition < 0 || originalToPosition >= mOriginalItems.size()) {
            return;
        }

        // Remember item reference, we will need later
        Item item;

        int fromPosition = -1;
        int toPosition = -1;

        // Update filter list, remember "from" position, remove item
        {
            item = mOriginalItems.remove(originalFromPosition);
            for (int i = mFilteredItems.size() - 1; i >= 0; --i) {
                int originalPosition = mFilteredItems.get(i);
                if (originalPosition > originalFromPosition) {
                    mFilteredItems.set(i, originalPosition - 1);
                } else if (originalPosition == originalFromPosition) {
                    mFilteredItems.remove(i);
                    fromPosition = i;
                    break;
                } else {
                    break;
                }
            }
        }

        // Insert item into original items list where expected
        mOriginalItems.add(originalToPosition, item);

        // Update list, locate destination position, insert item
        {
            // Shifts each index at or above the destination up by one. toPosition ends as the slot
            // of the lowest shifted entry, or stays -1 when none was shifted, meaning the end.
            for (int i = mFilteredItems.size() - 1; i >= 0; --i) {
                int originalPos = mFilteredItems.get(i);
                if (originalPos < originalToPosition) {
                    break;
                }
                mFilteredItems.set(i, originalPos + 1);
                toPosition = i;
            }
            // A hidden item has no filtered entry, so it is not re-added and no move is sent,
            // though the shifted indices still follow the new order.
            if (fromPosition >= 0) {
                if (toPosition < 0) {
                    toPosition = mFilteredItems.size();
                }
                mFilteredItems.add(toPosition, originalToPosition);
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        // Sent even when the moved item was hidden; onItemsUpdated is not called and no decoration
        // refresh is posted here.
        onItemsOrderChanged();
    }

    /**
     * Compares by reference, not equals; returns the original index or -1.
     */
    public int findOriginalItemPositionByItem(final Item item) {
        for (int i = 0; i < mOriginalItems.size(); ++i) {
            if (mOriginalItems.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a filtered position and scans only visible items, comparing by reference.
     */
    public int findItemPositionByItem(final Item item) {
        for (int i = 0; i < mFilteredItems.size(); ++i) {
            int originalPos = positionToOriginalPosition(i);
            if (originalPos >= 0 && mOriginalItems.get(originalPos) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The contract decides whether the reference matches each item; a null contract or reference
     * returns -1.
     */
    public <ItemRef> int findOriginalItemPositionByItemRef(final ItemRefContract<ItemRef> itemRefContract, final ItemRef itemRef) {
        if (itemRefContract != null && itemRef != null) {
            for (int i = 0; i < mOriginalItems.size(); ++i) {
                if (itemRefContract.compare(itemRef, mOriginalItems.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a filtered position, not an original index: it scans only visible items and maps
     * each one to its original index for the comparison.
     */
    public <ItemRef> int findOriginalItemPositionByItem(final ItemRefContract<ItemRef> itemRefContract, final ItemRef itemRef) {
        if (itemRefContract != null && itemRef != null) {
            for (int i = 0; i < mFilteredItems.size(); ++i) {
                int originalPos = positionToOriginalPosition(i);
                if (originalPos >= 0 && itemRefContract.compare(itemRef, mOriginalItems.get(originalPos))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public <ItemRef> Item findItemByItemRef(final ItemRefContract<ItemRef> itemRefContract, final ItemRef itemRef) {
        return getOriginalItem(findOriginalItemPositionByItemRef(itemRefContract, itemRef));
    }

    /**
     * Notifies only when the first matching item is currently visible; a hidden or missing match
     * sends nothing.
     */
    public <ItemRef> void notifyItemChanged(final ItemRefContract<ItemRef> itemRefContract, final ItemRef itemRef) {
        final int originalPos = findOriginalItemPositionByItemRef(itemRefContract, itemRef);
        if (originalPos >= 0) {
            final int pos = originalPositionToPosition(originalPos);
            if (pos >= 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Listeners run synchronously. The decoration refresh is removed and posted again, so several
     * updates in one pass end in a single invalidateItemDecorations call.
     */
    protected void onItemsUpdated() {
        notifyListenersOnItemsUpdated();
        mHandler.removeCallbacks(mInvalidateItemDecorationsRunnable);
        mHandler.post(mInvalidateItemDecorationsRunnable);
    }

    protected void onItemsOrderChanged() {
        notifyListenersOnItemsOrderChanged();
    }

    private void notifyListenersOnItemsUpdated() {
        for (final WeakReference<Listener> listenerRef: mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsUpdated();
            }
        }
    }

    private void notifyListenersOnItemsOrderChanged() {
        for (final WeakReference<Listener> listenerRef: mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsOrderChanged();
            }
        }
    }

    /**
     * Reads the weak view reference when it runs, so nothing happens once the view has been
     * collected.
     */
    private final Runnable mInvalidateItemDecorationsRunnable = new Runnable() {
        @Override
        public void run() {
            final RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                recyclerView.invalidateItemDecorations();
            }
        }
    };
}
