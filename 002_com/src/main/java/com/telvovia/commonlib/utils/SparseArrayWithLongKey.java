package com.telvovia.commonlib.utils;

import android.util.LongSparseArray;

/**
 * Map from long keys to objects, kept sorted by key (the platform's LongSparseArray).
 */
public class SparseArrayWithLongKey<E> extends LongSparseArray<E> {

    public SparseArrayWithLongKey() {
        super();
    }
}
