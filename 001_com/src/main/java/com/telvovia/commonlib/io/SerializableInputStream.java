/*
 * Wraps another InputStream and passes the standard InputStream calls straight through. It adds
 * decoders for variable-length signed integers, length-prefixed byte arrays and strings, and
 * SerializableItf objects prefixed by a flag, plus arrays and lists of them. Every length prefix
 * is read by readInt, where -1 means null and 0 means empty. Objects read by class are created
 * through their no-argument constructor and then filled by their own readFromStream, which calls
 * back into this stream.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class SerializableInputStream extends InputStream {

    private static final String EMPTY_STRING = "";
    /**
     * Shared zero-length array; every length-0 read returns this same instance.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private final InputStream mInputStream;

    public SerializableInputStream(InputStream istream) {
        mInputStream = istream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    // Input stream

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped stream too.
        mInputStream.close();
    }

    @Override
    public void mark(int readLimit) {
        mInputStream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return mInputStream.read();
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        return mInputStream.read(buffer);
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        return mInputStream.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long count) throws IOException {
        return mInputStream.skip(count);
    }

    // Data

    public int readInt() throws IOException {
        // One byte layout: in the first byte, bits 0-5 hold the low six value bits, bit 6 is the
        // sign and bit 7 means another byte follows. Each later byte adds 7 bits. Example: 0x81
        // 0x02 gives 1 from the first byte, then 2<<6 = 128, so 129; a single 0x41 gives 1 with
        // the sign bit set, so -1.
        int val = 0;
        int count = 0;
        boolean isPositive = true;
        while (true) {
            int ret = mInputStream.read();
            if (ret == -1) {
                throw new EOFException();
            }

            count++;
            if (count == 1) {
                val |= (ret & 0x3F);
                isPositive = ((ret & 0x40) == 0);
            } else {
                // The second to fifth bytes shift by 6, 13, 20 and 27 bits.
                val |= ((ret & 0x7F) << (6 + ((count - 2) * 7)));
            }
            if ((ret & 0x80) == 0) {
                break;
            }
            // A fifth byte that still has the continuation bit set is rejected, so at most 5 bytes
            // are read.
            if (count >= 5) {
                throw new IOException("Number is too long");
            }
        }

        // The value is stored as sign and magnitude, so 0x40 (negative zero) reads as 0.
        return (isPositive ? val : -val);
    }

    /**
     * Same layout as readInt, but up to 10 bytes may be read before the length check fails.
     */
    public long readLong() throws IOException {
        long val = 0L;
        int count = 0;
        boolean isPositive = true;
        while (true) {
            int ret = mInputStream.read();
            if (ret == -1) {
                throw new EOFException();
            }

            count++;
            if (count == 1) {
                val |= (ret & 0x3F);
                isPositive = ((ret & 0x40) == 0);
            } else {
                // The cast to long must come before the shift; shifts here reach 62 bits, and an
                // int shift would wrap modulo 32.
                val |= ((long) (ret & 0x7F) << (6 + ((count - 2) * 7)));
            }
            if ((ret & 0x80) == 0) {
                break;
            }
            if (count >= 10) {
                throw new IOException("Number is too long");
            }
        }

        return (isPositive ? val : -val);
    }

    public byte readByte() throws IOException {
        final int val = mInputStream.read();
        // read returns 0 to 255 for a byte and -1 at end of stream.
        if (val >= 0) {
            return (byte) (val & 0xFF);
        }
        throw new EOFException();
    }

    public boolean readBoolean() throws IOException {
        // Any non-zero byte counts as true.
        return (readByte() != 0);
    }

    public byte[] readRawBytes(int length) throws IOException {
        if (length > 0) {
            byte[] buff = new byte[length];
            int read = 0;
            while (read < length) {
                // read may return fewer bytes than asked for, so the loop repeats until the buffer
                // is full. A return of 0 simply loops again.
                int ret = mInputStream.read(buff, read, (length - read));
                if (ret > 0) {
                    read += ret;
                } else if (ret < 0) {
                    throw new EOFException();
                }
            }
            return buff;
        }

        if (length == 0) {
            return EMPTY_BYTE_ARRAY;
        }

        // Only negative lengths reach this point.
        throw new IOException("Invalid length: " + length);
    }

    public byte[] readBytes() throws IOException {
        // -1 decodes to null and 0 to the shared empty array; any other negative value is an
        // error.
        int length = readInt();
        if (length > 0) {
            return readRawBytes(length);
        }
        if (length == 0) {
            return EMPTY_BYTE_ARRAY;
        }
        if (length == -1) {
            return null;
        }
        throw new IOException("Invalid length: " + length);
    }

    // Strings

    public String readString(String encoding) throws IOException {
        int length = readInt();
        if (length > 0) {
            // Decodes with the named charset; an unknown name throws UnsupportedEncodingException,
            // which is an IOException.
            return new String(readRawBytes(length), encoding);
        }
        if (length == 0) {
            return EMPTY_STRING;
        }
        if (length == -1) {
            return null;
        }
        throw new IOException("Invalid length: " + length);
    }

    public String readString() throws IOException {
        return readString("UTF-8");
    }

    // Serializable objects

    public <T extends SerializableItf> T readSerializableObject(Class<T> serializableClass) throws IOException {
        // Flag 1 means an object follows and 0 means null; any other value fails.
        int ret = readInt();
        if (ret == 1) {
            T obj = createClassInstance(serializableClass);
            obj.readFromStream(this);
            return obj;
        }
        if (ret == 0) {
            return null;
        }
        throw new IOException("Invalid flag: " + ret);
    }

    /**
     * Fills the caller's instance; on flag 0 it returns null and leaves obj unchanged.
     */
    public <T extends SerializableItf> T readSerializableObject(T obj) throws IOException {
        int ret = readInt();
        if (ret == 1) {
            obj.readFromStream(this);
            return obj;
        }
        if (ret == 0) {
            return null;
        }
        throw new IOException("Invalid flag: " + ret);
    }

    /**
     * Writes elements from index offset on, so the caller must size the array. Null and empty both
     * return 0 and cannot be told apart, and elements may themselves be null.
     */
    public <Item extends SerializableItf> int readSerializableArray(Item[] array, int offset, Class<Item> serializableClass) throws IOException {
        int length = readInt();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                array[i + offset] = readSerializableObject(serializableClass);
            }
            return length;
        }
        if ((length == 0) || (length == -1)) {
            return 0;
        }
        throw new IOException("Invalid length: " + length);
    }

    public <Item extends SerializableItf> Item[] readSerializableArray(Class<Item> serializableClass) throws IOException {
        int length = readInt();
        if (length >= 0) {
            // Creates an array of exactly the prefixed length; a length of 0 gives an empty array,
            // not null.
            Item[] array = (Item[]) Array.newInstance(serializableClass, length);
            for (int i = 0; i < length; i++) {
                array[i] = readSerializableObject(serializableClass);
            }
            return array;
        }
        if (length == -1) {
            return null;
        }
        throw new IOException("Invalid length: " + length);
    }

    public <Item extends SerializableItf> int readSerializableList(List<Item> list, int offset, Class<Item> serializableClass) throws IOException {
        int length = readInt();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // add(index, e) inserts and shifts existing elements, so offset must not exceed
                // the list's current size.
                list.add(offset + i, readSerializableObject(serializableClass));
            }
            return length;
        }
        if ((length == 0) || (length == -1)) {
            return 0;
        }
        throw new IOException("Invalid length: " + length);
    }

    public <Item extends SerializableItf, ListIn extends List, ListOut extends List<Item>> ListOut readSerializableList(
            Class<ListIn> listClass, Class<Item> serializableClass
    ) throws IOException {
        int length = readInt();
        if (length >= 0) {
            ListOut list;
            // An ArrayList gets its capacity set to the length ahead of time. Any other list class
            // must have a no-argument constructor.
            if (ArrayList.class.equals(listClass)) {
                //noinspection unchecked
                list = (ListOut) new ArrayList<Item>(length);
            } else {
                //noinspection unchecked
                list = (ListOut) createClassInstance(listClass);
            }
            for (int i = 0; i < length; i++) {
                list.add(readSerializableObject(serializableClass));
            }
            return list;
        }
        if (length == -1) {
            return null;
        }
        throw new IOException("Invalid length: " + length);
    }

    // Utils

    private <T> T createClassInstance(@NonNull Class<T> cls) throws IOException {
        try {
            // Reflection failures are rethrown as IOException, after Assert.ASSERT() is called, so
            // callers handle a single exception type.
            return CommonUtils.createClassInstance(cls);
        } catch (NoSuchMethodException e) {
            Assert.ASSERT();
            throw new IOException("Failed to find default constructor for " + cls, e);
        } catch (Exception e) {
            Assert.ASSERT();
            throw new IOException("Failed to create new instance of " + cls, e);
        }
    }
}
