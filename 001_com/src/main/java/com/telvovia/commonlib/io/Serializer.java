/*
 * Writes a supported value as a type tag followed by its payload, and reads such tagged values
 * back, so a container such as SerializableMap can store mixed types in one stream. The tag and
 * the numeric payloads go through the variable-length integer encoding of the stream classes.
 * Nested maps and string lists get their own tags. Any other SerializableItf carries its class
 * name, so deserialize can load the class again.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Assert;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Serializer {

    /**
     * Limits which ints may hold a tag, checked at build time only, since source retention leaves
     * nothing at run time.
     */
    @IntDef({
            TYPE_NULL,
            TYPE_BOOL,
            TYPE_BYTE,
            TYPE_INT,
            TYPE_LONG,
            TYPE_FLOAT,
            TYPE_DOUBLE,
            TYPE_BYTES,
            TYPE_STRING,
            TYPE_MAP,
            TYPE_SERIALIZABLE,
            TYPE_STRING_LIST
    })
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
    }

    // Don't change those entities!
    private static final int TYPE_NULL = 0;
    /**
     * Tags are stored in streams, so renumbering one would make existing data read back as a
     * different type.
     */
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

    public static void serialize(final @NonNull SerializableOutputStream ostream, final @Nullable Object value) throws IOException {
        if (value != null) {
            if (value instanceof Boolean) {
                ostream.writeInt(TYPE_BOOL);
                ostream.writeBoolean((Boolean) value);
            } else if (value instanceof Byte) {
                ostream.writeInt(TYPE_BYTE);
                ostream.writeByte((Byte) value);
            } else if (value instanceof Integer) {
                ostream.writeInt(TYPE_INT);
                ostream.writeInt((Integer) value);
            } else if (value instanceof Long) {
                ostream.writeInt(TYPE_LONG);
                ostream.writeLong((Long) value);
            } else if (value instanceof Float) {
                ostream.writeInt(TYPE_FLOAT);
                // Floats and doubles are stored as their raw bit patterns, so -0.0 and infinities
                // come back exactly; the bits go through the same variable-length encoding as any
                // int.
                ostream.writeInt(Float.floatToIntBits((Float) value));
            } else if (value instanceof Double) {
                ostream.writeInt(TYPE_DOUBLE);
                ostream.writeLong(Double.doubleToLongBits((Double) value));
            } else if (value instanceof byte[]) {
                ostream.writeInt(TYPE_BYTES);
                ostream.writeBytes((byte[]) value);
            } else if (value instanceof String) {
                ostream.writeInt(TYPE_STRING);
                ostream.writeString((String) value);
            } else if (value instanceof SerializableMap) {
                ostream.writeInt(TYPE_MAP);
                ostream.writeSerializableObject((SerializableMap) value);
            } else if (value instanceof SerializableStringList) {
                ostream.writeInt(TYPE_STRING_LIST);
                ostream.writeSerializableObject((SerializableStringList) value);
            } else if (value instanceof SerializableItf) {
                ostream.writeInt(TYPE_SERIALIZABLE);
                // The fully qualified name is what deserialize passes to Class.forName, so
                // renaming or moving such a class stops older data from reading.
                final String serializableClassName = value.getClass().getName();
                ostream.writeString(serializableClassName);
                ostream.writeSerializableObject((SerializableItf) value);
            } else {
                // No tag is written for such a value; the exception aborts the enclosing write.
                throw new IOException("Unsupported value type: " + value.getClass().getName());
            }
        } else {
            // A null value is just the tag, with no payload.
            ostream.writeInt(TYPE_NULL);
        }
    }

    public static Object deserialize(final @NonNull SerializableInputStream istream) throws IOException {
        // Each case reads exactly the payload that its serialize branch wrote, in the same order.
        @Type final int type = istream.readInt();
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
                // Maps and string lists are read into their known classes without a class name.
                return istream.readSerializableObject(SerializableMap.class);
            case TYPE_SERIALIZABLE: {
                final String serializableClassName = istream.readString();
                Class<? extends SerializableItf> serializableClass = null;
                try {
                    // Passing false loads the class without running its static initializers.
                    // asSubclass throws ClassCastException if the class does not implement
                    // SerializableItf, and either failure becomes an IOException.
                    final Class<?> rawClass = Class.forName(serializableClassName, false, Serializer.class.getClassLoader());
                    serializableClass = rawClass.asSubclass(SerializableItf.class);
                } catch (Exception e) {
                    throw new IOException("Failed to create class object: " + serializableClassName, e);
                }
                try {
                    return istream.readSerializableObject(serializableClass);
                } catch (Exception e) {
                    throw new IOException("Failed to read serializable" + serializableClass, e);
                }
            }
            case TYPE_STRING_LIST:
                return istream.readSerializableObject(SerializableStringList.class);
            default:
                // An unknown tag is reported through Assert.ASSERT and yields null.
                Assert.ASSERT("Unsupported type: " + type);
                return null;
        }
    }
}
