/*
 * Keeps key/item pairs in one array, either in insertion order (changeable with moveItem) or
 * sorted by an optional comparator, and reports every change to weakly held listeners. A lookup by
 * key either scans the keys or, when key indexing is on, reads a stored position from a hash map
 * and corrects it by replaying a log of shifts written by later inserts, removals and moves. When
 * the log grows past the square root of the size times the rebuild factor, a partial rebuild
 * rewrites the affected map entries and empties the log. The nested Items class holds the two
 * parallel arrays and does the raw shifting, sorting and binary search.
 */
package com.telvovia.commonlib.utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class ArrayWithKey<Key, Item> {

    /**
     * Multiplier for the shift-log limit: with 1.0 and 100 items, the index is rebuilt as soon as
     * more than 10 shifts are pending.
     */
    public static final float DEFAULT_KEY_INDEXES_REBUILD_FACTOR = 1.0f;

    /**
     * Entries are weak references, so a listener with no other strong reference can be collected,
     * after which the notify methods skip it.
     */
    private final Listeners<WeakReference<Listener<Item>>> mListeners = new Listeners<>();
    private final Items<Key, Item> mItems = new Items<>();
    /**
     * Maps each key to a pair packed with DoubleInt: first the size of mShifts when the entry was
     * written (-1 after a rebuild), then the item's position at that moment. It is only filled
     * while key indexing is on.
     */
    private final HashMap<Key, Long> mIndexes = new HashMap<>();
    /**
     * Shifts logged since the last rebuild, each a packed (position, delta) pair: +1 for an
     * insert, -1 for a removal, and one of each for a move.
     */
    private final LongArrayList mShifts = new LongArrayList();
    /**
     * When non-null, the array is kept sorted by it, and new or reordered items are placed by
     * binary search.
     */
    private Comparator<Item> mComparator = null;
    private boolean mIsKeyIndexingEnabled = false;
    private float mKeysIndexesRebuildFactor = DEFAULT_KEY_INDEXES_REBUILD_FACTOR;

    public ArrayWithKey() {
        this(null, false);
    }

    public ArrayWithKey(final Comparator<Item> comparator,
                        final boolean isKeyIndexingEnabled) {
        this(comparator, isKeyIndexingEnabled, DEFAULT_KEY_INDEXES_REBUILD_FACTOR);
    }

    /**
     * Only stores settings; nothing is sorted or indexed here because the array starts empty.
     */
    public ArrayWithKey(final Comparator<Item> comparator,
                        final boolean isKeyIndexingEnabled,
                        final float keysIndexesRebuildFactor) {
        mComparator = comparator;
        mIsKeyIndexingEnabled = isKeyIndexingEnabled;
        mKeysIndexesRebuildFactor = keysIndexesRebuildFactor;
    }

    public void addListener(final Listener<Item> listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener<Item> listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void removeListeners() {
        mListeners.clear();
    }

    public Comparator<Item> getComparator() {
        return mComparator;
    }

    /**
     * Re-sorts only when a different comparator instance is given. Setting null keeps the current
     * order, and later puts then append at the end.
     */
    public void setComparator(final Comparator<Item> comparator) {
        if (mComparator != comparator) {
            mComparator = comparator;
            sortItems();
        }
    }

    /**
     * A sort can move every item, so the whole index is rebuilt instead of logging shifts, and
     * listeners get one reorder event rather than per-item moves.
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
     * Turning indexing on builds the map for every item. Turning it off clears both the map and
     * the shift log.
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
     * Takes an int although the field is a float. A changed factor is applied at once by checking
     * the log against the new limit.
     */
    public void setKeysIndexesRebuildFactor(final int keysIndexesRebuildFactor) {
        if (!CommonUtils.floatEquals(mKeysIndexesRebuildFactor, keysIndexesRebuildFactor, Float.NaN)) {
            mKeysIndexesRebuildFactor = keysIndexesRebuildFactor;
            trimIndexShifts();
        }
    }

    public int getSize() {
        return mItems.getSize();
    }

    public Key getKeyAt(final int index) {
        return mItems.getKeyAt(index);
    }

    public Item getItemAt(final int index) {
        return mItems.getItemAt(index);
    }

    public Item findItemByKey(final Key key) {
        final int index = findIndexByKey(key);
        return (index >= 0 ? mItems.getItemAt(index) : null);
    }

    /**
     * Returns the key's current position or -1; a null key gives -1 in both modes.
     */
    public int findIndexByKey(final Key key) {
        if (mIsKeyIndexingEnabled) {
            final Long compoundIndex = (key != null ? mIndexes.get(key) : null);
            if (compoundIndex != null) {
                final int shiftIndex = DoubleInt.decodeFirstInt(compoundIndex);
                int index = DoubleInt.decodeSecondInt(compoundIndex);
                // Replays only the shifts logged after the entry was written (i greater than its
                // marker). Each shift moves positions at or past its own by its delta, tested
                // against the index already adjusted by earlier shifts. Example: for an item
                // stored at 8, a move from 2 to 7 logs (2,-1) and (7,+1); 8 becomes 7, and since 7
                // >= 7 it returns to 8.
                for (int i = 0; i < mShifts.size(); ++i) {
                    final long shift = mShifts.get(i);
                    if ((index >= DoubleInt.decodeFirstInt(shift)) && (shiftIndex < i)) {
                        index += DoubleInt.decodeSecondInt(shift);
                    }
                }
                return index;
            }
            return -1;

        } else {
            // Without the index, this is a linear scan comparing keys with CommonUtils.equals.
            return ((key != null) ? mItems.findIndexByKey(key) : -1);
        }
    }

    public int findIndexByItem(final Item item) {
        return ((item != null) ? mItems.findIndexByItem(item) : -1);
    }

    /**
     * Replaces the item of an existing key at its slot, or inserts a new pair at its sorted slot
     * (at the end when unsorted). A null key or item is passed to Assert and nothing changes.
     */
    public void put(final Key key, final Item item) {

        if ((key == null) || (item == null)) {
            Assert.ASSERT();
            return;
        }

        final int index = findIndexByKey(key);

        /**
         * Item has been found by key. Update the found item
         */

        if (index >= 0) {
            // The old item is kept both for the update event and for the comparator check.
            final Item existingItem = mItems.getItemAt(index);
            // The pair stays in the same slot, so no position changes and the key index needs no
            // update. Listeners hear of the update at the old index before any move event.
            mItems.set(index, key, item);
            notifyListenersOnItemUpdated(existingItem, item, index);

            /**
             * Check if the order has to be changed
             */

            if ((mComparator != null) && (mComparator.compare(existingItem, item) != 0)) {
                // The insert index is computed while the updated item still sits at its old slot,
                // so an index after that slot counts it and is reduced by one, which also keeps
                // it within range for doMoveItem.
                final int insertIndex = findInsertIndex(item);
                doMoveItem(index, (insertIndex > index ? insertIndex - 1 : insertIndex));
            }

        /**
         * Item has not been found. Add the new item
         */

        } else {
            // Example with items 10, 20, 30 and a new 25: the search ends with low at 2, so the
            // pair is inserted at 2 and 30 moves to 3.
            final int insertIndex = findInsertIndex(item);
            mItems.add(insertIndex, key, item);
            if (mIsKeyIndexingEnabled) {
                // The entry's marker is the slot its own +1 shift is about to take. The replay
                // therefore skips that shift for this key but applies it to every older entry at
                // or past insertIndex.
                mIndexes.put(key, DoubleInt.encode(mShifts.size(), insertIndex));
                mShifts.add(DoubleInt.encode(insertIndex, 1));
                trimIndexShifts();
            }
            notifyListenersOnItemAdded(item, insertIndex);
        }

    }

    /**
     * Returns the removed item, or null when Assert rejects the index.
     */
    public Item removeAt(final int index) {
        if (Assert.ASSERT((index >= 0) && (index < mItems.getSize()))) {
            final Key key = mItems.getKeyAt(index);
            final Item item = mItems.getItemAt(index);
            mItems.remove(index);
            if (mIsKeyIndexingEnabled) {
                // The key leaves the map, and the -1 shift pulls every later indexed position back
                // by one on lookup.
                mIndexes.remove(key);
                mShifts.add(DoubleInt.encode(index, -1));
                trimIndexShifts();
            }
            notifyListenersOnItemRemoved(item, index);
            return item;
        }
        return null;
    }

    public Item removeByKey(final Key key) {
        final int index = findIndexByKey(key);
        // Null when the key is absent.
        return ((index >= 0) ? removeAt(index) : null);
    }

    public Item removeByItem(final Item item) {
        final int index = findIndexByItem(item);
        return ((index >= 0) ? removeAt(index) : null);
    }

    /**
     * An already empty array is left alone and no event is sent; otherwise listeners get one bulk
     * event rather than one per item.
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
     * A fixed-size list over a fresh copy, so changing it does not change this array.
     */
    public List<Item> toList(final Class<? extends Item[]> clazz) {
        return mItems.toList(clazz);
    }

    /**
     * Copies the first getSize() items into an array of the given class; an item that does not fit
     * that element type raises ArrayStoreException.
     */
    public Item[] toArray(final Class<? extends Item[]> clazz) {
        return mItems.toArray(clazz);
    }

    /**
     * Manual reordering is only allowed on an unsorted array, because a comparator decides the
     * order otherwise. With a comparator set, it returns false.
     */
    public boolean moveItem(final int fromIndex, final int toIndex) {
        if (Assert.ASSERT(mComparator == null)) {
            return doMoveItem(fromIndex, toIndex);
        }
        return false;
    }

    /**
     * toIndex is the item's final slot in the resulting array. Both indices must be in range, and
     * equal indices return false without an event.
     */
    private boolean doMoveItem(final int fromIndex, final int toIndex) {

        if (!Assert.ASSERT((fromIndex >= 0) && (fromIndex < mItems.getSize()) &&
                (toIndex >= 0) && (toIndex < mItems.getSize()))) {
            return false;
        }
        if (fromIndex == toIndex) {
            return false;
        }

        final Key key = mItems.getKeyAt(fromIndex);
        final Item item = mItems.getItemAt(fromIndex);
        mItems.move(fromIndex, toIndex);

        if (mIsKeyIndexingEnabled) {
            // The marker points at the second shift of this move, so neither of its two shifts is
            // replayed for the moved key, whose stored toIndex is already final.
            mIndexes.put(key, DoubleInt.encode(mShifts.size() + 1, toIndex));
            // A removal at fromIndex followed by an insertion at toIndex, replayed in that order.
            // Example: moving 7 to 2 leaves a stored 5 at 5 after the first shift (5 < 7), and the
            // second shift makes it 6.
            mShifts.add(DoubleInt.encode(fromIndex, -1));
            mShifts.add(DoubleInt.encode(toIndex, 1));
            trimIndexShifts();
        }

        // Checks by reference that the moved pair landed at toIndex.
        Assert.ASSERT((key == mItems.getKeyAt(toIndex)) && (item == mItems.getItemAt(toIndex)));

        notifyListenersOnItemMoved(item, fromIndex, toIndex);
        return true;
    }

    /**
     * Returns the end when the array is empty or unsorted. Otherwise a found equal item's slot
     * (the new item goes before it), or the complement of the not-found result, which is the first
     * slot whose item compares greater.
     */
    private int findInsertIndex(final Item item) {
        if ((mItems.getSize() <= 0) || (mComparator == null)) {
            return mItems.getSize();
        }
        final int index = mItems.binarySearchItemInsertionIndex(item, mComparator);
        return (index >= 0 ? index : ~index);
    }

    private void trimIndexShifts() {
        // Example: with 100 items and factor 1.0, the eleventh pending shift triggers a rebuild.
        if (mShifts.size() > Math.sqrt(mItems.getSize()) * mKeysIndexesRebuildFactor) {
            rebuildIndexes(false);
        }
    }

    /**
     * A forced rebuild rewrites every entry. A partial one rewrites from the lowest logged
     * position to the end, since each logged shift only touched positions at or past its own.
     * Rewritten entries get marker -1, so every later shift applies to them.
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
     * Returns a packed (from, to) pair. When forced on an empty array it gives (0, -1), so the
     * rebuild loop runs zero times. With an empty log, from stays Integer.MAX_VALUE and the loop
     * also does nothing.
     */
    private long getRebuildIndexesBounds(final boolean forceRebuild) {
        if (forceRebuild) {
            return DoubleInt.encode(0, mItems.getSize() - 1);
        }
        int fromIndex = Integer.MAX_VALUE;
        int toIndex = mItems.getSize() - 1;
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
     * Each notify method walks every reference and skips those whose listener has been collected.
     */
    private void notifyListenersOnItemAdded(final Item item, final int index) {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemAdded(item, index);
            }
        }
    }

    private void notifyListenersOnItemRemoved(final Item item, final int index) {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemRemoved(item, index);
            }
        }
    }

    private void notifyListenersOnItemsRemoved() {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsRemoved();
            }
        }
    }

    private void notifyListenersOnItemUpdated(final Item itemBefore, final Item itemAfter, final int index) {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemUpdated(itemBefore, itemAfter, index);
            }
        }
    }

    private void notifyListenersOnItemMoved(final Item item, final int fromIndex, final int toIndex) {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemMoved(item, fromIndex, toIndex);
            }
        }
    }

    private void notifyListenersOnItemsReordered() {
        for (final WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsReordered();
            }
        }
    }

    /**
     * Indices passed to callbacks are positions at the time of the event; for a move, toIndex is
     * the final slot.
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
     * No-op adapter, so a subclass overrides only the callbacks it needs.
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

    /**
     * Two parallel arrays in which a key and its item share an index. Slots at or past mSize are
     * null, because remove and clear null them.
     */
    private static class Items<Key, Item> {

        private Object[] mKeys;
        private Object[] mItems;
        private int mCapacity = 10;
        private int mSize;

        public Items() {
            mKeys = new Object[mCapacity];
            mItems = new Object[mCapacity];
        }

        public int getSize() {
            return mSize;
        }

        public Key getKeyAt(final int index) {
            return ((Key)mKeys[index]);
        }

        public Item getItemAt(final int index) {
            return ((Item)mItems[index]);
        }

        public int findIndexByKey(final Key key) {
            for (int i = 0; i < mSize; ++i) {
                if (CommonUtils.equals(key, mKeys[i])) {
                    return i;
                }
            }
            return -1;
        }

        public int findIndexByItem(final Item item) {
            for (int i = 0; i < mSize; ++i) {
                if (CommonUtils.equals(item, mItems[i])) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * index may be 0 to mSize. The tail from index on is shifted one slot right before the
         * pair is written.
         */
        public void add(final int index, final Key key, final Item item) {
            // Increases the capacity of the internal array, if necessary
            ensureCapacity(mSize + 1);
            System.arraycopy(mKeys, index, mKeys, index + 1, mSize - index);
            System.arraycopy(mItems, index, mItems, index + 1, mSize - index);
            mKeys[index] = key;
            mItems[index] = item;
            ++mSize;
        }

        public void set(final int index, final Key key, final Item item) {
            mKeys[index] = key;
            mItems[index] = item;
        }

        /**
         * Puts the pair at toIndex and shifts the pairs between the two slots one step toward
         * fromIndex. When the slots are adjacent, the two pairs are simply swapped.
         */
        public void move(final int fromIndex, final int toIndex) {

            if (fromIndex == toIndex) {
                return;
            }

            final Key key = (Key)mKeys[fromIndex];
            final Item item = (Item)mItems[fromIndex];

            if ((toIndex - fromIndex) > 1) {
                //noinspection SuspiciousSystemArraycopy
                System.arraycopy(mKeys, fromIndex + 1, mKeys, fromIndex, toIndex - fromIndex);
                System.arraycopy(mItems, fromIndex + 1, mItems, fromIndex, toIndex - fromIndex);
            } else if ((fromIndex - toIndex) > 1) {
                //noinspection SuspiciousSystemArraycopy
                System.arraycopy(mKeys, toIndex, mKeys, toIndex + 1, fromIndex - toIndex);
                System.arraycopy(mItems, toIndex, mItems, toIndex + 1, fromIndex - toIndex);
            } else {
                // Adjacent slots: the neighbour takes fromIndex, and the saved pair is written to
                // toIndex below.
                mKeys[fromIndex] = mKeys[toIndex];
                mItems[fromIndex] = mItems[toIndex];
            }

            mKeys[toIndex] = key;
            mItems[toIndex] = item;
        }

        /**
         * Pairs after index shift left, and the freed last slot is nulled so the array no longer
         * holds the removed objects.
         */
        public void remove(final int index) {
            final int count = mSize - index - 1;
            if (count > 0) {
                //noinspection SuspiciousSystemArraycopy
                System.arraycopy(mKeys, index + 1, mKeys, index, count);
                System.arraycopy(mItems, index + 1, mItems, index, count);
            }
            --mSize;
            mKeys[mSize] = null;
            mItems[mSize] = null;
        }

        /**
         * Nulls the whole backing length; the capacity stays the same.
         */
        public void clear() {
            mSize = 0;
            for (int i = 0; i < mItems.length; ++i) {
                mKeys[i] = null;
                mItems[i] = null;
            }
        }

        public void sort(final Comparator<Item> comparator) {
            sort(0, mSize - 1, comparator);
        }

        /**
         * Quicksort with the middle element as pivot. Keys are swapped together with items so the
         * pairs stay aligned. The sort is not stable, so equal items may change their relative
         * order.
         */
        private void sort(final int index1, final int index2,
                          final Comparator<Item> comparator) {

            if (index2 <= index1) {
                return;
            }

            int i = index1;
            int j = index2;

            final Item pivotItem = (Item)mItems[(i + j) / 2];
            do {
                while ((i <= j) && (comparator.compare((Item)mItems[i], pivotItem) < 0)) {
                    i++;
                }
                while ((j >= i) && (comparator.compare((Item)mItems[j], pivotItem) > 0)) {
                    j--;
                }
                if (i <= j) {
                    if (i != j) {
                        final Key key = (Key)mKeys[i];
                        final Item item = (Item)mItems[i];
                        mKeys[i] = mKeys[j];
                        mItems[i] = mItems[j];
                        mKeys[j] = key;
                        mItems[j] = item;
                    }
                    i++;
                    j--;
                }
            } while (i <= j);

            if (i > j) {
                if (index1 < j) {
                    sort(index1, j, comparator);
                }
                if (i < index2) {
                    sort(i, index2, comparator);
                }
            }
        }

        /**
         * cmp compares the stored item to the searched one. The result is the matching slot, or
         * -(low + 1) when nothing matches. Example with 10, 20, 30 searching 25: mid 1 sets low to
         * 2, mid 2 sets high to 1, and -3 is returned.
         */
        public int binarySearchItemInsertionIndex(final Item item,
                                                  final Comparator<Item> comparator) {
            int low = 0;
            int high = mSize - 1;
            while ((low >= 0) && (high < mSize) &&
                    (low <= high)) {
                final int mid = (low + high) >>> 1;
                final Item midVal = (Item)mItems[mid];
                final int cmp = comparator.compare(midVal, item);
                if (cmp < 0) {
                    low = mid + 1;
                } else if (cmp > 0) {
                    high = mid - 1;
                } else {
                    return mid; // key found
                }
            }
            return -(low + 1);  // key not found.
        }

        private void ensureCapacity(final int minCapacity) {
            if (minCapacity > mCapacity) {
                // Grows by half plus one, so a capacity of 10 becomes 16 and then 25.
                mCapacity = Math.max(mCapacity + (mCapacity / 2) + 1, minCapacity);
                mKeys = Arrays.copyOf(mKeys, mCapacity);
                mItems = Arrays.copyOf(mItems, mCapacity);
            }
        }

        public List<Item> toList(final Class<? extends Item[]> clazz) {
            return Arrays.asList(toArray(clazz));
        }

        public Item[] toArray(final Class<? extends Item[]> clazz) {
            return Arrays.copyOf(mItems, mSize, clazz);
        }

    }

}
