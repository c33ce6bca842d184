/*
 * Writes any supported value as an int type tag followed by its payload, and reads it back by
 * switching on that tag. Primitives, byte arrays and strings use the stream's own encodings, while
 * floats and doubles travel as their raw bit patterns. SerializableMap and SerializableStringList
 * get dedicated tags. Any other SerializableItf is preceded by its class name, so deserialize can
 * load the class before reading the object. serialize and deserialize must agree on every tag and
 * payload order.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Assert;

import java.io.IOException;

public class Serializer {
    /**
     * Each tag is below 64, so writeInt stores it in one byte; e.g. TYPE_STRING_LIST, 11, goes out
     * as 0x0B.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_BOOL = 1;
    private static final int TYPE_BYTE = 2;
    private static final int TYPE_INT = 3;
    private static final int TYPE_LONG = 4;
    private static final int TYPE_FLOAT = 5;
    private static final int TYPE_DOUBLE = 6;
    private static final int TYPE_BYTES = 7;
    private static final int TYPE_STRING = 8;
    private static final int TYPE_MAP = 9;
    private static final int TYPE_SERIALIZABLE = 10;
    private static final int TYPE_STRING_LIST = 11;

    public static void serialize(@NonNull SerializableOutputStream ostream, @Nullable Object value) throws IOException {
        if (value != null) {
            if (value instanceof Boolean) {
                ostream.writeInt(TYPE_BOOL);
                ostream.writeBoolean((boolean) value);
            } else if (value instanceof Byte) {
                ostream.writeInt(TYPE_BYTE);
                ostream.writeByte((byte) value);
            } else if (value instanceof Integer) {
                ostream.writeInt(TYPE_INT);
                ostream.writeInt((int) value);
            } else if (value instanceof Long) {
                ostream.writeInt(TYPE_LONG);
                ostream.writeLong((long) value);
            } else if (value instanceof Float) {
                ostream.writeInt(TYPE_FLOAT);
                // Float.floatToIntBits keeps the exact bits, except that all NaN values collapse
                // to one canonical NaN; deserialize rebuilds the float from those bits.
                ostream.writeInt(Float.floatToIntBits((float) value));
            } else if (value instanceof Double) {
                ostream.writeInt(TYPE_DOUBLE);
                ostream.writeLong(Double.doubleToLongBits((double) value));
            } else if (value instanceof byte[]) {
                ostream.writeInt(TYPE_BYTES);
                // A byte array is length-prefixed by writeBytes; null never reaches here, since it
                // takes the TYPE_NULL branch.
                ostream.writeBytes((byte[]) value);
            } else if (value instanceof String) {
                ostream.writeInt(TYPE_STRING);
                ostream.writeString((String) value);
            } else if (value instanceof SerializableMap) {
                // SerializableMap and SerializableStringList are tested before the general
                // SerializableItf case, so they get compact tags with no class name.
                ostream.writeInt(TYPE_MAP);
                ostream.writeSerializableObject((SerializableMap) value);
            } else if (value instanceof SerializableStringList) {
                ostream.writeInt(TYPE_STRING_LIST);
                ostream.writeSerializableObject((SerializableStringList) value);
            } else if (value instanceof SerializableItf) {
                ostream.writeInt(TYPE_SERIALIZABLE);
                // The fully qualified class name lets deserialize load the class before reading
                // the object.
                ostream.writeString(value.getClass().getName());
                ostream.writeSerializableObject((SerializableItf) value);
            } else {
                // Any other type, int arrays included, is rejected with an IOException before any
                // tag is written.
                throw new IOException("Unsupported value type: " + value.getClass().getName());
            }
        } else {
            // Null is the tag alone, with no payload.
            ostream.writeInt(TYPE_NULL);
        }
    }

    public static Object deserialize(@NonNull SerializableInputStream istream) throws IOException {
        // The tag is read with readInt to match how serialize wrote it.
        final int type = istream.readInt();
        switch (type) {
            case TYPE_NULL:
                return null;

            case TYPE_BOOL:
                return istream.readBoolean();

            case TYPE_BYTE:
                return istream.readByte();

            case TYPE_INT:
                return istream.readInt();

            case TYPE_LONG:
                return istream.readLong();

            case TYPE_FLOAT:
                return Float.intBitsToFloat(istream.readInt());

            case TYPE_DOUBLE:
                return Double.longBitsToDouble(istream.readLong());

            case TYPE_BYTES:
                return istream.readBytes();

            case TYPE_STRING:
                return istream.readString();

            case TYPE_MAP:
                return istream.readSerializableObject(SerializableMap.class);

            case TYPE_STRING_LIST:
                return istream.readSerializableObject(SerializableStringList.class);

            case TYPE_SERIALIZABLE: {
                final String serializableClassName = istream.readString();
                Class<? extends SerializableItf> serializableClass = null;
                try {
                    // Loads the class without running static initializers, using this class's own
                    // loader. asSubclass throws when the named class is not a SerializableItf, and
                    // the catch turns that into an IOException.
                    final Class<?> loadedClass =
                            Class.forName(serializableClassName, false, Serializer.class.getClassLoader());
                    serializableClass = loadedClass.asSubclass(SerializableItf.class);
                } catch (Exception ex) {
                    throw new IOException("Failed to create class object: " + serializableClassName, ex);
                }

                try {
                    // Failures while reading the object itself are also reported as IOException,
                    // carrying the original cause.
                    return istream.readSerializableObject(serializableClass);
                } catch (Exception ex) {
                    throw new IOException("Failed to read serializable" + serializableClass, ex);
                }
            }

            default:
                // An unknown tag goes to Assert.ASSERT. If that returns, the method falls through
                // and gives null without reading any payload for it.
                Assert.ASSERT("Unsupported type: " + type);
        }
        return null;
    }
}
