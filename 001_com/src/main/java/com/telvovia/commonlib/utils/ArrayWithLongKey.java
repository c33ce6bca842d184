/*
 * Keeps items in an ordered array paired with long keys, optionally kept sorted by a comparator,
 * and tells weakly held listeners about each add, remove, update, move and reorder. Items stores
 * parallel key and item arrays, and positional calls go straight to it. Key lookups either scan
 * that array or, when key indexing is on, read a map from key to a stored position plus the count
 * of shift records at the time it was stored. Each later insert, remove or move appends a shift
 * record instead of rewriting every stored position, and lookups replay those records to correct a
 * stale position. Once the record list grows past the square root of the size times the rebuild
 * factor, map entries are rewritten and the list is emptied.
 */
package com.telvovia.commonlib.utils;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ArrayWithLongKey<Item> {

    public static final float DEFAULT_KEY_INDEXES_REBUILD_FACTOR = 1f;
    /**
     * Sentinel default for keys missing from the key map; findIndexByKey compares against it to
     * return -1.
     */
    private static final long INVALID_COMPOUND_INDEX = DoubleInt.encode(Integer.MAX_VALUE, Integer.MAX_VALUE);
    /**
     * Listeners are held through WeakReference, so one that nothing else references can be
     * collected and is then skipped on notification.
     */
    private final Listeners<WeakReference<Listener<Item>>> mListeners = new Listeners<>();
    private final Items<Item> mItems = new Items<>();
    /**
     * Maps key to a compound value: the first int is the shift record count when the position was
     * stored (-1 after a rebuild), the second is the position at that time.
     */
    private final SparseLongArrayWithLongKey mIndexes = new SparseLongArrayWithLongKey();
    /**
     * Each record packs a position and a delta, +1 for an insert there and -1 for a removal, in
     * the order the changes happened.
     */
    private final LongArrayList mShifts = new LongArrayList();
    private Comparator<Item> mComparator = null;
    private boolean mIsKeyIndexingEnabled = false;
    /**
     * Scales the sqrt(size) limit on pending shift records; a higher value means rarer rebuilds
     * but longer lookups.
     */
    private float mKeysIndexesRebuildFactor = DEFAULT_KEY_INDEXES_REBUILD_FACTOR;

    public ArrayWithLongKey() {
        this(null, false);
    }

    public ArrayWithLongKey(final Comparator<Item> comparator, final boolean isKeyIndexingEnabled) {
        this(comparator, isKeyIndexingEnabled, DEFAULT_KEY_INDEXES_REBUILD_FACTOR);
    }

    public ArrayWithLongKey(final Comparator<Item> comparator,
                            final boolean isKeyIndexingEnabled,
                            final float keysIndexesRebuildFactor) {
        mComparator = comparator;
        mIsKeyIndexingEnabled = isKeyIndexingEnabled;
        mKeysIndexesRebuildFactor = keysIndexesRebuildFactor;
    }

    public void addListener(@NonNull final Listener<Item> listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@NonNull final Listener<Item> listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void removeListeners() {
        mListeners.clear();
    }

    public Comparator<Item> getComparator() {
        return mComparator;
    }

    /**
     * Compared by reference. A new comparator resorts at once, while setting null keeps the
     * current order because sortItems does nothing without a comparator.
     */
    public void setComparator(final Comparator<Item> comparator) {
        if (mComparator != comparator) {
            mComparator = comparator;
            sortItems();
        }
    }

    /**
     * Force-rebuilds every key entry since any item may have moved, and listeners get a single
     * reorder event rather than per-item moves.
     */
    public void sortItems() {
        if (mComparator != null) {
            mItems.sort(mComparator);
            rebuildIndexes(true);
            notifyListenersOnItemsReordered();
        }
    }

    public boolean isIsKeyIndexingEnabled() {
        return mIsKeyIndexingEnabled;
    }

    /**
     * Enabling fills the key map for every item; disabling clears the map and the records, after
     * which lookups scan the array.
     */
    public void setIsKeyIndexingEnabled(final boolean isKeyIndexingEnabled) {
        if (mIsKeyIndexingEnabled != isKeyIndexingEnabled) {
            mIsKeyIndexingEnabled = isKeyIndexingEnabled;
            rebuildIndexes(true);
        }
    }

    public float getKeysIndexesRebuildFactor() {
        return mKeysIndexesRebuildFactor;
    }

    /**
     * A change can trigger an immediate partial rebuild if the pending records already exceed the
     * new limit.
     */
    public void setKeysIndexesRebuildFactor(int keysIndexesRebuildFactor) {
        if (!CommonUtils.floatEquals(mKeysIndexesRebuildFactor, keysIndexesRebuildFactor, Float.NaN)) {
            mKeysIndexesRebuildFactor = keysIndexesRebuildFactor;
            trimIndexShifts();
        }
    }

    public int getSize() {
        return mItems.getSize();
    }

    public long getKeyAt(final int index) {
        return mItems.getKeyAt(index);
    }

    public Item getItemAt(final int index) {
        return mItems.getItemAt(index);
    }

    public Item findItemByKey(final long key) {
        final int index = findIndexByKey(key);
        return index >= 0 ? mItems.getItemAt(index) : null;
    }


    /**
     * Returns the current position of key, or -1. With indexing on, the stored position is
     * corrected by replaying only the records appended after it was stored. Example: key stored at
     * 5 with count 2, then records (7,+1) at 2, (3,-1) at 3, (4,+1) at 4: record 2 is skipped, 5
     * becomes 4 after the removal at 3, then 5 again after the insert at 4.
     */
    public int findIndexByKey(final long key) {
        if (mIsKeyIndexingEnabled) {
            final long compoundIndex = mIndexes.get(key, INVALID_COMPOUND_INDEX);
            if (compoundIndex != INVALID_COMPOUND_INDEX) {
                final int shiftIndex = DoubleInt.decodeFirstInt(compoundIndex);
                int index = DoubleInt.decodeSecondInt(compoundIndex);
                // Apply the shifts recorded after this index was stored.
                for (int i = 0; i < mShifts.size(); ++i) {
                    final long shift = mShifts.get(i);
                    // Only changes at or before the corrected position move it, and the test uses
                    // the already corrected value, so records must be replayed in order.
                    if (index >= DoubleInt.decodeFirstInt(shift)) {
                        // Records up to and including shiftIndex were already reflected when the
                        // position was stored.
                        if (shiftIndex < i) {
                            index += DoubleInt.decodeSecondInt(shift);
                        }
                    }
                }
                return index;
            }
            return -1;
        } else {
            return mItems.findIndexByKey(key);
        }
    }

    public int findIndexByItem(final Item item) {
        return item != null ? mItems.findIndexByItem(item) : -1;
    }

    /**
     * Inserts or replaces the item for key; null items fail the assertion and nothing changes. A
     * replacing item keeps its slot unless the comparator orders it differently from the item it
     * replaces, in which case it is moved to its sorted place after the update event.
     */
    public void put(final long key, final Item item) {
        if (item != null) {
            final int index = findIndexByKey(key);
            if (index >= 0) {
                int insertIndex = index;
                final Item existingItem = mItems.getItemAt(index);
                if (mComparator != null && mComparator.compare(existingItem, item) != 0) {
                    // The search still sees the old item at index, so a target after it is one
                    // slot too far once the item leaves its slot: index 2 with search result 6
                    // moves to 5.
                    insertIndex = findInsertIndex(item);
                    if (insertIndex > index) {
                        insertIndex--;
                    }
                }
                mItems.set(index, key, item);
                notifyListenersOnItemUpdated(existingItem, item, index);
                // A target equal to the size is clamped to the last slot; a target equal to index
                // makes doMoveItem a no-op with no move event.
                doMoveItem(index, insertIndex < mItems.getSize() ? insertIndex : (mItems.getSize() - 1));
            } else {
                // Appends at the end when there is no comparator, otherwise inserts at the sorted
                // point.
                final int insertIndex = findInsertIndex(item);
                mItems.add(insertIndex, key, item);
                if (mIsKeyIndexingEnabled) {
                    // Stored with the current record count, which is the slot its own insert
                    // record takes next, so that record is never applied to it.
                    mIndexes.put(key, DoubleInt.encode(mShifts.size(), insertIndex));
                    mShifts.add(DoubleInt.encode(insertIndex, 1));
                    trimIndexShifts();
                }
                notifyListenersOnItemAdded(item, insertIndex);
            }
        } else {
            Assert.ASSERT();
        }
    }

    public Item removeAt(final int index) {
        // Out-of-range indexes fail the assertion and return null.
        if (Assert.ASSERT(index >= 0 && index < mItems.getSize())) {
            final long key = mItems.getKeyAt(index);
            final Item item = mItems.getItemAt(index);
            mItems.remove(index);
            if (mIsKeyIndexingEnabled) {
                mIndexes.delete(key);
                // Every later position at or after index drops by one; the removed key is already
                // gone from the map.
                mShifts.add(DoubleInt.encode(index, -1));
                trimIndexShifts();
            }
            notifyListenersOnItemRemoved(item, index);
            return item;
        }
        return null;
    }

    public Item removeByKey(final long key) {
        final int index = findIndexByKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public Item removeByItem(final Item item) {
        final int index = findIndexByItem(item);
        return index >= 0 ? removeAt(index) : null;
    }

    /**
     * Does nothing and sends no event when already empty.
     */
    public void clear() {
        if (mItems.getSize() > 0) {
            mItems.clear();
            mIndexes.clear();
            mShifts.clear();
            notifyListenersOnItemsRemoved();
        }
    }

    /**
     * itemClass sets the array type of the copy; the result is the fixed-size view Arrays.asList
     * gives over that copy.
     */
    public List<Item> toList(Class<? extends Item[]> itemClass) {
        return mItems.toList(itemClass);
    }

    public Item[] toArray(Class<? extends Item[]> itemClass) {
        return mItems.toArray(itemClass);
    }

    /**
     * Manual moves are allowed only without a comparator, since they would break sorted order;
     * otherwise the assertion fails and false is returned.
     */
    public boolean moveItem(final int fromIndex, final int toIndex) {
        return Assert.ASSERT(mComparator == null)
                && doMoveItem(fromIndex, toIndex);
    }

    /**
     * Returns true only when a move happened; equal indexes are a silent no-op. Indexing records
     * the move as a removal at fromIndex then an insert at toIndex, and stores the moved key with
     * the count of the second record so neither applies to it. Example: from 2 to 5, an item at 3
     * goes to 2 and stays, while one at 6 goes to 5 then back to 6.
     */
    private boolean doMoveItem(final int fromIndex, final int toIndex) {
        if (Assert.ASSERT(fromIndex >= 0 && fromIndex < mItems.getSize()
                && toIndex >= 0 && toIndex < mItems.getSize())
                && fromIndex != toIndex) {
            final long key = mItems.getKeyAt(fromIndex);
            final Item item = mItems.getItemAt(fromIndex);
            mItems.move(fromIndex, toIndex);
            if (mIsKeyIndexingEnabled) {
                mIndexes.put(key, DoubleInt.encode(mShifts.size() + 1, toIndex));
                mShifts.add(DoubleInt.encode(fromIndex, -1));
                mShifts.add(DoubleInt.encode(toIndex, 1));
                trimIndexShifts();
            }
            // Checks that Items.move left the moved pair at toIndex.
            Assert.ASSERT(key == mItems.getKeyAt(toIndex) && item == mItems.getItemAt(toIndex));
            notifyListenersOnItemMoved(item, fromIndex, toIndex);
            return true;
        }
        return false;
    }

    /**
     * Turns the binary search result into a slot: a match keeps its index, and a miss encoded as
     * -(point + 1) is flipped with ~, so -4 gives 3.
     */
    private int findInsertIndex(final Item item) {
        if (mItems.getSize() > 0 && mComparator != null) {
            final int index = mItems.binarySearchItemInsertionIndex(item, mComparator);
            return index >= 0 ? index : ~index;
        }
        return mItems.getSize();
    }

    private void trimIndexShifts() {
        // Bounds the per-lookup replay cost: with 100 items and factor 1, a rebuild runs once more
        // than 10 records are pending.
        if (mShifts.size() > Math.sqrt(mItems.getSize()) * mKeysIndexesRebuildFactor) {
            rebuildIndexes(false);
        }
    }

    /**
     * Rewrites map entries with count -1 so every record added later applies to them, then drops
     * all records. A forced rebuild covers every item; otherwise only items from the lowest
     * recorded position onward, since positions below every pending record were not shifted.
     */
    private void rebuildIndexes(final boolean forceRebuild) {
        if (mIsKeyIndexingEnabled) {
            final long bounds = getRebuildIndexesBounds(forceRebuild);
            final int fromIndex = DoubleInt.decodeFirstInt(bounds);
            final int toIndex = DoubleInt.decodeSecondInt(bounds);
            mShifts.clear();
            for (int i = fromIndex; i <= toIndex; ++i) {
                mIndexes.put(mItems.getKeyAt(i), DoubleInt.encode(-1, i));
            }
        } else {
            mIndexes.clear();
            mShifts.clear();
        }
    }

    /**
     * Packs (from, to) into one long. Without force, from is the smallest position among pending
     * records and to is the last item; with no records, from stays Integer.MAX_VALUE and the
     * rebuild loop does not run.
     */
    private long getRebuildIndexesBounds(final boolean forceRebuild) {
        if (forceRebuild) {
            return DoubleInt.encode(0, mItems.getSize() - 1);
        }
        int fromIndex = Integer.MAX_VALUE;
        final int toIndex = mItems.getSize() - 1;
        for (int i = 0; i < mShifts.size(); ++i) {
            final long shift = mShifts.get(i);
            final int index = DoubleInt.decodeFirstInt(shift);
            if (index < fromIndex) {
                fromIndex = index;
            }
        }
        return DoubleInt.encode(fromIndex, toIndex);
    }

    /**
     * Listeners whose referent has been collected are skipped; each notifier below walks the list
     * the same way.
     */
    private void notifyListenersOnItemAdded(final Item item, final int index) {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemAdded(item, index);
            }
        }
    }

    private void notifyListenersOnItemRemoved(final Item item, final int index) {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemRemoved(item, index);
            }
        }
    }

    private void notifyListenersOnItemsRemoved() {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsRemoved();
            }
        }
    }

    private void notifyListenersOnItemUpdated(final Item itemBefore, final Item itemAfter, final int index) {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemUpdated(itemBefore, itemAfter, index);
            }
        }
    }

    private void notifyListenersOnItemMoved(final Item item, final int fromIndex, final int toIndex) {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemMoved(item, fromIndex, toIndex);
            }
        }
    }

    private void notifyListenersOnItemsReordered() {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsReordered();
            }
        }
    }

    /**
     * Parallel growable arrays in which mKeys[i] is the key of mItems[i] for every i below mSize,
     * and every mutation moves both together. Slots from mSize upward stay zero and null.
     */
    private static class Items<Item> {

        private long[] mKeys;
        private Object[] mItems;
        private int mCapacity = 10;
        private int mSize;

        public Items() {
            mKeys = new long[mCapacity];
            mItems = new Object[mCapacity];
        }

        public int getSize() {
            return mSize;
        }

        public long getKeyAt(final int index) {
            return mKeys[index];
        }

        public Item getItemAt(final int index) {
            return (Item) mItems[index];
        }

        /**
         * Linear scan; with duplicate keys the first match wins.
         */
        public int findIndexByKey(final long key) {
            for (int i = 0; i < mSize; ++i) {
                if (key == mKeys[i]) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Linear scan comparing with CommonUtils.equals; the first match wins.
         */
        public int findIndexByItem(final Item item) {
            for (int i = 0; i < mSize; ++i) {
                if (CommonUtils.equals(item, mItems[i])) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Shifts the tail one slot right after growing, so index may equal mSize to append.
         */
        public void add(final int index, final long key, final Item item) {
            ensureCapacity(mSize + 1);
            System.arraycopy(mKeys, index, mKeys, index + 1, mSize - index);
            System.arraycopy(mItems, index, mItems, index + 1, mSize - index);
            mKeys[index] = key;
            mItems[index] = item;
            ++mSize;
        }

        public void set(int index, long key, Item item) {
            mKeys[index] = key;
            mItems[index] = item;
        }

        /**
         * Moves one pair and shifts the pairs between it and the target by one. Example: from 1 to
         * 4 copies slots 2..4 into 1..3, then writes the saved pair into 4; adjacent indexes just
         * swap.
         */
        public void move(final int fromIndex, final int toIndex) {
            if (fromIndex != toIndex) {
                final long key = mKeys[fromIndex];
                final Item item = (Item) mItems[fromIndex];
                if (toIndex - fromIndex > 1) {
                    final int count = (toIndex - fromIndex);
                    System.arraycopy(mKeys, fromIndex + 1, mKeys, fromIndex, count);
                    System.arraycopy(mItems, fromIndex + 1, mItems, fromIndex, count);
                } else if (fromIndex - toIndex > 1) {
                    final int count = (fromIndex - toIndex);
                    System.arraycopy(mKeys, toIndex, mKeys, toIndex + 1, count);
                    System.arraycopy(mItems, toIndex, mItems, toIndex + 1, count);
                } else {
                    mKeys[fromIndex] = mKeys[toIndex];
                    mItems[fromIndex] = mItems[toIndex];
                }
                mKeys[toIndex] = key;
                mItems[toIndex] = item;
            }
        }

        /**
         * Clearing the vacated last slot drops the array's reference to the removed item.
         */
        public void remove(final int index) {
            final int count = mSize - index - 1;
            if (count > 0) {
                System.arraycopy(mKeys, index + 1, mKeys, index, count);
                System.arraycopy(mItems, index + 1, mItems, index, count);
            }
            --mSize;
            mKeys[mSize] = 0;
            mItems[mSize] = null;
        }

        /**
         * Clears the whole capacity, not just mSize, and keeps the arrays at their current length.
         */
        public void clear() {
            mSize = 0;
            for (int i = 0; i < mItems.length; ++i) {
                mKeys[i] = 0;
                mItems[i] = null;
            }
        }

        public void sort(Comparator<Item> comparator) {
            sort(0, mSize - 1, comparator);
        }

        /**
         * Quicksort with a middle pivot that swaps keys together with items; items comparing equal
         * to the pivot can be swapped, so their relative order is not kept.
         */
        private void sort(int fromIndex, int toIndex, final Comparator<Item> comparator) {
            if (toIndex > fromIndex) {
                int fromIdx = fromIndex;
                int toIdx = toIndex;
                final Item pivotItem = (Item) mItems[(fromIdx + toIdx) / 2];
                while (true) {
                    while (fromIdx <= toIdx && comparator.compare((Item) mItems[fromIdx], pivotItem) < 0) {
                        ++fromIdx;
                    }
                    while (toIdx >= fromIdx && comparator.compare((Item) mItems[toIdx], pivotItem) > 0) {
                        --toIdx;
                    }
                    if (fromIdx <= toIdx) {
                        if (fromIdx != toIdx) {
                            final long key = mKeys[fromIdx];
                            final Item item = (Item) mItems[fromIdx];
                            mKeys[fromIdx] = mKeys[toIdx];
                            mItems[fromIdx] = mItems[toIdx];
                            mKeys[toIdx] = key;
                            mItems[toIdx] = item;
                        }
                        ++fromIdx;
                        --toIdx;
                    }
                    if (fromIdx > toIdx) {
                        break;
                    }
                }
                // Recurses into the parts on each side of the crossing point; a part of one
                // element is skipped.
                if (fromIndex < toIdx) {
                    sort(fromIndex, toIdx, comparator);
                }
                if (fromIdx < toIndex) {
                    sort(fromIdx, toIndex, comparator);
                }
            }
        }

        /**
         * Returns the index of an item the comparator reports equal, or -(insertion point + 1)
         * where the item would keep the array sorted; this assumes the array is already sorted by
         * the same comparator.
         */
        public int binarySearchItemInsertionIndex(final Item item, final Comparator<Item> comparator) {
            int fromIndex = 0;
            int toIndex = mSize - 1;
            while (fromIndex >= 0 && toIndex < mSize && fromIndex <= toIndex) {
                final int midIndex = (fromIndex + toIndex) >>> 1;
                final Item midItem = (Item) mItems[midIndex];
                final int cmpResult = comparator.compare(midItem, item);
                if (cmpResult < 0) {
                    fromIndex = midIndex + 1;
                } else if (cmpResult > 0) {
                    toIndex = midIndex - 1;
                } else {
                    return midIndex;
                }
            }
            return -(fromIndex + 1);
        }

        private void ensureCapacity(final int capacity) {
            if (capacity > mCapacity) {
                // Grows by half plus one, so 10 becomes 16, or straight to the requested size if
                // that is larger.
                mCapacity = Math.max(mCapacity + (mCapacity / 2) + 1, capacity);
                mKeys = Arrays.copyOf(mKeys, mCapacity);
                mItems = Arrays.copyOf(mItems, mCapacity);
            }
        }

        public List<Item> toList(Class<? extends Item[]> itemClass) {
            return Arrays.asList(toArray(itemClass));
        }

        public Item[] toArray(Class<? extends Item[]> itemClass) {
            // Copies only the first mSize slots, into a new array of itemClass's type.
            return Arrays.copyOf(mItems, mSize, itemClass);
        }
    }

    /**
     * Callbacks run synchronously after the array has changed, so the indexes passed are positions
     * at that moment.
     */
    public interface Listener<Item> {
        void onItemAdded(Item item, int index);

        void onItemRemoved(Item item, int index);

        void onItemsRemoved();

        void onItemUpdated(Item itemBeforeUpdate, Item itemAfterUpdate, int index);

        void onItemMoved(Item item, int fromIndex, int toIndex);

        void onItemsReordered();
    }

    /**
     * Empty implementations so a subclass overrides only the events it needs.
     */
    public abstract static class ListenerImpl<Item> implements Listener<Item> {
        @Override
        public void onItemAdded(Item item, int index) {
        }

        @Override
        public void onItemRemoved(Item item, int index) {
        }

        @Override
        public void onItemsRemoved() {
        }

        @Override
        public void onItemUpdated(Item itemBeforeUpdate, Item itemAfterUpdate, int index) {
        }

        @Override
        public void onItemMoved(Item item, int fromIndex, int toIndex) {
        }

        @Override
        public void onItemsReordered() {
        }
    }
}
