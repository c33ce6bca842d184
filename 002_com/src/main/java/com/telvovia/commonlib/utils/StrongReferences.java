package com.telvovia.commonlib.utils;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps objects strongly reachable until they are removed, e.g. listeners that are only held
 * weakly elsewhere while their request is pending. Objects are told apart by identity.
 */
public final class StrongReferences {

    public static final StrongReferences INSTANCE = new StrongReferences();

    private final Map<Object, Integer> mReferences = new IdentityHashMap<>();

    private StrongReferences() {
    }

    /** Holds the object (once per call) and returns it. */
    public synchronized <T> T put(final T object) {
        if (object != null) {
            final Integer count = mReferences.get(object);
            mReferences.put(object, count != null ? count + 1 : 1);
        }
        return object;
    }

    /** Releases one hold of the object. */
    public synchronized void remove(final Object object) {
        final Integer count = mReferences.get(object);
        if (count != null) {
            if (count > 1) {
                mReferences.put(object, count - 1);
            } else {
                mReferences.remove(object);
            }
        }
    }
}
