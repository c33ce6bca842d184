/*
 * Holds a string-keyed map of primitive, array, string and nested serializable values, and moves
 * it between three forms: the library's versioned byte stream, an Android Bundle and a Parcel. The
 * typed put methods write into one shared HashMap and return the same instance for chaining. The
 * typed getters read it back with a cast and a default. writeToStream and readFromStream hand each
 * value to Serializer, which tags it by type, while the Parcel path goes through toBundle with a
 * BundleItemsPacker and back through assignBundle. equals and hashCode compare array values by
 * content, so a map and a copy rebuilt from a stream or Parcel can compare equal even though the
 * arrays are new objects.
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
import java.util.Objects;
import java.util.Random;
import java.util.Set;

public class SerializableMap implements SerializableItf, Parcelable {

    /**
     * Written first by writeToStream and checked first by readFromStream; the stream layout after
     * it is the item count, then a key and a tagged value for each item.
     */
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;
    /**
     * Shared packer used by writeToParcel and the unit test; entries it packs come back from a
     * Parcel only if assignBundle accepts the resulting Bundle value type.
     */
    private static final BundleItemsPacker BUNDLE_ITEMS_PACKER = new DefaultBundleItemsPacker();

    /**
     * The only state: every put, get, conversion and stream method reads or replaces entries here.
     * Values may be null, for example after putString with a null string.
     */
    private final HashMap<String, Object> mMap = new HashMap<>();

    public SerializableMap() {

    }

    /**
     * Shallow copy: entries are shared, so a byte[] or nested map in the original is the same
     * object in the copy. A null argument gives an empty map.
     */
    public SerializableMap(final SerializableMap dup) {
        if (dup != null) {
            mMap.putAll(dup.mMap);
        }
    }

    public SerializableMap(final Bundle bundle) {
        assignBundle(bundle);
    }

    /**
     * Reads a single Bundle from the parcel, the counterpart of writeToParcel; the loader is
     * passed to readBundle for classes inside it and may be null.
     */
    public SerializableMap(final Parcel source, final ClassLoader loader) {
        final Bundle bundle = source.readBundle(loader);
        assignBundle(bundle);
    }

    /**
     * A null Bundle leaves the map unchanged; keys already present are overwritten by the Bundle's
     * values.
     */
    private void assignBundle(final Bundle bundle) {
        final Set<String> bundleKeySet = (bundle != null ? bundle.keySet() : null);
        if (bundleKeySet == null) {
            return;
        }
        for (final String key : bundleKeySet) {
            final Object value = bundle.get(key);
            // A Bundle key holding null does not become a key here.
            if (value == null) {
                continue;
            }
            // Accepted types mirror the put methods; anything else, such as a short or a
            // Parcelable, is reported and not stored.
            if (value instanceof Boolean ||
                    value instanceof Byte ||
                    value instanceof Integer ||
                    value instanceof int[] ||
                    value instanceof Long ||
                    value instanceof Float ||
                    value instanceof Double ||
                    value instanceof byte[] ||
                    value instanceof String ||
                    value instanceof SerializableItf) {
                mMap.put(key, value);
            } else {
                Assert.ASSERT("Unsupported value type: " + value.getClass().getName());
            }
        }
    }

    //
    // Put operations
    //

    public SerializableMap putBool(final String key, final boolean value) {
        // Like every put below, this replaces any earlier value for the key whatever its type and
        // returns this, so calls chain: new SerializableMap().putInt("a", 1).putString("b", "x").
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putByte(final String key, final byte value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putInt(final String key, final int value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putIntArray(final String key, final int[] value) {
        // The array is stored as is, not copied, so later changes by the caller show up in the
        // map.
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putLong(final String key, final long value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putFloat(final String key, final float value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putDouble(final String key, final double value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putBytes(final String key, final byte[] value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putString(final String key, final String value) {
        mMap.put(key, value);
        return this;
    }

    public SerializableMap putSerializable(final String key, final SerializableItf value) {
        mMap.put(key, value);
        return this;
    }

    //
    // Get operations
    //

    public <T> T get(final String key) {
        // Unchecked cast: the caller chooses the result type, and a mismatch surfaces as
        // ClassCastException where the result is used, not here.
        return (T) (mMap.containsKey(key) ? mMap.get(key) : null);
    }

    public boolean getBool(final String key, final boolean defaultValue) {
        // Like every typed getter, the default is used only when the key is absent; a present
        // value of another type makes the cast throw ClassCastException, for example getInt on a
        // key stored with putLong.
        return mMap.containsKey(key) ? (boolean) mMap.get(key) : defaultValue;
    }

    public byte getByte(final String key, final byte defaultValue) {
        return mMap.containsKey(key) ? (byte) mMap.get(key) : defaultValue;
    }

    public int getInt(final String key, final int defaultValue) {
        return mMap.containsKey(key) ? (int) mMap.get(key) : defaultValue;
    }

    public int[] getIntArray(final String key) {
        // Returns the stored array itself, so changes by the caller alter the map's contents.
        return mMap.containsKey(key) ? (int[]) mMap.get(key) : null;
    }

    public long getLong(final String key, final long defaultValue) {
        return mMap.containsKey(key) ? (long) mMap.get(key) : defaultValue;
    }

    public float getFloat(final String key, final float defaultValue) {
        return mMap.containsKey(key) ? (float) mMap.get(key) : defaultValue;
    }

    public double getDouble(final String key, final double defaultValue) {
        return mMap.containsKey(key) ? (double) mMap.get(key) : defaultValue;
    }

    public byte[] getBytes(final String key) {
        return mMap.containsKey(key) ? (byte[]) mMap.get(key) : null;
    }

    public String getString(final String key) {
        return mMap.containsKey(key) ? (String) mMap.get(key) : null;
    }

    public <T extends SerializableItf> T getSerializable(final String key) {
        return mMap.containsKey(key) ? (T) mMap.get(key) : null;
    }

    @NonNull
    public HashMap<String, Object> toHashMap() {
        // Adding or removing keys in the result leaves this map alone, but array and nested values
        // are shared.
        return new HashMap<>(mMap);
    }

    @NonNull
    public Bundle toBundle(final BundleItemsPacker packer) {
        final Bundle bundle = new Bundle();
        // A null packer yields an empty Bundle rather than failing.
        if (packer != null) {
            for (final Map.Entry<String, Object> entry : mMap.entrySet()) {
                // The packer decides the Bundle representation of each value, including nested
                // maps and nulls.
                packer.pack(bundle, entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    //
    // Serializable
    //

    @Override
    public void writeToStream(final @NonNull SerializableOutputStream ostream) throws IOException {

        // Write format version
        SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);

        // Write items count
        final int itemsCount = mMap.size();
        // The count tells readFromStream how many key and value pairs follow, since the stream has
        // no end marker.
        ostream.writeInt(itemsCount);

        // Write items
        for (final Map.Entry<String, Object> entry : mMap.entrySet()) {
            // Pairs follow HashMap iteration order, so two equal maps may write the same pairs in
            // different orders.
            ostream.writeString(entry.getKey());
            Serializer.serialize(ostream, entry.getValue());
        }
    }

    @Override
    public void readFromStream(final @NonNull SerializableInputStream istream) throws IOException {

        // Read format version
        SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);

        // Clear previous data
        mMap.clear();

        // Read items count
        final int itemsCount = istream.readInt();

        // Read items
        for (int i = 0; i < itemsCount; ++i) {
            final String key = istream.readString();
            final Object value = Serializer.deserialize(istream);
            // If a key is repeated in the stream, its last value wins.
            mMap.put(key, value);
        }
    }

    //
    // Parcelable
    //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The map travels as one Bundle built with the shared packer, so the Parcel constructor
        // can read it back with readBundle.
        dest.writeBundle(toBundle(BUNDLE_ITEMS_PACKER));
    }

    /**
     * ClassLoaderCreator lets the framework pass the loader for classes nested in the Bundle; the
     * one-argument form passes null.
     */
    public static final ClassLoaderCreator<SerializableMap> CREATOR = new ClassLoaderCreator<SerializableMap>() {
        @Override
        public SerializableMap createFromParcel(final Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public SerializableMap createFromParcel(final Parcel source, final ClassLoader loader) {
            return new SerializableMap(source, loader);
        }

        @Override
        public SerializableMap[] newArray(final int size) {
            return new SerializableMap[size];
        }
    };

    //
    // Object
    //

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SerializableMap) {
            final SerializableMap other = (SerializableMap) obj;
            final HashMap<String, Object> map1 = mMap;
            final HashMap<String, Object> map2 = other.mMap;
            final int size = map1.size();
            // Sizes must match first; after that the loop only has to look up each key of this map
            // in the other.
            if (size == map2.size()) {
                try {
                    for (final Map.Entry<String, Object> item : map1.entrySet()) {
                        final String key = item.getKey();
                        final Object value1 = item.getValue();
                        final Object value2 = map2.get(key);
                        // A null value matches only if the other map holds the same key with null
                        // too, because get returns null both for a null value and for a missing
                        // key.
                        if (value1 == null) {
                            if (value2 != null || !map2.containsKey(key)) {
                                return false;
                            }
                        } else if (value1 instanceof byte[]) {
                            // Arrays compare by content. If the other value is a different array
                            // type, for example byte[] here and int[] there, the cast throws and
                            // the catch below turns that into false.
                            if (!Arrays.equals((byte[]) value1, (byte[]) value2)) {
                                return false;
                            }
                        } else if (value1 instanceof int[]) {
                            if (!Arrays.equals((int[]) value1, (int[]) value2)) {
                                return false;
                            }
                        } else if (!value1.equals(value2)) {
                            return false;
                        }
                    }
                    return true;
                } catch (Exception ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays are hashed by content, matching equals.
        int hash = 0;
        for (final Map.Entry<String, Object> item : mMap.entrySet()) {
            final Object value = item.getValue();
            final int valueHash;
            if (value instanceof byte[]) {
                valueHash = Arrays.hashCode((byte[]) value);
            } else if (value instanceof int[]) {
                valueHash = Arrays.hashCode((int[]) value);
            } else {
                valueHash = Objects.hashCode(value);
            }
            // Adding key hash XOR value hash for each entry makes the result independent of
            // iteration order, which can differ between equal maps.
            hash += Objects.hashCode(item.getKey()) ^ valueHash;
        }
        return hash;
    }

    @Override
    public String toString() {
        // HashMap.toString prints arrays as type and identity hash, not contents.
        return "SerializableMap: [" + mMap + "]";
    }

    //
    // Unit test
    //

    public static class UnitTest {

        private static final Random RANDOM = new Random();
        private static final Log.Logger LOGGER = new Log.Logger(SerializableItf.UnitTest.class);

        /**
         * Fills a map with random values of every put type, nests copies of it, sends it through a
         * Parcel and a duplicate, and logs whether the result equals the original. Exceptions are
         * logged as a failure, not thrown.
         */
        public static void runTest() {

            try {

                // Each array length sets how many keys of that type are added, 66,560 in total
                // before the three nested entries.
                final boolean[] boolValues = new boolean[1024];
                final byte[] byteValues = new byte[2048];
                final int[] intValues = new int[4096];
                final long[] longValues = new long[8192];
                final float[] floatValues = new float[16384];
                final double[] doubleValues = new double[32768];
                final byte[][] bytesValues = new byte[1024][1024];
                final String[] stringValues = new String[1024];

                final SerializableMap map = new SerializableMap();

                LOGGER.d("TEST STARTED");

                for (int i = 0; i < boolValues.length; ++i) {
                    boolValues[i] = RANDOM.nextBoolean();
                    map.putBool("BOOL:" + String.valueOf(i), boolValues[i]);
                }

                for (int i = 0; i < byteValues.length; ++i) {
                    // The mask and cast cover the full byte range, -128 to 127.
                    byteValues[i] = (byte) (RANDOM.nextInt() & 0xff);
                    map.putByte("BYTE:" + String.valueOf(i), byteValues[i]);
                }

                for (int i = 0; i < intValues.length; ++i) {
                    intValues[i] = RANDOM.nextInt();
                    map.putInt("INT:" + String.valueOf(i), intValues[i]);
                }

                for (int i = 0; i < longValues.length; ++i) {
                    longValues[i] = RANDOM.nextLong();
                    map.putLong("LONG:" + String.valueOf(i), longValues[i]);
                }

                for (int i = 0; i < floatValues.length; ++i) {
                    floatValues[i] = RANDOM.nextFloat();
                    map.putFloat("FLOAT:" + String.valueOf(i), floatValues[i]);
                }

                for (int i = 0; i < doubleValues.length; ++i) {
                    doubleValues[i] = RANDOM.nextDouble();
                    map.putDouble("DOUBLE:" + String.valueOf(i), doubleValues[i]);
                }

                for (int i = 0; i < bytesValues.length; ++i) {
                    // About half of the byte arrays, and likewise of the strings below, are null,
                    // so null values pass through each path.
                    if (RANDOM.nextBoolean()) {
                        for (int j = 0; j < bytesValues[i].length; ++j) {
                            bytesValues[i][j] = (byte) (RANDOM.nextInt() & 0xff);
                        }
                    } else {
                        bytesValues[i] = null;
                    }
                    map.putBytes("BYTES:" + String.valueOf(i), bytesValues[i]);
                }

                for (int i = 0; i < stringValues.length; ++i) {
                    stringValues[i] = RANDOM.nextBoolean() ? Uuid.genUuid() : null;
                    map.putString("STRING:" + String.valueOf(i), stringValues[i]);
                }

                // Each copy is taken after the previous put, so SERIALIZABLE_1 holds 66,560
                // entries, SERIALIZABLE_2 holds 66,561 including SERIALIZABLE_1, and
                // SERIALIZABLE_3 holds 66,562.
                map.putSerializable("SERIALIZABLE_1", SerializableItf.Utils.duplicateObject(map));
                map.putSerializable("SERIALIZABLE_2", SerializableItf.Utils.duplicateObject(map));
                map.putSerializable("SERIALIZABLE_3", SerializableItf.Utils.duplicateObject(map));

                final Parcel parcel = Parcel.obtain();
                try {

                    parcel.writeBundle(map.toBundle(BUNDLE_ITEMS_PACKER));
                    // Rewinds the parcel so the constructor reads the Bundle from its start and
                    // not from the write position.
                    parcel.setDataPosition(0);

                    final SerializableMap otherMap = new SerializableMap(parcel, SerializableMap.class.getClassLoader());
                    // The compared map passes through both the Parcel and duplicateObject before
                    // the equality check.
                    final SerializableMap otherMapDup = SerializableItf.Utils.duplicateObject(otherMap);

                    if (map.equals(otherMapDup)) {
                        LOGGER.d("TEST PASSED");
                    } else {
                        LOGGER.d("TEST FAILED");
                    }

                } catch (Exception e) {
                    LOGGER.d("TEST FAILED", e);
                } finally {
                    // Recycling in finally returns the parcel on both success and failure.
                    parcel.recycle();
                }

            } catch (Exception e) {
                LOGGER.d("TEST FAILED", e);
            }
        }
    }
}
