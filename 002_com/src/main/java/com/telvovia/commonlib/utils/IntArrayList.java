/*
 * Keeps ints in a backing array that grows as needed and never shrinks. Only the count of used
 * slots changes on clear and remove. Insertion and removal shift the tail of the array with
 * System.arraycopy.
 */
package com.telvovia.commonlib.utils;

import java.util.Arrays;

/**
 * Growable list of primitive ints that avoids boxing. Only the first mSize slots of mData are
 * meaningful.
 */
public class IntArrayList {

    private int[] mData;
    private int mSize = 0;

    public IntArrayList() {
        this(10);
    }

    public IntArrayList(final int initialCapacity) {
        if (initialCapacity >= 0) {
            mData = new int[initialCapacity];
            mSize = 0;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
    }

    public void assign(final IntArrayList other) {
        // Copying from a null or empty list sets the size to 0 and keeps the current array.
        final int newSize = (other != null ? other.size() : 0);
        if (newSize > 0) {
            if (mData.length < newSize) {
                // The array is too small, so it is replaced by a copy of the other list's array
                // cut to exactly newSize slots.
                mData = Arrays.copyOf(other.mData, newSize);
            } else {
                System.arraycopy(other.mData, 0, mData, 0, newSize);
            }
        }
        mSize = newSize;
    }

    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = mData.length;
        if (minCapacity > oldCapacity) {
            // Grows to 1.5 times plus one, so repeated adds reallocate rarely: capacity 10 becomes
            // 16, and 0 becomes 1. A larger request wins.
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

    public int[] toArray() {
        return Arrays.copyOf(mData, mSize);
    }

    public int get(final int index) {
        if (index >= mSize) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + mSize);
        }
        return mData[index];
    }

    public int set(final int index, final int element) {
        if (index >= mSize) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + mSize);
        }
        final int oldValue = mData[index];
        mData[index] = element;
        return oldValue;
    }

    public void add(final int element) {
        ensureCapacity(mSize + 1);
        mData[mSize++] = element;
    }

    public void add(final int index, final int element) {
        if (index > mSize || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + mSize);
        }
        ensureCapacity(mSize + 1);
        // Moves the tail one slot to the right to open index; when index equals mSize, nothing
        // moves and this is an append.
        System.arraycopy(mData, index, mData, index + 1, mSize - index);
        mData[index] = element;
        mSize++;
    }

    public int remove(final int index) {
        if (index >= mSize) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + mSize);
        }
        final int oldValue = mData[index];
        final int numMoved = mSize - index - 1;
        if (numMoved > 0) {
            // Moves the tail one slot left over the removed value; removing the last element moves
            // nothing. The old last slot keeps its value but is no longer counted.
            System.arraycopy(mData, index + 1, mData, index, numMoved);
        }
        mSize--;
        return oldValue;
    }

    public void clear() {
        // Keeps the array and its values; later adds overwrite them.
        mSize = 0;
    }

    /**
     * Valid only if the first mSize values are sorted ascending. The result follows
     * Arrays.binarySearch: the index if found, else (-(insertion point) - 1).
     */
    public int binarySearch(final int key) {
        return Arrays.binarySearch(mData, 0, mSize, key);
    }
}
