/*
 * Turns one map entry into a Bundle entry by testing the value against the types below in order
 * and calling the matching typed setter, so each value must be read back with the getter of that
 * type.
 */
package com.telvovia.commonlib.io;

import android.os.Bundle;
import android.os.Parcelable;

import com.telvovia.commonlib.utils.Assert;

/**
 * Packs the value types a SerializableMap holds: null, boxed primitives, int[], byte[], String
 * and Parcelable SerializableItf objects. Any other value is passed to Assert.ASSERT and left out.
 */
public class DefaultBundleItemsPacker implements BundleItemsPacker {

    @Override
    public void pack(final Bundle bundle, final String key, final Object value) {
        // A null value goes through putString, so the key is present and reading it back gives
        // null.
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if ((value instanceof SerializableItf) && (value instanceof Parcelable)) {
            bundle.putParcelable(key, (Parcelable) value);
        } else {
            Assert.ASSERT("Unsupported value type: " + value.getClass().getName());
        }
    }
}
