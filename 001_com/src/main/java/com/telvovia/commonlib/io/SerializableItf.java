/*
 * Defines a contract for objects that write and read their own fields through
 * SerializableOutputStream and SerializableInputStream, plus helpers that turn such objects into
 * byte arrays or Base64 strings and back, copy them, and compare them by their serialized bytes.
 * Each Utils helper wraps the object in its own in-memory byte stream, hands the framing to
 * writeSerializableObject or readSerializableObject, and closes the stream in a finally block that
 * ignores close errors. UnitTest writes fixed edge values, random data and randomly nested items,
 * reads them back in the same order and logs the first mismatch. Test results are only logged and
 * never thrown.
 */
package com.telvovia.commonlib.io;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

/**
 * The streams are sequential and carry no field names, so an implementation must read its fields
 * in exactly the order it wrote them, as Item below does.
 */
public interface SerializableItf {
    void writeToStream(@NonNull SerializableOutputStream stream) throws IOException;

    /**
     * Returns nothing, so an implementation fills the fields of the instance it is called on.
     */
    void readFromStream(@NonNull SerializableInputStream stream) throws IOException;


    /**
     * Every helper opens and closes its own stream, so callers never manage stream lifetimes.
     */
    class Utils {
        /**
         * Writes one raw byte; the reader must call deserializeDataFormatVersion at the same
         * position in the data.
         */
        public static void serializeDataFormatVersion(SerializableOutputStream ostream, byte version) throws IOException {
            ostream.writeByte(version);
        }

        /**
         * The byte is consumed even when it is rejected. For example, with supported versions 1
         * and 2 and a stored 3, this throws "Unsupported version: 3". Called with no supported
         * versions, it rejects every byte.
         */
        public static byte deserializeDataFormatVersion(SerializableInputStream istream, byte... supportedVersions) throws IOException {
            byte version = istream.readByte();
            for (byte supportedVersion : supportedVersions) {
                if (supportedVersion == version) {
                    return version;
                }
            }
            throw new IOException("Unsupported version: " + version);
        }

        /**
         * toByteArray is taken only after close, so the result includes everything the stream
         * emitted up to close. A failure in close is ignored, while a failure in writing
         * propagates as IOException.
         */
        @NonNull
        public static byte[] serializeObject(@NonNull SerializableItf serializable) throws IOException {

            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            final SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);
            try {
                ostream.writeSerializableObject(serializable);
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignore) {
                }
            }

            return byteOutputStream.toByteArray();
        }

        /**
         * Reads from offset to the end of buffer, and any bytes after the object are left unread.
         * The result is whatever readSerializableObject returns for the given instance.
         */
        public static <T extends SerializableItf> T deserializeObject(@NonNull T serializable, @NonNull byte[] buffer, int offset) throws IOException {

            final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, offset, buffer.length - offset);
            final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                return istream.readSerializableObject(serializable);
            } finally {
                try {
                    istream.close();
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Same as the instance overload, but readSerializableObject receives only the class and
         * supplies the instance itself.
         */
        public static <T extends SerializableItf> T deserializeObject(@NonNull Class<T> serializableClass, @NonNull byte[] buffer, int offset) throws IOException {

            final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, offset, buffer.length - offset);
            final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                return istream.readSerializableObject(serializableClass);
            } finally {
                try {
                    istream.close();
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Flag 0 is Base64.DEFAULT, which pads the output and wraps it into lines; the decoders
         * below use the same flag.
         */
        @NonNull
        public static String serializeObjectToString(@NonNull SerializableItf serializable) throws IOException {
            return Base64.encodeToString(serializeObject(serializable), 0);
        }

        /**
         * Base64.decode signals malformed text with IllegalArgumentException, not IOException, so
         * callers catching only IOException will not see that case.
         */
        public static <T extends SerializableItf> T deserializeObject(@NonNull T serializable, @NonNull String string) throws IOException {
            return deserializeObject(serializable, Base64.decode(string, 0), 0);
        }

        public static <T extends SerializableItf> T deserializeObject(@NonNull Class<T> serializableClass, @NonNull String string) throws IOException {
            return deserializeObject(serializableClass, Base64.decode(string, 0), 0);
        }

        /**
         * Makes a deep copy by a byte round trip. The runtime class is used rather than T, so a
         * subclass instance comes back as that subclass. A null input returns null without
         * serializing.
         */
        @Nullable
        public static <T extends SerializableItf> T duplicateObject(@Nullable T serializable) throws IOException {
            return (serializable != null) ? deserializeObject((Class<T>) serializable.getClass(), serializeObject(serializable), 0) : null;
        }

        /**
         * Two objects count as equal only when their serialized bytes match exactly. If either
         * serialization throws, the result is false, even for the same instance passed twice. Two
         * nulls are equal; a null paired with a non-null is not.
         */
        public static boolean equals(@Nullable SerializableItf serializable1, @Nullable SerializableItf serializable2) {
            if (serializable1 != null && serializable2 != null) {
                try {
                    byte[] buffer1 = serializeObject(serializable1);
                    byte[] buffer2 = serializeObject(serializable2);
                    return Arrays.equals(buffer1, buffer2);

                } catch (Exception ignore) {
                }
                return false;
            }
            return (serializable1 == null && serializable2 == null);
        }
    }


    /**
     * Self-checks started through runTests; outcomes appear only in the log as "TEST PASSED" or
     * "TEST FAILED".
     */
    class UnitTest {
        /**
         * Unseeded, so each run uses different random data.
         */
        private static final Random RANDOM = new Random();
        private static final Log.Logger LOGGER = new Log.Logger(UnitTest.class);

        /**
         * testSerializables still runs when testPrimitives fails, because failures only log and
         * return.
         */
        public static void runTests() {
            testPrimitives();
            testSerializables();
        }

        private static void testPrimitives() {
            LOGGER.d("PRIMITIVES SERIALIZATION TEST STARTED");

            // Fixed values cover each type's extremes, their halves, the limits of narrower types,
            // and -1, 0 and 1. For example, Short.MIN_VALUE / 2 is -16384, which a long field must
            // hold unchanged.
            final boolean[] boolValues = {true, false};
            final byte[] byteValues = {Byte.MIN_VALUE, Byte.MIN_VALUE / 2, -1, 0, 1, Byte.MAX_VALUE / 2, Byte.MAX_VALUE};
            final int[] intValues = {Integer.MIN_VALUE, Integer.MIN_VALUE / 2, Short.MIN_VALUE, Short.MIN_VALUE / 2, Byte.MIN_VALUE, Byte.MIN_VALUE / 2, -1, 0, 1, Byte.MAX_VALUE / 2, Byte.MAX_VALUE, Short.MAX_VALUE / 2, Short.MAX_VALUE, Integer.MAX_VALUE / 2, Integer.MAX_VALUE};
            final long[] longValues = {Long.MIN_VALUE, Long.MIN_VALUE / 2, Integer.MIN_VALUE, Integer.MIN_VALUE / 2, Short.MIN_VALUE, Short.MIN_VALUE / 2, Byte.MIN_VALUE, Byte.MIN_VALUE / 2, -1, 0, 1, Byte.MAX_VALUE / 2, Byte.MAX_VALUE, Short.MAX_VALUE / 2, Short.MAX_VALUE, Integer.MAX_VALUE / 2, Integer.MAX_VALUE, Long.MAX_VALUE / 2, Long.MAX_VALUE};

            // Random volumes of 10K booleans, 20K bytes, 40K ints and 80K longs.
            final boolean[] randomBoolValues = new boolean[10 * 1024];
            final byte[] randomByteValues = new byte[20 * 1024];
            final int[] randomIntValues = new int[40 * 1024];
            final long[] randomLongValues = new long[80 * 1024];

            // 1024 arrays of 1024 bytes each; about half are replaced with null below to exercise
            // null encoding.
            final byte[][] randomBytesValues = new byte[1024][1024];
            final String[] randomStringValues = new String[1024];

            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            final SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);

            LOGGER.d("TEST DATA GENERATION");
            // prepare values
            for (int i = 0; i < randomBoolValues.length; i++) {
                randomBoolValues[i] = RANDOM.nextBoolean();
            }

            for (int i = 0; i < randomByteValues.length; i++) {
                // Masking with 0xff and casting keeps the low 8 bits, so every value from -128 to
                // 127 can occur.
                randomByteValues[i] = (byte) (RANDOM.nextInt() & 0xff);
            }

            for (int i = 0; i < randomIntValues.length; i++) {
                randomIntValues[i] = RANDOM.nextInt();
            }

            for (int i = 0; i < randomLongValues.length; i++) {
                randomLongValues[i] = RANDOM.nextLong();
            }

            for (int i = 0; i < randomBytesValues.length; i++) {
                if (RANDOM.nextBoolean()) {
                    for (int j = 0; j < randomBytesValues[i].length; j++) {
                        randomBytesValues[i][j] = (byte) (RANDOM.nextInt() & 0xff);
                    }
                } else {
                    randomBytesValues[i] = null;
                }
            }

            for (int i = 0; i < randomStringValues.length; i++) {
                // About half the strings are null, so null and non-null strings both go through
                // writeString.
                randomStringValues[i] = RANDOM.nextBoolean() ? Uuid.genUuid() : null;
            }

            LOGGER.d("SERIALIZATION STARTED");
            try {
                // boolean
                for (boolean v : boolValues) {
                    ostream.writeBoolean(v);
                }

                // Each size is cumulative, so the difference between two steps is the encoded cost
                // of that group.
                LOGGER.d("SERIALIZATION STEP 1: serialized " + byteOutputStream.size() + " bytes");

                // byte
                for (byte v : byteValues) {
                    ostream.writeByte(v);
                }

                LOGGER.d("SERIALIZATION STEP 2: serialized " + byteOutputStream.size() + " bytes");

                // int
                for (int v : intValues) {
                    ostream.writeInt(v);
                }

                LOGGER.d("SERIALIZATION STEP 3: serialized " + byteOutputStream.size() + " bytes");

                // long
                for (long v : longValues) {
                    ostream.writeLong(v);
                }

                LOGGER.d("SERIALIZATION STEP 4: serialized " + byteOutputStream.size() + " bytes");

                // bool random values
                for (boolean v : randomBoolValues) {
                    ostream.writeBoolean(v);
                }

                LOGGER.d("SERIALIZATION STEP 5: serialized " + byteOutputStream.size() + " bytes");

                // byte random values
                for (byte v : randomByteValues) {
                    ostream.writeByte(v);
                }

                LOGGER.d("SERIALIZATION STEP 6: serialized " + byteOutputStream.size() + " bytes");

                // int random values
                for (int v : randomIntValues) {
                    ostream.writeInt(v);
                }

                LOGGER.d("SERIALIZATION STEP 7: serialized " + byteOutputStream.size() + " bytes");

                // long random values
                for (long v : randomLongValues) {
                    ostream.writeLong(v);
                }

                LOGGER.d("SERIALIZATION STEP 8: serialized " + byteOutputStream.size() + " bytes");

                // bytes random values
                for (byte[] v : randomBytesValues) {
                    ostream.writeBytes(v);
                }

                LOGGER.d("SERIALIZATION STEP 9: serialized " + byteOutputStream.size() + " bytes");

                // String random values
                for (String v : randomStringValues) {
                    ostream.writeString(v);
                }

                LOGGER.d("SERIALIZATION STEP 10: serialized " + byteOutputStream.size() + " bytes");

            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignore) {
                }
            }

            LOGGER.d("SERIALIZATION FINISHED: serialized " + byteOutputStream.size() + " bytes");
            LOGGER.d("DESERIALIZATION STARTED");

            // start deserialization
            final byte[] buffer = byteOutputStream.toByteArray();
            final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                // boolean
                LOGGER.d("DESERIALIZATION STEP 1: " + byteInputStream.available() + " bytes remained");
                for (boolean v : boolValues) {
                    if (istream.readBoolean() != v) {
                        LOGGER.e("TEST FAILED ON STEP 1");
                        return;
                    }
                }

                // byte
                LOGGER.d("DESERIALIZATION STEP 2: " + byteInputStream.available() + " bytes remained");
                for (byte v : byteValues) {
                    if (istream.readByte() != v) {
                        LOGGER.e("TEST FAILED ON STEP 2");
                        return;
                    }
                }

                // int
                LOGGER.d("DESERIALIZATION STEP 3: " + byteInputStream.available() + " bytes remained");
                for (int v : intValues) {
                    if (istream.readInt() != v) {
                        LOGGER.e("TEST FAILED ON STEP 3");
                        return;
                    }
                }

                // long
                LOGGER.d("DESERIALIZATION STEP 4: " + byteInputStream.available() + " bytes remained");
                for (long v : longValues) {
                    if (istream.readLong() != v) {
                        LOGGER.e("TEST FAILED ON STEP 4");
                        return;
                    }
                }

                // bool random values
                LOGGER.d("DESERIALIZATION STEP 5: " + byteInputStream.available() + " bytes remained");
                for (boolean v : randomBoolValues) {
                    if (istream.readBoolean() != v) {
                        LOGGER.e("TEST FAILED ON STEP 5");
                        return;
                    }
                }

                // byte random values
                LOGGER.d("DESERIALIZATION STEP 6: " + byteInputStream.available() + " bytes remained");
                for (byte v : randomByteValues) {
                    if (istream.readByte() != v) {
                        LOGGER.e("TEST FAILED ON STEP 6");
                        return;
                    }
                }

                // int random values
                LOGGER.d("DESERIALIZATION STEP 7: " + byteInputStream.available() + " bytes remained");
                for (int v : randomIntValues) {
                    if (istream.readInt() != v) {
                        LOGGER.e("TEST FAILED ON STEP 7");
                        return;
                    }
                }

                // long random values
                LOGGER.d("DESERIALIZATION STEP 8: " + byteInputStream.available() + " bytes remained");
                for (long v : randomLongValues) {
                    if (istream.readLong() != v) {
                        LOGGER.e("TEST FAILED ON STEP 8");
                        return;
                    }
                }

                // bytes random values
                LOGGER.d("DESERIALIZATION STEP 9: " + byteInputStream.available() + " bytes remained");
                for (byte[] v : randomBytesValues) {
                    // Arrays.equals returns true for two nulls, so arrays written as null must
                    // come back as null.
                    if (!Arrays.equals(istream.readBytes(), v)) {
                        LOGGER.e("TEST FAILED ON STEP 9");
                        return;
                    }
                }

                // String random values
                LOGGER.d("DESERIALIZATION STEP 10: " + byteInputStream.available() + " bytes remained");
                for (String v : randomStringValues) {
                    // TextUtils.equals is null-safe, so null strings must round-trip as null.
                    if (!TextUtils.equals(istream.readString(), v)) {
                        LOGGER.e("TEST FAILED ON STEP 10");
                        return;
                    }
                }

                // Zero is expected when reading consumed exactly what was written; a non-zero
                // count is logged but not treated as failure.
                LOGGER.d("DESERIALIZATION FINISHED: " + istream.available() + " bytes remained");

            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    istream.close();
                } catch (Exception ignore) {
                }
            }

            LOGGER.d("TEST PASSED");
        }


        /**
         * Round-trips a list of 256 randomly generated, possibly nested items and compares them
         * field by field.
         */
        private static void testSerializables() {
            LOGGER.d("NESTED SERIALIZATION TEST STARTED");

            final LinkedList<ItemWrapper.Item> items = new LinkedList<>();
            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            final SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);

            LOGGER.d("TEST DATA GENERATION");
            // prepare values
            for (int i = 0; i < 256; i++) {
                items.add(ItemWrapper.Item.generate());
            }

            LOGGER.d("SERIALIZATION STARTED");
            try {
                // write items
                ostream.writeSerializableList(items);

            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignore) {
                }
            }

            LOGGER.d("SERIALIZATION FINISHED: serialized " + byteOutputStream.size() + " bytes");
            LOGGER.d("DESERIALIZATION STARTED");

            // start deserialization
            final byte[] buffer = byteOutputStream.toByteArray();
            final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                // The caller chooses the container type (LinkedList) and the element class; the
                // raw cast is needed because the call's declared result does not carry the element
                // type.
                final LinkedList<ItemWrapper.Item> restoredItems = (LinkedList) istream.readSerializableList(LinkedList.class, ItemWrapper.Item.class);
                // Sizes are checked first so the index loop below cannot run past the restored
                // list.
                if (items.size() != restoredItems.size()) {
                    LOGGER.e("TEST FAILED");
                    return;
                }

                for (int i = 0; i < items.size(); i++) {
                    // The static equalsTo is used because restored elements may be null.
                    if (!ItemWrapper.Item.equalsTo(items.get(i), restoredItems.get(i))) {
                        LOGGER.e("TEST FAILED");
                        return;
                    }
                }

                LOGGER.d("DESERIALIZATION FINISHED: " + istream.available() + " bytes remained");

            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    istream.close();
                } catch (Exception ignore) {
                }
            }

            LOGGER.d("TEST PASSED");
        }

        /**
         * Groups the test item type.
         */
        private static class ItemWrapper {
            private static class Item implements SerializableItf {
                /**
                 * sNesting is raised before the checks at 474 and 481, so a top-level call sees 1,
                 * its children 2 and grandchildren 3. With a limit of 2, grandchildren get no
                 * array or list, so items nest at most three levels deep.
                 */
                private static final int MAX_NESTING = 2;
                /**
                 * Static and shared by every generate call, counting the current recursion depth.
                 */
                private static int sNesting = 0;
                private boolean mBoolValue = false;
                private byte mByteValue = 0;
                private int mIntValue = 0;
                private long mLongValue = 0;
                private String mString = null;
                private byte[] mByteArray = null;
                private Item[] mSerializableArray = null;
                private ArrayList<Item> mSerializableList = null;

                @NonNull
                private static Item generate() {
                    // The finally block undoes this increment even if generation throws, so the
                    // depth count stays correct.
                    sNesting++;

                    try {
                        final Item item = new Item();
                        item.mBoolValue = RANDOM.nextBoolean();
                        item.mByteValue = (byte) (RANDOM.nextInt() & 0xff);
                        item.mIntValue = RANDOM.nextInt();
                        item.mLongValue = RANDOM.nextLong();
                        if (RANDOM.nextBoolean()) {
                            // Math.abs of a byte gives an int from 0 to 128; a byte of -128
                            // becomes 128. A length of 0 makes an empty array, which differs from
                            // the null left when this branch is skipped.
                            item.mByteArray = new byte[Math.abs((byte) (RANDOM.nextInt() & 0xff))];
                            for (int i = 0; i < item.mByteArray.length; i++) {
                                item.mByteArray[i] = (byte) (RANDOM.nextInt() & 0xff);
                            }
                        }
                        if (RANDOM.nextBoolean()) {
                            item.mString = Uuid.genUuid();
                        }

                        // Each slot is null or a recursively generated child with equal odds, so
                        // arrays mix null and non-null elements.
                        if (RANDOM.nextBoolean() && sNesting <= MAX_NESTING) {
                            item.mSerializableArray = new Item[Math.abs((byte) (RANDOM.nextInt() & 0xff))];
                            for (int i = 0; i < item.mSerializableArray.length; i++) {
                                item.mSerializableArray[i] = RANDOM.nextBoolean() ? generate() : null;
                            }
                        }

                        if (RANDOM.nextBoolean() && sNesting <= MAX_NESTING) {
                            // Same 0-to-128 range as the array length; the list may be empty,
                            // which differs from a null list.
                            final int size = Math.abs((byte) (RANDOM.nextInt() & 0xff));
                            item.mSerializableList = new ArrayList<>();

                            for (int i = 0; i < size; i++) {
                                item.mSerializableList.add(RANDOM.nextBoolean() ? generate() : null);
                            }
                        }

                        return item;

                    } finally {
                        sNesting--;
                    }
                }

                /**
                 * The write order here defines the format; readFromStream must mirror it field for
                 * field.
                 */
                @Override
                public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
                    ostream.writeBoolean(mBoolValue);
                    ostream.writeByte(mByteValue);
                    ostream.writeInt(mIntValue);
                    ostream.writeLong(mLongValue);
                    ostream.writeString(mString);
                    ostream.writeBytes(mByteArray);
                    ostream.writeSerializableArray(mSerializableArray);
                    ostream.writeSerializableList(mSerializableList);
                }

                @Override
                public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
                    // Reads each field in the same order writeToStream wrote it.
                    mBoolValue = istream.readBoolean();
                    mByteValue = istream.readByte();
                    mIntValue = istream.readInt();
                    mLongValue = istream.readLong();
                    mString = istream.readString();
                    mByteArray = istream.readBytes();
                    mSerializableArray = istream.readSerializableArray(Item.class);
                    // Asks for an ArrayList container to match the field type; the raw cast drops
                    // the generic element type.
                    mSerializableList = (ArrayList) istream.readSerializableList(ArrayList.class, Item.class);
                }

                /**
                 * Same instance returns true at once. Otherwise every field is compared, and
                 * nested arrays and lists must agree in null-ness, length and each element,
                 * recursing through the static equalsTo so that null elements are handled.
                 */
                public boolean equalsTo(@Nullable Item item) {
                    if (item != this) {
                        if (item == null) return false;
                        if (mBoolValue != item.mBoolValue) return false;
                        if (mByteValue != item.mByteValue) return false;
                        if (mIntValue != item.mIntValue) return false;
                        if (mLongValue != item.mLongValue) return false;
                        if (!TextUtils.equals(mString, item.mString)) return false;
                        if (!Arrays.equals(mByteArray, item.mByteArray)) return false;

                        if (mSerializableArray != null && item.mSerializableArray == null)
                            return false;
                        if (mSerializableArray == null && item.mSerializableArray != null)
                            return false;
                        if (mSerializableArray != null) {
                            // Safe to read item.mSerializableArray here because the two checks
                            // above ruled out exactly one side being null.
                            if (mSerializableArray.length != item.mSerializableArray.length)
                                return false;

                            for (int i = 0; i < mSerializableArray.length; i++) {
                                if (!equalsTo(mSerializableArray[i], item.mSerializableArray[i]))
                                    return false;
                            }
                        }

                        if (mSerializableList != null && item.mSerializableList == null)
                            return false;
                        if (mSerializableList == null && item.mSerializableList != null)
                            return false;
                        if (mSerializableList != null) {
                            // Also safe because of the null-ness checks above; a length mismatch
                            // ends the comparison before indexing.
                            if (mSerializableList.size() != item.mSerializableList.size())
                                return false;
                            for (int i = 0; i < mSerializableList.size(); i++) {
                                if (!equalsTo(mSerializableList.get(i), item.mSerializableList.get(i)))
                                    return false;
                            }
                        }
                    }
                    return true;
                }


                /**
                 * Null-safe: two nulls are equal, and a null never equals a non-null item.
                 */
                public static boolean equalsTo(@Nullable Item item1, @Nullable Item item2) {
                    return (item1 != null) ? item1.equalsTo(item2) : (item2 == null);
                }
            }
        }
    }
}
