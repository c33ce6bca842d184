/*
 * Keeps a string-keyed map whose values are booleans, bytes, ints, int arrays, longs, floats,
 * doubles, byte arrays, strings, nested SerializableItf objects or null. Callers fill it with
 * chained put calls and read it back through typed getters. The map can travel two ways. One is a
 * Bundle, built by a BundleItemsPacker and rebuilt by assignBundle, for Android parcels. The other
 * is the stream written by writeToStream and read by readFromStream, where Serializer tags each
 * value with its type. Equality and hashing compare array values by content, so a map and its
 * round-tripped copy match.
 */
package com.telvovia.commonlib.io;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SerializableMap implements SerializableItf, Parcelable {
    //====================================================================================================================
    // classes
    //====================================================================================================================

    public static class UnitTest {
        private static final Random RANDOM = new Random();
        private static final Log.Logger LOGGER = new Log.Logger(SerializableItf.UnitTest.class);

        /**
         * Round-trip check: fills one map with random values of each kind except int arrays, nests
         * copies of it, sends it through a Parcel and compares the result. The outcome is only
         * logged, as TEST PASSED or TEST FAILED; nothing is thrown to the caller.
         */
        public static void runTest() {
            try {
                // Array sizes set how many keys of each kind are added. Keys are the kind prefix
                // plus an index, e.g. INT:0 to INT:4095, so no two puts collide.
                final boolean[] randomBoolValues = new boolean[1024];
                final byte[] randomByteValues = new byte[2048];
                final int[] randomIntValues = new int[4096];
                final long[] randomLongValues = new long[8192];
                final float[] randomFloatValues = new float[16384];
                final double[] randomDoubleValues = new double[32768];
                final byte[][] randomBytesValues = new byte[1024][1024];
                final String[] randomStringValues = new String[1024];

                final SerializableMap map = new SerializableMap();

                LOGGER.d("TEST STARTED");

                for (int i = 0 ; i < randomBoolValues.length ; i++) {
                    randomBoolValues[i] = RANDOM.nextBoolean();
                    map.putBool("BOOL:" + String.valueOf(i), randomBoolValues[i]);
                }

                for (int i = 0 ; i < randomByteValues.length ; i++) {
                    randomByteValues[i] = (byte) (RANDOM.nextInt() & 0xFF);
                    map.putByte("BYTE:" + String.valueOf(i), randomByteValues[i]);
                }

                for (int i = 0 ; i < randomIntValues.length ; i++) {
                    randomIntValues[i] = RANDOM.nextInt();
                    map.putInt("INT:" + String.valueOf(i), randomIntValues[i]);
                }

                for (int i = 0 ; i < randomLongValues.length ; i++) {
                    randomLongValues[i] = RANDOM.nextLong();
                    map.putLong("LONG:" + String.valueOf(i), randomLongValues[i]);
                }

                for (int i = 0 ; i < randomFloatValues.length ; i++) {
                    randomFloatValues[i] = RANDOM.nextFloat();
                    map.putFloat("FLOAT:" + String.valueOf(i), randomFloatValues[i]);
                }

                for (int i = 0 ; i < randomDoubleValues.length ; i++) {
                    randomDoubleValues[i] = RANDOM.nextDouble();
                    map.putDouble("DOUBLE:" + String.valueOf(i), randomDoubleValues[i]);
                }

                for (int i = 0 ; i < randomBytesValues.length ; i++) {
                    // About half of the byte-array entries are null, so null values also go
                    // through the round trip.
                    if (RANDOM.nextBoolean()) {
                        for (int j = 0; j < randomBytesValues[i].length; j++) {
                            randomBytesValues[i][j] = (byte) (RANDOM.nextInt() & 0xFF);
                        }
                    } else {
                        randomBytesValues[i] = null;
                    }
                    map.putBytes("BYTES:" + String.valueOf(i), randomBytesValues[i]);
                }

                for (int i = 0 ; i < randomStringValues.length ; i++) {
                    randomStringValues[i] = (RANDOM.nextBoolean() ? Uuid.genUuid() : null);
                    map.putString("STRING:" + String.valueOf(i), randomStringValues[i]);
                }

                // Each call works from map after the previous put. So the value under
                // SERIALIZABLE_2 is built from a map that already holds SERIALIZABLE_1, and
                // SERIALIZABLE_3 from one holding both.
                map.putSerializable("SERIALIZABLE_1", Utils.duplicateObject(map));
                map.putSerializable("SERIALIZABLE_2", Utils.duplicateObject(map));
                map.putSerializable("SERIALIZABLE_3", Utils.duplicateObject(map));

                final Parcel parcel = Parcel.obtain();
                // Writes the map's Bundle form the way writeToParcel does, so the check covers the
                // default packer and the Parcel constructor together.
                try {
                    //
                    // Check pack/unpack to Bundle
                    //
                    parcel.writeBundle(map.toBundle(BUNDLE_ITEMS_PACKER));
                    // Rewinds the parcel; without it readBundle would start after the data just
                    // written and find nothing.
                    parcel.setDataPosition(0);
                    final SerializableMap dup = new SerializableMap(parcel, SerializableMap.class.getClassLoader());

                    // The value read back goes through Utils.duplicateObject and is then compared
                    // with the original by equals, which matches arrays by content.
                    if (!map.equals(Utils.duplicateObject(dup))) {
                        LOGGER.d("TEST FAILED");
                        return;
                    }
                    LOGGER.d("TEST PASSED");

                } finally {
                    // Recycling in finally returns the parcel to the pool even when a read or the
                    // compare throws.
                    parcel.recycle();
                }

            } catch (Exception ex) {
                // Any exception, from building the map to reading the parcel, counts as a failure
                // and is logged with the exception.
                LOGGER.d("TEST FAILED", ex);
            }
        }
    }

    //====================================================================================================================
    // data
    //====================================================================================================================

    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    /**
     * A null value is kept as a present key, distinct from an absent one; equals relies on that
     * difference.
     */
    private final HashMap<String, Object> mMap = new HashMap<>();

    /**
     * Shared packer used by writeToParcel and the unit test to flatten entries into a Bundle.
     */
    private static final BundleItemsPacker BUNDLE_ITEMS_PACKER = new DefaultBundleItemsPacker();

    //====================================================================================================================
    // constructor
    //====================================================================================================================

    public SerializableMap() {
    }

    /**
     * Shallow copy: keys and value references are copied, so arrays and nested objects stay shared
     * with map. A null map gives an empty copy.
     */
    public SerializableMap(SerializableMap map) {
        if (map != null) {
            mMap.putAll(map.mMap);
        }
    }

    public SerializableMap(Bundle bundle) {
        assignBundle(bundle);
    }

    /**
     * Reads a Bundle written by writeToParcel; cl is handed to readBundle for loading values
     * inside it.
     */
    public SerializableMap(Parcel parcel, ClassLoader cl) {
        final Bundle bundle = parcel.readBundle(cl);
        assignBundle(bundle);
    }

    /**
     * Copies each Bundle entry whose value is null or one of the listed types into mMap,
     * overwriting any same key; a null Bundle adds nothing. Any other type goes to Assert.ASSERT
     * instead and is never stored.
     */
    private void assignBundle(Bundle bundle) {
        final Set<String> keys = (bundle != null ? bundle.keySet() : null);
        if (keys != null) {
            for (String key : keys) {
                final Object value = bundle.get(key);
                if (value == null
                        || (value instanceof Boolean) || (value instanceof Byte) || (value instanceof Integer)
                        || (value instanceof int[]) || (value instanceof Long) || (value instanceof Float) || (value instanceof Double)
                        || (value instanceof byte[]) || (value instanceof String) || (value instanceof SerializableItf)) {
                    mMap.put(key, value);
                } else {
                    Assert.ASSERT("Unsupported value type: " + value.getClass().getName());
                }
            }
        }
    }

    //====================================================================================================================
    // putters/getters
    //====================================================================================================================

    public SerializableMap putBool(String key, boolean value) {
        // Each putter overwrites an existing value under key and returns this, so calls chain, as
        // in putInt("a", 1).putString("b", "x").
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putByte(String key, byte value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putInt(String key, int value) {
        mMap.put(key, value);
        return this;
    }

    /**
     * The array is stored by reference, so later changes to it show in the map.
     */
    public SerializableMap putIntArray(String key, int[] value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putLong(String key, long value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putFloat(String key, float value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putDouble(String key, double value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putBytes(String key, byte[] value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putString(String key, String value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putSerializable(String key, SerializableItf value) {
        mMap.put(key, value);
        return this;
    }

    /**
     * The cast to T is unchecked, so a type mismatch only surfaces as a ClassCastException where
     * the result is used. Returns null both for a missing key and for a stored null.
     */
    public <T> T get(String key) {
        return (T) (mMap.containsKey(key) ? mMap.get(key) : null);
    }

    /**
     * The default applies only when key is absent. A present key holding null throws
     * NullPointerException on unboxing, and one holding another type throws ClassCastException,
     * e.g. getBool on a stored Integer.
     */
    public boolean getBool(String key, boolean defaultValue) {
        return (mMap.containsKey(key) ? (boolean) mMap.get(key) : defaultValue);
    }

    public byte getByte(String key, byte defaultValue) {
        return (mMap.containsKey(key) ? (byte) mMap.get(key) : defaultValue);
    }

    /**
     * Needs a stored Integer; a value put with putByte or putLong under the same key is not
     * widened and fails the cast.
     */
    public int getInt(String key, int defaultValue) {
        return (mMap.containsKey(key) ? (int) mMap.get(key) : defaultValue);
    }

    public int[] getIntArray(String key) {
        return (mMap.containsKey(key) ? (int[]) mMap.get(key) : null);
    }

    public long getLong(String key, long defaultValue) {
        return (mMap.containsKey(key) ? (long) mMap.get(key) : defaultValue);
    }

    /**
     * Needs a stored Float; a Double from putDouble fails the cast rather than narrowing.
     */
    public float getFloat(String key, float defaultValue) {
        return (mMap.containsKey(key) ? (float) mMap.get(key) : defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return (mMap.containsKey(key) ? (double) mMap.get(key) : defaultValue);
    }

    public byte[] getBytes(String key) {
        return (mMap.containsKey(key) ? (byte[]) mMap.get(key) : null);
    }

    public String getString(String key) {
        return (mMap.containsKey(key) ? (String) mMap.get(key) : null);
    }

    /**
     * Like get, the cast is unchecked and null covers both a missing key and a stored null.
     */
    public <T extends SerializableItf> T getSerializable(String key) {
        return (T) (mMap.containsKey(key) ? mMap.get(key) : null);
    }

    //====================================================================================================================
    // pack/unpack
    //====================================================================================================================

    @NonNull
    public HashMap<String, Object> toHashMap() {
        // A new HashMap with the same entries: adding or removing keys there leaves this map
        // alone, but array and object values are shared.
        return new HashMap<>(mMap);
    }

    /**
     * Each entry is handed to packer, which decides how the value goes into the Bundle. With a
     * null packer the new Bundle is returned empty.
     */
    @NonNull
    public Bundle toBundle(BundleItemsPacker packer) {
        final Bundle bundle = new Bundle();
        if (packer != null) {
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                packer.pack(bundle, entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    //====================================================================================================================
    // SerializableItf overloads
    //====================================================================================================================

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // Stream layout: format version, entry count, then for each entry the key as a
        // length-prefixed string and the value tagged by Serializer. Entries follow HashMap
        // iteration order, so two equal maps may produce different bytes.
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeInt(mMap.size());
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            ostream.writeString(entry.getKey());
            Serializer.serialize(ostream, entry.getValue());
        }
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        // Must mirror writeToStream step for step. The map is cleared before entries are read, so
        // nothing from before the call survives; if a read throws midway, only the entries read so
        // far remain.
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mMap.clear();
        final int count = istream.readInt();
        for (int i = 0; i < count; i++) {
            final String key = istream.readString();
            final Object value = Serializer.deserialize(istream);
            mMap.put(key, value);
        }
    }

    //====================================================================================================================
    // Parcelable overloads
    //====================================================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels carry the map as a Bundle built by the default packer, and flags are not used. The
     * Parcel constructor reads that Bundle back, so both sides must keep the same form.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(toBundle(BUNDLE_ITEMS_PACKER));
    }

    /**
     * ClassLoaderCreator lets the framework pass a class loader on to readBundle; the one-argument
     * overload passes null.
     */
    public static final ClassLoaderCreator<SerializableMap> CREATOR = new ClassLoaderCreator<SerializableMap>() {
        @Override
        public SerializableMap createFromParcel(Parcel in) {
            return createFromParcel(in, null);
        }

        @Override
        public SerializableMap createFromParcel(Parcel in, ClassLoader cl) {
            return new SerializableMap(in, cl);
        }

        @Override
        public SerializableMap[] newArray(int size) {
            return new SerializableMap[size];
        }
    };

    //====================================================================================================================
    // Object overloads
    //====================================================================================================================

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SerializableMap) {
            final HashMap<String, Object> lhs = mMap;
            final HashMap<String, Object> rhs = ((SerializableMap) o).mMap;
            // With equal sizes, finding every left key on the right with an equal value is enough
            // for both maps to hold exactly the same entries.
            if (lhs.size() == rhs.size()) {
                try {
                    for (Map.Entry<String, Object> entry : lhs.entrySet()) {
                        final String key = entry.getKey();
                        final Object lvalue = entry.getValue();
                        final Object rvalue = rhs.get(key);
                        // A null left value needs the key present on the right with a null value.
                        // get alone also returns null for a missing key, hence the containsKey
                        // check.
                        if (lvalue == null) {
                            if (rvalue != null || !rhs.containsKey(key)) {
                                return false;
                            }
                        } else if (lvalue instanceof byte[]) {
                            // Arrays compare by content. If the right value is not a byte array,
                            // the cast throws and the catch below returns false.
                            if (!Arrays.equals((byte[]) lvalue, (byte[]) rvalue)) {
                                return false;
                            }
                        } else if (lvalue instanceof int[]) {
                            if (!Arrays.equals((int[]) lvalue, (int[]) rvalue)) {
                                return false;
                            }
                        } else if (!lvalue.equals(rvalue)) {
                            // Other values use their own equals, so nested SerializableMap values
                            // are compared by this method recursively.
                            return false;
                        }
                    }
                    return true;
                } catch (Exception ex) {
                    // Reached when casting the right-hand value fails, meaning the two maps hold
                    // different types under one key.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Summing per-entry hashes makes the result independent of iteration order, so equal maps hash
     * alike whatever order their entries were put in.
     */
    @Override
    public int hashCode() {
        // Array values hash by content, matching how equals compares them.
        int hash = 0;
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            final int valueHash;
            if (value == null) {
                valueHash = 0;
            } else if (value instanceof byte[]) {
                valueHash = Arrays.hashCode((byte[]) value);
            } else if (value instanceof int[]) {
                valueHash = Arrays.hashCode((int[]) value);
            } else {
                valueHash = value.hashCode();
            }
            // Combines key hash XOR value hash per entry, the same rule java.util.Map uses for its
            // entries.
            hash += (key == null ? 0 : key.hashCode()) ^ valueHash;
        }
        return hash;
    }

    /**
     * Array values print as type and identity hash rather than contents, because HashMap's
     * toString uses each value's own toString.
     */
    @Override
    public String toString() {
        return "SerializableMap: [" + mMap + "]";
    }
}
