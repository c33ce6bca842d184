/*
 * Turns boxed arrays of six primitive types into primitive arrays, and gives int and boolean
 * holders whose value a method can set for its caller. Each toPrimitiveArray overload walks its
 * input once and fills a new array of the same length. A null input returns null rather than an
 * empty array, and an empty input returns an empty array. The holders have no synchronization, so
 * a caller that shares one across threads must guard it.
 */
package com.telvovia.commonlib.utils;

/**
 * Boxed-to-primitive array conversions and mutable holders of primitive values (out parameters).
 * A null element of a boxed array becomes the type's zero value.
 */
public final class Primitives {

    private Primitives() {
    }

    /**
     * The callee writes with set and the caller reads with get after the call returns; the
     * starting value is whatever the constructor was given.
     */
    public static final class MutableInteger {
        private int mValue;

        public MutableInteger(final int value) {
            mValue = value;
        }

        public int get() {
            return mValue;
        }

        public void set(final int value) {
            mValue = value;
        }
    }

    /**
     * Works the same way as MutableInteger, but holds a boolean.
     */
    public static final class MutableBoolean {
        private boolean mValue;

        public MutableBoolean(final boolean value) {
            mValue = value;
        }

        public boolean get() {
            return mValue;
        }

        public void set(final boolean value) {
            mValue = value;
        }
    }

    public static boolean[] toPrimitiveArray(final Boolean[] array) {
        if (array == null) {
            return null;
        }
        final boolean[] result = new boolean[array.length];
        for (int i = 0; i < array.length; i++) {
            // Short-circuit evaluation keeps array[i] from being unboxed when it is null, which
            // would throw; for example {TRUE, null, FALSE} becomes {true, false, false}.
            result[i] = (array[i] != null) && array[i];
        }
        return result;
    }

    public static byte[] toPrimitiveArray(final Byte[] array) {
        if (array == null) {
            return null;
        }
        final byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            // The null check has to come before unboxing; {5, null, -3} becomes {5, 0, -3}.
            result[i] = (array[i] != null) ? array[i] : 0;
        }
        return result;
    }

    public static int[] toPrimitiveArray(final Integer[] array) {
        if (array == null) {
            return null;
        }
        final int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = (array[i] != null) ? array[i] : 0;
        }
        return result;
    }

    public static long[] toPrimitiveArray(final Long[] array) {
        if (array == null) {
            return null;
        }
        final long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = (array[i] != null) ? array[i] : 0L;
        }
        return result;
    }

    public static float[] toPrimitiveArray(final Float[] array) {
        if (array == null) {
            return null;
        }
        final float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            // Only null is replaced by 0.0f; NaN and the infinities are copied through unchanged.
            result[i] = (array[i] != null) ? array[i] : 0.0f;
        }
        return result;
    }

    public static double[] toPrimitiveArray(final Double[] array) {
        if (array == null) {
            return null;
        }
        final double[] result = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = (array[i] != null) ? array[i] : 0.0;
        }
        return result;
    }
}
