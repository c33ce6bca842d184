/*
 * Defines a contract for objects that write their fields to a SerializableOutputStream and read
 * them back from a SerializableInputStream. It adds static helpers that turn such objects into
 * byte arrays or Base64 strings and back, copy them by a round trip, and compare them by their
 * encoded bytes. A version-byte pair lets a format reject versions it does not know when reading.
 * A nested test class writes primitives, byte arrays, strings and a tree of randomly built items
 * into one stream, reads them back in the same order, and logs a pass or the first failing step.
 */
package com.telvovia.commonlib.io;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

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
 * Implementers must read values in exactly the order and with the same types their writer emitted
 * them, because the readers in this file consume values strictly in write order.
 */
public interface SerializableItf {

    /**
     * Writes this object's state; the matching readFromStream has to consume exactly what this
     * method produces.
     */
    void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException;
    /**
     * Restores state into this instance from the stream, mirroring writeToStream step for step.
     */
    void readFromStream(@NonNull SerializableInputStream istream) throws IOException;


    /**
     * Stateless helpers that wrap in-memory byte streams around the serializable streams so
     * callers can work with byte arrays and strings.
     */
    class Utils {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // VERSION SERIALIZATION
    public static void serializeDataFormatVersion(SerializableOutputStream ostream,
                                                  byte version) throws IOException {
        // Writes one byte; a reader must call deserializeDataFormatVersion at the same position
        // before reading any versioned fields.
        ostream.writeByte(version);
    }

    public static byte deserializeDataFormatVersion(SerializableInputStream istream,
                                                    byte...supportedVersions) throws IOException {
        // Consumes the version byte even when it is rejected, so the stream cannot be reused at
        // its old position after a failure.
        byte version = istream.readByte();
        // Linear scan of the accepted versions; for example, accepted (1, 2) with a stored 2
        // returns 2 on the second pass.
        for (byte supportedVersion: supportedVersions) {
            if (supportedVersion == version) {
                return version;
            }
        }

        // Reached when no accepted version matches, including when the varargs list is empty, so
        // with no accepted versions every stream fails.
        throw new IOException("Unsupported version: " + version);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    // SERIALIZATION

    public static byte[] serializeObject(SerializableItf serializable) throws IOException {
        // ByteArrayOutputStream keeps its contents after close, so the bytes can still be taken
        // once the wrapping stream has been closed in the finally block.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);
        try {
            ostream.writeSerializableObject(serializable);
        } finally {
            // Close errors are swallowed so they never hide an exception thrown by the write
            // itself.
            try {
                ostream.close();
            } catch (final Exception ignored) {
            }
        }
        return byteOutputStream.toByteArray();
    }

    public static <T extends SerializableItf> T deserializeObject(T serializable,
                                                                  byte[] buffer,
                                                                  int offset) throws IOException {
        // Reads from offset to the end of the buffer; a 10-byte buffer with offset 3 exposes 7
        // bytes, so offset must lie within the buffer.
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, offset, buffer.length - offset);
        SerializableInputStream istream = new SerializableInputStream(byteInputStream);
        try {
            // Fills the caller's existing instance rather than naming a class, and returns
            // whatever readSerializableObject gives back for it.
            return istream.readSerializableObject(serializable);
        } finally {
            try {
                istream.close();
            } catch (final Exception ignored) {}
        }
    }

    public static <T extends SerializableItf> T deserializeObject(Class<T> serializableClass,
                                                                  byte[] buffer,
                                                                  int offset) throws IOException {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, offset, buffer.length - offset);
        SerializableInputStream istream = new SerializableInputStream(byteInputStream);
        try {
            // Same as the instance overload, but the stream is given only the class and decides
            // how the result object is obtained.
            return istream.readSerializableObject(serializableClass);
        } finally {
            try {
                istream.close();
            } catch (final Exception ignored) {}
        }
    }

    public static String serializeObjectToString(SerializableItf serializable) throws IOException {
        // Android's Base64.DEFAULT adds line breaks to long output; the decoding overloads below
        // use the same flag, so those strings read back correctly.
        return Base64.encodeToString(serializeObject(serializable), Base64.DEFAULT);
    }

    public static <T extends SerializableItf> T deserializeObject(T serializable,
                                                                  String buffer) throws IOException {
        // Decodes the whole string and starts at offset 0; malformed Base64 fails in Base64.decode
        // before any object reading starts.
        return deserializeObject(serializable, Base64.decode(buffer, Base64.DEFAULT), 0);
    }

    public static <T extends SerializableItf> T deserializeObject(Class<T> serializableClass,
                                                                  String buffer) throws IOException {
        return deserializeObject(serializableClass, Base64.decode(buffer, Base64.DEFAULT), 0);
    }

    public static <T extends SerializableItf> T duplicateObject(T serializable) throws IOException {
        // Deep copy by a round trip through bytes, using the runtime class so subclasses are
        // rebuilt as themselves; a null input gives null without any serialization.
        return (serializable != null ? deserializeObject((Class<T>)serializable.getClass(), serializeObject(serializable), 0) : null);
    }

    public static boolean equals(SerializableItf serializable1, SerializableItf serializable2) {
        // Two nulls are equal and a null never equals a non-null, so the byte comparison below
        // only runs for two real objects.
        if ((serializable1 == null) || (serializable2 == null)) {
            return ((serializable1 == null) && (serializable2 == null));
        }

        try {
            // Equality means identical encodings, so two objects are equal only if every written
            // field, in order, produces the same bytes.
            final byte[] buffer1 = serializeObject(serializable1);
            final byte[] buffer2 = serializeObject(serializable2);
            return (Arrays.equals(buffer1, buffer2));
        } catch (Exception ignored) {
            // Any failure while encoding either object makes them count as unequal instead of
            // propagating.
            return false;
        }
    }

}


// TEST
    class UnitTest {

        /**
         * Unseeded, so each run uses different data and a failing run cannot be replayed with the
         * same values.
         */
        private static final Random RANDOM = new Random();
        private static final Log.Logger LOGGER = new Log.Logger(UnitTest.class);


        /**
         * Runs the flat primitive round trip first, then the nested object round trip; each logs
         * its own pass or failure.
         */
        public static void runTests() {
            testPrimitives();
            testSerializables();
        }

        /**
         * Writes every value group into one stream in a fixed order, then reads the same groups
         * back in that order, stopping at the first mismatch.
         */
        private static void testPrimitives() {
            LOGGER.d("PRIMITIVES SERIALIZATION TEST STARTED");

            // Boolean.TRUE and Boolean.FALSE are unboxed into the primitive array.
            final boolean[] boolValues = new boolean[] {
                    Boolean.TRUE, Boolean.FALSE
            };

            // Boundary and mid-range values; Byte.MIN_VALUE / 2 is the int constant -64, which
            // fits in a byte, so no cast is needed.
            final byte[] byteValues = new byte[] {
                    Byte.MIN_VALUE, (Byte.MIN_VALUE / 2), (byte) -1, (byte) 0, (byte) 1, (Byte.MAX_VALUE / 2), Byte.MAX_VALUE
            };

            // Covers the limits of byte, short and int, so any width-dependent encoding of ints is
            // exercised at every boundary.
            final int[] intValues = new int[] {
                    Integer.MIN_VALUE,
                    Integer.MIN_VALUE / 2,
                    Short.MIN_VALUE,
                    (Short.MIN_VALUE / 2),
                    Byte.MIN_VALUE,
                    (Byte.MIN_VALUE / 2),
                    (byte) -1,
                    (byte) 0,
                    (byte) 1,
                    (Byte.MAX_VALUE / 2),
                    Byte.MAX_VALUE,
                    (Short.MAX_VALUE / 2),
                    Short.MAX_VALUE,
                    Integer.MAX_VALUE / 2,
                    Integer.MAX_VALUE
            };

            // Same idea widened to long, adding its own extremes to the byte, short and int
            // limits.
            final long[] longValues = new long[] {
                    Long.MIN_VALUE,
                    (Long.MIN_VALUE / 2),
                    Integer.MIN_VALUE,
                    (Integer.MIN_VALUE / 2),
                    Short.MIN_VALUE,
                    (Short.MIN_VALUE / 2),
                    Byte.MIN_VALUE,
                    (Byte.MIN_VALUE / 2),
                    (byte) -1,
                    (byte) 0,
                    (byte) 1,
                    (Byte.MAX_VALUE / 2),
                    Byte.MAX_VALUE,
                    (Short.MAX_VALUE / 2),
                    Short.MAX_VALUE,
                    Integer.MAX_VALUE / 2,
                    Integer.MAX_VALUE,
                    Long.MAX_VALUE / 2,
                    Long.MAX_VALUE
            };

            // Random bulk data: 10240 booleans, 20480 bytes, 40960 ints, 81920 longs, 1024 byte
            // arrays of 1024 bytes each, and 1024 strings.
            final boolean[] randomBoolValues = new boolean[10 * 1024];
            final byte[] randomByteValues = new byte[20 * 1024];
            final int[] randomIntValues = new int[40 * 1024];
            final long[] randomLongValues = new long[80 * 1024];
            final byte[][] randomBytesValues = new byte[1024][1024];
            final String[] randomStringValues = new String[1024];

            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);

            LOGGER.d("TEST DATA GENERATION");
            for (int i = 0; i < randomBoolValues.length; ++i) {
                randomBoolValues[i] = RANDOM.nextBoolean();
            }
            for (int i = 0; i < randomByteValues.length; ++i) {
                // Masking and casting keeps the low 8 bits, so every byte value from -128 to 127
                // can occur.
                randomByteValues[i] = (byte)(RANDOM.nextInt() & 0xFF);
            }
            for (int i = 0; i < randomIntValues.length; ++i) {
                randomIntValues[i] = RANDOM.nextInt();
            }
            for (int i = 0; i < randomLongValues.length; ++i) {
                randomLongValues[i] = RANDOM.nextLong();
            }
            for (int i = 0; i < randomBytesValues.length; ++i) {
                // Roughly half the rows are replaced by null so that null byte arrays go through
                // the round trip alongside full ones.
                boolean generate = RANDOM.nextBoolean();
                if (generate) {
                    for (int j = 0; j < randomBytesValues[i].length; ++j) {
                        randomBytesValues[i][j] = (byte)(RANDOM.nextInt() & 0xFF);
                    }
                } else {
                    randomBytesValues[i] = null;
                }
            }
            for (int i = 0; i < randomStringValues.length; ++i) {
                // Roughly half the strings are null, which mixes null and non-null strings in one
                // run.
                randomStringValues[i] = (RANDOM.nextBoolean() ? Uuid.genUuid() : null);
            }


            LOGGER.d("SERIALIZATION STARTED");
            try {
                {
                    for (boolean value: boolValues) {
                        ostream.writeBoolean(value);
                    }
                    // Each log prints the cumulative size of the buffer, so the growth of each
                    // step is the difference from the previous log.
                    LOGGER.d("SERIALIZATION STEP 1: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (byte value: byteValues) {
                        ostream.writeByte(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 2: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (int value: intValues) {
                        ostream.writeInt(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 3: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (long value: longValues) {
                        ostream.writeLong(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 4: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (boolean value: randomBoolValues) {
                        ostream.writeBoolean(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 5: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (byte value: randomByteValues) {
                        ostream.writeByte(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 6: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (int value: randomIntValues) {
                        ostream.writeInt(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 7: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (long value: randomLongValues) {
                        ostream.writeLong(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 8: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (byte[] value: randomBytesValues) {
                        ostream.writeBytes(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 9: serialized " + byteOutputStream.size() + " bytes");
                }
                {
                    for (String value: randomStringValues) {
                        ostream.writeString(value);
                    }
                    LOGGER.d("SERIALIZATION STEP 10: serialized " + byteOutputStream.size() + " bytes");
                }

            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                // Returns before deserialization; the finally block still closes the output
                // stream.
                return;
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignored) {
                }
            }
            LOGGER.d("SERIALIZATION FINISHED: serialized " + byteOutputStream.size() + " bytes");


            LOGGER.d("DESERIALIZATION STARTED");
            // The whole buffer is read back from position 0, the same point at which writing
            // began.
            final byte[] buffer = byteOutputStream.toByteArray();
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                {
                    // available() shows how many bytes are left before each group, which helps
                    // locate a group that consumed the wrong number of bytes.
                    LOGGER.d("DESERIALIZATION STEP 1: " + byteInputStream.available() + " bytes remained");
                    for (boolean value: boolValues) {
                        // Reads must follow the write order exactly; a single misaligned read
                        // makes every later group fail as well.
                        boolean restoredValue = istream.readBoolean();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 1");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 2: " + byteInputStream.available() + " bytes remained");
                    for (byte value: byteValues) {
                        byte restoredValue = istream.readByte();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 2");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 3: " + byteInputStream.available() + " bytes remained");
                    for (int value: intValues) {
                        int restoredValue = istream.readInt();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 3");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 4: " + byteInputStream.available() + " bytes remained");
                    for (long value: longValues) {
                        long restoredValue = istream.readLong();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 4");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 5: " + byteInputStream.available() + " bytes remained");
                    for (boolean value: randomBoolValues) {
                        boolean restoredValue = istream.readBoolean();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 5");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 6: " + byteInputStream.available() + " bytes remained");
                    for (byte value: randomByteValues) {
                        byte restoredValue = istream.readByte();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 6");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 7: " + byteInputStream.available() + " bytes remained");
                    for (int value: randomIntValues) {
                        int restoredValue = istream.readInt();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 7");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 8: " + byteInputStream.available() + " bytes remained");
                    for (long value: randomLongValues) {
                        long restoredValue = istream.readLong();
                        if (restoredValue != value) {
                            LOGGER.e("TEST FAILED ON STEP 8");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 9: " + byteInputStream.available() + " bytes remained");
                    for (byte[] value: randomBytesValues) {
                        byte[] restoredValue = istream.readBytes();
                        // Arrays.equals counts two nulls as equal, so a null row written as null
                        // passes.
                        if (!Arrays.equals(restoredValue, value)) {
                            LOGGER.e("TEST FAILED ON STEP 9");
                            return;
                        }
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION STEP 10: " + byteInputStream.available() + " bytes remained");
                    for (String value: randomStringValues) {
                        String restoredValue = istream.readString();
                        // TextUtils.equals is null-aware, so a null string must come back as null.
                        if (!TextUtils.equals(restoredValue, value)) {
                            LOGGER.e("TEST FAILED ON STEP 10");
                            return;
                        }
                    }
                }
                {
                    // On success this should report 0; any leftover means the readers consumed
                    // fewer bytes than the writers produced.
                    LOGGER.d("DESERIALIZATION FINISHED: " + istream.available() + " bytes remained");
                }
            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    istream.close();
                } catch (Exception ignored) {
                }
            }

            LOGGER.d("TEST PASSED");
        }


        /**
         * Builds 256 random item trees, writes them as one list, reads them back as a LinkedList
         * and compares each pair recursively.
         */
        private static void testSerializables() {
            LOGGER.d("NESTED SERIALIZATION TEST STARTED");

            final LinkedList<ItemWrapper.Item> items = new LinkedList<>();

            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);

            LOGGER.d("TEST DATA GENERATION");
            for (int i = 0; i < 256; ++i) {
                // Each generate call at the top level may produce nested arrays and lists of
                // further items.
                items.add(ItemWrapper.Item.generate());
            }

            LOGGER.d("SERIALIZATION STARTED");
            try {
                // The whole list, including its nested items, goes into one stream in a single
                // call.
                ostream.writeSerializableList(items);
            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignored) {
                }
            }
            LOGGER.d("SERIALIZATION FINISHED: serialized " + byteOutputStream.size() + " bytes");


            LOGGER.d("DESERIALIZATION STARTED");
            final byte[] buffer = byteOutputStream.toByteArray();
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            SerializableInputStream istream = new SerializableInputStream(byteInputStream);
            try {
                // Asks for a LinkedList holding Item elements; the raw cast is needed because the
                // call's return type does not carry the element type.
                LinkedList<ItemWrapper.Item> restoredItems = (LinkedList)istream.readSerializableList(LinkedList.class, ItemWrapper.Item.class);

                // A length mismatch fails at once, before any element is compared.
                if (items.size() != restoredItems.size()) {
                    LOGGER.e("TEST FAILED");
                    return;
                }

                // get(i) on a LinkedList walks from one end, so this loop grows quadratically with
                // the list size; with 256 items that stays small.
                for (int i = 0; i < items.size(); ++i) {
                    if (!ItemWrapper.Item.equalsTo(items.get(i), restoredItems.get(i))) {
                        LOGGER.e("TEST FAILED");
                        return;
                    }
                }
                {
                    LOGGER.d("DESERIALIZATION FINISHED: " + istream.available() + " bytes remained");
                }
            } catch (Exception e) {
                LOGGER.e("TEST FAILED", e);
                return;
            } finally {
                try {
                    istream.close();
                } catch (Exception ignored) {
                }
            }

            LOGGER.d("TEST PASSED");
        }

        private static class ItemWrapper {

            /**
             * Test payload that uses every kind of write: primitives, a string, a byte array, an
             * item array and an item list, any of which may be null or nested.
             */
            private static class Item implements SerializableItf {

                //////////////////////////////////////////////////////////////////////////////////////////////
                // CONSTANTS
                private final static int MAX_NESTING = 2;


                ///////////////////////////////////////////////////////////////////////////
                // MEMBERS
                private boolean mBoolValue = false;
                private byte mByteValue = 0;
                private int mIntValue = 0;
                private long mLongValue = 0;
                private String mString = null;
                private byte[] mByteArray = null;
                private Item[] mSerializableArray = null;
                /**
                 * Declared as ArrayList because readFromStream asks the stream for an ArrayList
                 * when restoring it.
                 */
                private ArrayList<Item> mSerializableList = null;

                // TEST
                private static int sNesting = 0;


                //////////////////////////////////////////////////////////////////////////////////////////////
                // CONSTRUCTORS
                private Item() {
                }

                //////////////////////////////////////////////////////////////////////////////////////////////
                // TEST
                @NonNull
                private static Item generate() {
                    // sNesting counts active generate calls and is shared across all of them; the
                    // top item sees 1, its children 2 and their children 3. Children are created
                    // only while the count is at most 2, so a tree has at most three levels.
                    ++sNesting;
                    try {
                        final Item item = new Item();
                        item.mBoolValue = RANDOM.nextBoolean();
                        item.mByteValue = (byte)(RANDOM.nextInt() & 0xFF);
                        item.mIntValue = RANDOM.nextInt();
                        item.mLongValue = RANDOM.nextLong();

                        {
                            if (RANDOM.nextBoolean()) {
                                // The random byte becomes an int before Math.abs, so -128 gives
                                // 128 and lengths range from 0 to 128.
                                item.mByteArray = new byte[Math.abs((byte)(RANDOM.nextInt() & 0xFF))];
                                for (int i = 0; i < item.mByteArray.length; ++i) {
                                    item.mByteArray[i] =  (byte)(RANDOM.nextInt() & 0xFF);
                                }
                            }
                        }
                        {
                            if (RANDOM.nextBoolean()) {
                                item.mString = Uuid.genUuid();
                            }
                        }
                        if (RANDOM.nextBoolean()) {
                            if (sNesting <= MAX_NESTING) {
                                {
                                    // Elements are null about half the time, so null entries
                                    // inside arrays are written and read as well.
                                    item.mSerializableArray = new Item[Math.abs((byte)(RANDOM.nextInt() & 0xFF))];
                                    for (int i = 0; i < item.mSerializableArray.length; ++i) {
                                        item.mSerializableArray[i] = (RANDOM.nextBoolean() ? generate() : null);
                                    }
                                }
                            }
                        }
                        if (RANDOM.nextBoolean()) {
                            if (sNesting <= MAX_NESTING) {
                                // Same 0 to 128 size rule as the arrays; null entries are added
                                // too, so the list can hold nulls.
                                final int size = Math.abs((byte)(RANDOM.nextInt() & 0xFF));
                                item.mSerializableList = new ArrayList<>();
                                for (int i = 0; i < size; ++i) {
                                    item.mSerializableList.add((RANDOM.nextBoolean() ? generate() : null));
                                }
                            }
                        }

                        return item;

                    } finally {
                        // The decrement sits in finally so the depth counter is restored even if
                        // generation throws partway through.
                        --sNesting;
                    }
                }

                //////////////////////////////////////////////////////////////////////////////////////////////
                // SERIALIZABLE
                @Override
                public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
                    // This order defines the format; readFromStream below has to match it field
                    // for field.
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
                    // Mirrors writeToStream exactly: a reordered or skipped read would shift every
                    // later field.
                    mBoolValue = istream.readBoolean();
                    mByteValue = istream.readByte();
                    mIntValue = istream.readInt();
                    mLongValue = istream.readLong();
                    mString = istream.readString();
                    mByteArray = istream.readBytes();
                    mSerializableArray = istream.readSerializableArray(Item.class);
                    // The raw cast is needed because readSerializableList returns a list whose
                    // element type is not known at compile time.
                    mSerializableList = (ArrayList)istream.readSerializableList(ArrayList.class, Item.class);
                }

                //////////////////////////////////////////////////////////////////////////////////////////////
                // EQUALS
                public boolean equalsTo(Item item) {
                    // The same instance is equal to itself at once; otherwise every field is
                    // compared in write order, stopping at the first difference.
                    if (item != this) {
                        if (item == null) {
                            return false;
                        }

                        if (mBoolValue != item.mBoolValue) {
                            return false;
                        }
                        if (mByteValue != item.mByteValue) {
                            return false;
                        }
                        if (mIntValue != item.mIntValue) {
                            return false;
                        }
                        if (mLongValue != item.mLongValue) {
                            return false;
                        }
                        if (!TextUtils.equals(mString, item.mString)) {
                            return false;
                        }
                        if (!Arrays.equals(mByteArray, item.mByteArray)) {
                            return false;
                        }
                        // Exactly one side having a null array means unequal; the two checks
                        // together leave both null or both present.
                        if ((mSerializableArray != null) && (item.mSerializableArray == null)) {
                            return false;
                        }
                        if ((mSerializableArray == null) && (item.mSerializableArray != null)) {
                            return false;
                        }
                        if (mSerializableArray != null) {
                            // Lengths are compared first, so the indexed loop below never runs
                            // past the other array.
                            if (mSerializableArray.length != item.mSerializableArray.length) {
                                return false;
                            }
                            for (int i = 0; i < mSerializableArray.length; ++i) {
                                // The static overload is used so null elements compare correctly:
                                // null matches only null.
                                if (!equalsTo(mSerializableArray[i], item.mSerializableArray[i])) {
                                    return false;
                                }
                            }
                        }
                        // Same null matching for the lists as for the arrays above.
                        if ((mSerializableList != null) && (item.mSerializableList == null)) {
                            return false;
                        }
                        if ((mSerializableList == null) && (item.mSerializableList != null)) {
                            return false;
                        }
                        if (mSerializableList != null) {
                            if (mSerializableList.size() != item.mSerializableList.size()) {
                                return false;
                            }
                            for (int i = 0; i < mSerializableList.size(); ++i) {
                                // Recurses element by element, so whole nested trees are compared,
                                // up to the depth that generate allows.
                                if (!equalsTo(mSerializableList.get(i), item.mSerializableList.get(i))) {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
                }

                public static boolean equalsTo(Item item1, Item item2) {
                    // A null first argument is equal only to a null second; otherwise the instance
                    // comparison handles the rest, including a null second argument.
                    return (item1 != null ? item1.equalsTo(item2) : item2 == null);
                }

            }
        }

    }
// END OF TEST


}
