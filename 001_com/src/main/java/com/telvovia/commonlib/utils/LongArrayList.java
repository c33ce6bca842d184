/*
 * Growable list of primitive long values held in mData, where only the first mSize slots count and
 * later slots may keep old values. Every add goes through ensureCapacity, which grows the array by
 * about half. Removal shifts the tail one slot left, and clear only resets the count. Callers must
 * keep indices below size(), because get, set and remove only fail when an index is past the
 * array's length.
 */
package com.telvovia.commonlib.utils;

import java.util.Arrays;

public class LongArrayList {

    private long[] mData = null;
    private int mSize = 0;

    public LongArrayList() {
        this(10);
    }

    /**
     * Capacity is set to the source's size, so assign never has to grow the array; a null source
     * gives an empty list with capacity 0.
     */
    public LongArrayList(LongArrayList list) {
        this((list != null) ? list.mSize : 0);
        assign(list);
    }

    public LongArrayList(long[] list) {
        this((list != null) ? list.length : 0);
        assign(list);
    }

    public LongArrayList(int initialCapacity) {
        super();
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        mData = new long[initialCapacity];
        mSize = 0;
    }

    /**
     * Reuses the current array when it is big enough, and otherwise replaces it with a copy
     * exactly size long. A null or empty source just sets the size to 0.
     */
    public void assign(LongArrayList list) {
        final int size = (list != null) ? list.size() : 0;
        if (size > 0) {
            if (mData.length < size) {
                mData = Arrays.copyOf(list.mData, size);
            } else {
                System.arraycopy(list.mData, 0, mData, 0, size);
            }
        }
        mSize = size;
    }

    public void assign(long[] list) {
        final int size = (list != null) ? list.length : 0;
        if (size > 0) {
            if (mData.length < size) {
                mData = Arrays.copyOf(list, size);
            } else {
                System.arraycopy(list, 0, mData, 0, size);
            }
        }
        mSize = size;
    }

    public void trimToSize() {
        final int oldCapacity = mData.length;
        if (mSize < oldCapacity) {
            mData = Arrays.copyOf(mData, mSize);
        }
    }

    public void ensureCapacity(int minCapacity) {
        final int oldCapacity = mData.length;
        if (minCapacity > oldCapacity) {
            // For example, capacity 10 needing 11 grows to 16, and capacity 0 needing 1 grows to
            // 1, because the minimum wins when the formula falls short.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            mData = Arrays.copyOf(mData, newCapacity);
        }
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return (mSize == 0);
    }

    public boolean contains(long value) {
        return indexOf(value) >= 0;
    }

    public int indexOf(long value) {
        for (int i = 0; i < mSize; ++i) {
            if (mData[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(long value) {
        for (int i = mSize - 1; i >= 0; --i) {
            if (mData[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object clone() {
        LongArrayList list = new LongArrayList();
        // The copy is trimmed to mSize, so the clone's capacity equals its size.
        list.mData = Arrays.copyOf(mData, mSize);
        list.mSize = mSize;
        return list;
    }

    public long[] toArray() {
        return Arrays.copyOf(mData, mSize);
    }

    /**
     * Precondition: index < size(). An index between size and capacity returns a stale value
     * without any exception.
     */
    public long get(int index) {
        return mData[index];
    }

    public long set(int index, long value) {
        final long oldValue = mData[index];
        mData[index] = value;
        return oldValue;
    }

    public void add(long value) {
        ensureCapacity(mSize + 1);
        mData[mSize++] = value;
    }

    /**
     * Valid indices run from 0 to size(). Capacity is ensured first, so shifting mSize - index
     * elements one slot right has room.
     */
    public void add(int index, long value) {
        ensureCapacity(mSize + 1);
        System.arraycopy(mData, index, mData, index + 1, mSize - index);
        mData[index] = value;
        mSize++;
    }

    public long remove(int index) {
        final long oldValue = mData[index];
        final int numMoved = mSize - index - 1;
        if (numMoved > 0) {
            System.arraycopy(mData, index + 1, mData, index, numMoved);
        }
        mSize--;
        return oldValue;
    }

    /**
     * Walks backward so each removal, which shifts later elements left, never skips an element not
     * yet checked; every occurrence is removed.
     */
    public boolean removeValue(long value) {
        boolean isRemoved = false;
        for (int i = mSize - 1; i >= 0; --i) {
            if (mData[i] == value) {
                isRemoved = true;
                remove(i);
            }
        }
        return isRemoved;
    }

    /**
     * Keeps the capacity and the old values; only the count resets.
     */
    public void clear() {
        mSize = 0;
    }

    /**
     * Requires the first mSize values to be sorted ascending; the int argument is widened to long.
     * It returns the index, or a negative insertion point from Arrays.binarySearch, and an empty
     * list gives -1.
     */
    public int binarySearch(int value) {
        return (mSize > 0) ? Arrays.binarySearch(mData, 0, mSize, value) : -1;
    }
}
