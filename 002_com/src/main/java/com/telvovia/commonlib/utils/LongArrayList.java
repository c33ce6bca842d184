/*
 * A growable list of primitive long values, which avoids boxing each value into a Long. Values are
 * kept in the array mData, and only the first mSize slots count as contents. ensureCapacity grows
 * the array before insertion, the assign methods and constructors replace the whole contents, and
 * removals shift later elements down.
 */
package com.telvovia.commonlib.utils;

import java.util.Arrays;

public class LongArrayList {

    /**
     * Capacity is mData.length; slots from mSize onward keep whatever values they held, because
     * remove and clear only lower the count.
     */
    private long[] mData = null;
    private int mSize = 0;

    //////////////////////////////APIs/////////////////////////////////////

    public LongArrayList() {
        this(10);
    }

    /**
     * Sized exactly to the source, so a null source gives an empty list with zero capacity; the
     * first add then grows it to (0*3)/2+1 = 1.
     */
    public LongArrayList(final LongArrayList other) {
        this(other != null ? other.mSize : 0);
        assign(other);
    }

    public LongArrayList(final long[] other) {
        this(other != null ? other.length : 0);
        assign(other);
    }

    /**
     * Zero is accepted and a negative capacity throws.
     */
    public LongArrayList(final int initialCapacity) {
        if (initialCapacity >= 0) {
            mData = new long[initialCapacity];
            mSize = 0;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
    }

    /**
     * Replaces the contents. When the capacity is too small, the new array is exactly newSize
     * long; otherwise the prefix is overwritten and the larger capacity is kept. Null or empty
     * input only sets the size to 0.
     */
    public void assign(final LongArrayList other) {
        final int newSize = (other != null ? other.size() : 0);
        if (newSize > 0) {
            if (mData.length < newSize) {
                mData = Arrays.copyOf(other.mData, newSize);
            } else {
                System.arraycopy(other.mData, 0, mData, 0, newSize);
            }
        }
        mSize = newSize;
    }

    public void assign(final long[] other) {
        final int newSize = (other != null ? other.length : 0);
        if (newSize > 0) {
            if (mData.length < newSize) {
                mData = Arrays.copyOf(other, newSize);
            } else {
                System.arraycopy(other, 0, mData, 0, newSize);
            }
        }
        mSize = newSize;
    }

    /**
     * With size 0 this leaves a zero-length array, which ensureCapacity grows again on the next
     * add.
     */
    public void trimToSize() {

        final int oldCapacity = mData.length;
        if (mSize < oldCapacity) {
            mData = Arrays.copyOf(mData, mSize);
        }
    }

    public void ensureCapacity(final int minCapacity) {

        final int oldCapacity = mData.length;
        if (minCapacity > oldCapacity) {
            // Grows by half plus one, so capacity 10 becomes 16; if the request is larger, for
            // example 40, the request itself is used.
            int newCapacity = (((oldCapacity * 3) / 2) + 1);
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

    public boolean contains(long o) {
        return indexOf(o) >= 0;
    }

    public int indexOf(long o) {

        for (int i = 0; i < mSize; ++i) {
            if (mData[i] == o) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(long o) {

        for (int i = (mSize - 1); i >= 0; --i) {
            if (mData[i] == o) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The copy's capacity equals its size, and the ten-slot array from the default constructor is
     * replaced.
     */
    @Override
    public Object clone() {

        LongArrayList clone = new LongArrayList();

        clone.mData = Arrays.copyOf(mData, mSize);
        clone.mSize = mSize;

        return clone;
    }

    public long[] toArray() {
        return Arrays.copyOf(mData, mSize);
    }

    public long get(int index) {
        return mData[index];
    }

    public long set(int index, long element) {

        long oldValue = mData[index];
        mData[index] = element;

        return oldValue;
    }

    public void add(long element) {

        ensureCapacity(mSize + 1);
        mData[mSize++] = element;
    }

    /**
     * Moves the tail right by one slot; with index equal to size nothing moves and the value is
     * appended.
     */
    public void add(int index, long element) {
        ensureCapacity(mSize + 1);

        System.arraycopy(mData, index, mData, index + 1, mSize - index);
        mData[index] = element;

        mSize++;
    }

    public long remove(int index) {

        long oldValue = mData[index];
        // Removing the last element gives numMoved 0, so only the count drops.
        int numMoved = mSize - index - 1;

        if (numMoved > 0) {
            System.arraycopy(mData, index + 1, mData, index, numMoved);
        }

        mSize--;

        return oldValue;
    }

    public boolean removeValue(long element) {
        boolean anyDeleted = false;

        // Scanning from the end means the shift done by each remove touches only slots already
        // checked; for [5, 5] both copies are removed.
        for (int index = (mSize - 1); index >= 0; --index) {
            if (mData[index] == element) {
                anyDeleted = true;
                remove(index);
            }
        }

        return anyDeleted;
    }

    public void clear() {
        mSize = 0;
    }

    /**
     * The first size elements must be sorted in ascending order. The int key is widened to long. A
     * negative result means the key was not found, and an empty list gives -1.
     */
    public int binarySearch(int key) {
        return mSize > 0 ? Arrays.binarySearch(mData, 0, mSize, key) : -1;
    }
}
