/*
 * Stores boolean values under long keys in two parallel arrays, with the keys kept in ascending
 * order in the first mSize slots. get, put and delete find a key by binary search over that prefix
 * only. put inserts at the search's insertion point by shifting the tail right, and delete shifts
 * it left, so both take time linear in the size. Slots at or past mSize hold stale data and are
 * never read.
 */
package com.telvovia.commonlib.utils;

import java.util.Arrays;

/**
 * Map from long keys to boolean values without boxing. Keys are kept sorted, so lookups are binary
 * searches and keyAt/valueAt walk the entries in ascending key order.
 */
public class SparseBoolArrayWithLongKey {

    private long[] mKeys;
    private boolean[] mValues;
    private int mSize = 0;

    public SparseBoolArrayWithLongKey() {
        this(10);
    }

    public SparseBoolArrayWithLongKey(final int initialCapacity) {
        // A negative capacity is clamped to 0, and put then grows the arrays on the first
        // insertion.
        mKeys = new long[Math.max(0, initialCapacity)];
        mValues = new boolean[Math.max(0, initialCapacity)];
    }

    /** The value for the key, or false when there is none. */
    public boolean get(final long key) {
        return get(key, false);
    }

    public boolean get(final long key, final boolean valueIfKeyNotFound) {
        final int index = Arrays.binarySearch(mKeys, 0, mSize, key);
        return index >= 0 ? mValues[index] : valueIfKeyNotFound;
    }

    public void put(final long key, final boolean value) {
        int index = Arrays.binarySearch(mKeys, 0, mSize, key);
        if (index >= 0) {
            mValues[index] = value;
            return;
        }
        // For a missing key, binarySearch returns -(insertion point) - 1, and the bitwise NOT
        // turns that back into the insertion point. With keys {3, 8} and key 5 the search returns
        // -2, so index becomes 1.
        index = ~index;
        if (mSize >= mKeys.length) {
            // Doubles the capacity, with a floor of size + 1 so that a zero-length array still
            // grows, to 1; a full array of 10 grows to 20.
            final int newCapacity = Math.max(mSize + 1, mKeys.length * 2);
            mKeys = Arrays.copyOf(mKeys, newCapacity);
            mValues = Arrays.copyOf(mValues, newCapacity);
        }
        System.arraycopy(mKeys, index, mKeys, index + 1, mSize - index);
        System.arraycopy(mValues, index, mValues, index + 1, mSize - index);
        mKeys[index] = key;
        mValues[index] = value;
        mSize++;
    }

    public void delete(final long key) {
        final int index = Arrays.binarySearch(mKeys, 0, mSize, key);
        if (index >= 0) {
            // Shifting the tail one slot left overwrites the removed entry; the last old slot
            // keeps a stale copy past mSize.
            System.arraycopy(mKeys, index + 1, mKeys, index, mSize - index - 1);
            System.arraycopy(mValues, index + 1, mValues, index, mSize - index - 1);
            mSize--;
        }
    }

    public int size() {
        return mSize;
    }

    public long keyAt(final int index) {
        if (index < 0 || index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mKeys[index];
    }

    public boolean valueAt(final int index) {
        if (index < 0 || index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mValues[index];
    }

    public void clear() {
        // Only the size is reset. The arrays keep their capacity and old contents, which lookups
        // never reach because they search below mSize only.
        mSize = 0;
    }
}
