/*
 * Holds a growable list of amplitude values stored as single bytes and read back as 0 to 255. The
 * logical size mSize is kept separate from the capacity of mData. The backing array grows on
 * demand by about half again and never shrinks, so truncate and assign only change the logical
 * size.
 */
package com.telvovia.commonlib.media.recorder;

import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class Amplitudes {

    /**
     * This is the largest value get can return, because each value is masked to 8 bits on the way
     * in and on the way out.
     */
    public static final int MAX_AMPLITUDE = 255;

    /**
     * The capacity may exceed mSize, and bytes past mSize are stale data that get and copy never
     * expose.
     */
    private byte []                     mData;
    private int                         mSize;

    ///////////////////////////////////////////////////////////////////////////
    // Interface implementation
    ///////////////////////////////////////////////////////////////////////////

    public Amplitudes() {
        mData = new byte[0];
    }

    public Amplitudes(final Amplitudes amplitudes) {
        mData = new byte[0];
        // The backing array starts empty, so a null or empty source leaves this copy with size 0.
        assign(amplitudes);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface implementation
    ///////////////////////////////////////////////////////////////////////////

    public Amplitudes duplicate() {
        return new Amplitudes(this);
    }

    public void assign(final Amplitudes amplitudes) {
        final int size = amplitudes != null ? amplitudes.size() : 0;
        if (size > 0) {
            // The existing array is reused when it is large enough, so the capacity never shrinks
            // and only the first size bytes are overwritten.
            if (mData.length < size) {
                mData = Arrays.copyOf(amplitudes.mData, size);
            } else {
                System.arraycopy(amplitudes.mData, 0, mData, 0, size);
            }
        }
        mSize = size;
    }

    public void assign(final byte []amplitudes) {
        final int size = amplitudes != null ? amplitudes.length : 0;
        if (size > 0) {
            if (mData.length < size) {
                mData = Arrays.copyOf(amplitudes, size);
            } else {
                System.arraycopy(amplitudes, 0, mData, 0, size);
            }
        }
        mSize = size;
    }

    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = mData.length;
        if (minCapacity > oldCapacity) {
            // Growth is by about 1.5x: a capacity of 10 with minCapacity 11 becomes 16, and a
            // capacity of 0 becomes 1 because of the +1.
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
        return mSize == 0;
    }

    public int get(final int index) {
        // The 0xFF mask undoes sign extension, so a stored byte of -56 is returned as 200. An
        // index outside 0..mSize-1 yields 0 rather than throwing.
        return (index >= 0 && index < mSize) ? mData[index] & 0xFF : 0;
    }

    public void add(final int value) {
        ensureCapacity(mSize + 1);
        // Values outside 0..255 wrap modulo 256, so 300 is stored and read back as 44.
        mData[mSize++] = (byte)(value & 0xFF);
    }

    public void truncate(final int size) {
        // This only shrinks the list, and a negative size or one at or above mSize is ignored.
        if (size >= 0 && size < mSize) mSize = size;
    }

    public int copy(final byte []buffer, final int index) {
        if (buffer != null && buffer.length > 0 &&
            index >= 0 && index < mSize) {
            // Copying starts at index and writes from buffer[0]. With mSize 10, index 7 and an
            // 8-byte buffer, 3 bytes are copied and 3 is returned.
            final int length = Math.min(mSize - index, buffer.length);
            System.arraycopy(mData, index, buffer, 0, length);
            return length;
        }
        return 0;
    }
}
