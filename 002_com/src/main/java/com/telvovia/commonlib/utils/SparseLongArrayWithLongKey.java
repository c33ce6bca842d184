package com.telvovia.commonlib.utils;

import java.util.Arrays;

/**
 * Map from long keys to long values without boxing. Keys are kept sorted, so lookups are binary
 * searches and keyAt/valueAt walk the entries in ascending key order.
 */
public class SparseLongArrayWithLongKey {

    private long[] mKeys;
    private long[] mValues;
    private int mSize = 0;

    public SparseLongArrayWithLongKey() {
        this(10);
    }

    public SparseLongArrayWithLongKey(final int initialCapacity) {
        mKeys = new long[Math.max(0, initialCapacity)];
        mValues = new long[Math.max(0, initialCapacity)];
    }

    /** The value for the key, or 0 when there is none. */
    public long get(final long key) {
        return get(key, 0);
    }

    public long get(final long key, final long valueIfKeyNotFound) {
        final int index = Arrays.binarySearch(mKeys, 0, mSize, key);
        return index >= 0 ? mValues[index] : valueIfKeyNotFound;
    }

    public void put(final long key, final long value) {
        int index = Arrays.binarySearch(mKeys, 0, mSize, key);
        if (index >= 0) {
            mValues[index] = value;
            return;
        }
        index = ~index;
        if (mSize >= mKeys.length) {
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
            removeAt(index);
        }
    }

    public void removeAt(final int index) {
        if (index < 0 || index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        System.arraycopy(mKeys, index + 1, mKeys, index, mSize - index - 1);
        System.arraycopy(mValues, index + 1, mValues, index, mSize - index - 1);
        mSize--;
    }

    /** Index of the key in key order, or a negative number when it is absent. */
    public int indexOfKey(final long key) {
        return Arrays.binarySearch(mKeys, 0, mSize, key);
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

    public long valueAt(final int index) {
        if (index < 0 || index >= mSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mValues[index];
    }

    public void clear() {
        mSize = 0;
    }
}
