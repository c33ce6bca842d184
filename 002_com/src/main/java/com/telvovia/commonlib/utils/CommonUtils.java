package com.telvovia.commonlib.utils;

import android.content.Context;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small helpers shared by the library: comparisons, weak lists, arrays, reflection and URL
 * parameters.
 */
public final class CommonUtils {

    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];

    private CommonUtils() {
    }

    /**
     * Compares two floats. With a NaN tolerance the values must be exactly equal, two NaN values
     * counting as equal; otherwise they are equal when they differ by no more than the tolerance.
     */
    public static boolean floatEquals(final float a, final float b, final float tolerance) {
        if (Float.isNaN(a) || Float.isNaN(b)) {
            return Float.isNaN(a) && Float.isNaN(b);
        }
        if (Float.isNaN(tolerance)) {
            return a == b;
        }
        return Math.abs(a - b) <= tolerance;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(final Object a, final Object b) {
        return (a == b) || ((a != null) && a.equals(b));
    }

    /** Adds the object once, held weakly; entries whose object has been collected are dropped. */
    public static <T> void addWeakObjectToList(final T object, final List<WeakReference<T>> list) {
        if (object == null) {
            return;
        }
        boolean found = false;
        final Iterator<WeakReference<T>> iterator = list.iterator();
        while (iterator.hasNext()) {
            final T item = iterator.next().get();
            if (item == null) {
                iterator.remove();
            } else if (item == object) {
                found = true;
            }
        }
        if (!found) {
            list.add(new WeakReference<>(object));
        }
    }

    /** Removes the object, together with entries whose object has been collected. */
    public static <T> void removeWeakObjectFromList(final T object, final List<WeakReference<T>> list) {
        final Iterator<WeakReference<T>> iterator = list.iterator();
        while (iterator.hasNext()) {
            final T item = iterator.next().get();
            if (item == null || item == object) {
                iterator.remove();
            }
        }
    }

    public static boolean isListEmpty(final List<?> list) {
        return (list == null) || list.isEmpty();
    }

    public static <T> boolean isArrayEmpty(final T[] array) {
        return (array == null) || (array.length == 0);
    }

    /**
     * True when the pointer moved from the down point by more than the system touch slop, so the
     * gesture is a move rather than a tap.
     */
    public static boolean isActualPointerMoveEvent(final Context context, final float x, final float y,
                                                   final float downX, final float downY) {
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        final float dx = x - downX;
        final float dy = y - downY;
        return (dx * dx + dy * dy) > ((float) touchSlop * touchSlop);
    }

    /**
     * Encodes the parameters as "name=value" pairs joined by "&", URL-encoded (UTF-8) when encode
     * is set.
     */
    public static String urlPramsToString(final Map<String, String> params, final boolean encode) {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            final String name = entry.getKey() != null ? entry.getKey() : "";
            final String value = entry.getValue() != null ? entry.getValue() : "";
            builder.append(encode ? urlEncode(name) : name).append('=').append(encode ? urlEncode(value) : value);
        }
        return builder.toString();
    }

    private static String urlEncode(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rethrows the exception if there is one. */
    public static void throwException(final Exception exception) throws Exception {
        if (exception != null) {
            throw exception;
        }
    }

    /** Creates an instance through the class's no-argument constructor, even a non-public one. */
    public static <T> T createClassInstance(final Class<T> classObj) throws Exception {
        final Constructor<T> constructor = classObj.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Returns the first non-null value, or null. */
    public static <T> T firstNonNull(final T[] values) {
        if (values != null) {
            for (final T value : values) {
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** Copy of the array with the given length: truncated, or padded with zeros. */
    public static int[] resizeArray(final int[] array, final int newLength) {
        return Arrays.copyOf(array, newLength);
    }

    /** Sorts the list in natural order; a failure (e.g. an element that is not comparable) leaves it as it is. */
    public static <T extends Comparable<? super T>> void silentSort(final List<T> list) {
        try {
            Collections.sort(list);
        } catch (final RuntimeException e) {
            // left unsorted
        }
    }
}
