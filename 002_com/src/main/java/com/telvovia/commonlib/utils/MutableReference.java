package com.telvovia.commonlib.utils;

/**
 * Holder of one value that a callee can set for its caller (an out parameter), or that stands for
 * a result which may be null.
 */
public class MutableReference<T> {

    private T mValue;

    public MutableReference() {
        this(null);
    }

    public MutableReference(final T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(final T value) {
        mValue = value;
    }
}
