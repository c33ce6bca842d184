/*
 * Wraps an InputStream and decodes a compact binary format. Plain InputStream calls are passed
 * straight through. Integers use a variable-length sign-and-magnitude encoding. Byte arrays,
 * strings and collections carry an encoded length, where -1 marks null. Objects carry a 1/0
 * presence flag and then fill themselves from this stream through SerializableItf.readFromStream.
 * The collection readers build on readInt and readSerializableObject, so nested objects read
 * recursively from the same stream.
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
     * Shared result for zero-length reads, so no new array is allocated for them.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private final InputStream mInputStream;

    public SerializableInputStream(InputStream istream) {
        mInputStream = istream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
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
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return mInputStream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }

    /**
     * First byte: bit 7 means more bytes follow, bit 6 is the sign, and bits 0–5 are the low
     * magnitude bits. Each later byte adds 7 bits above those. For example, 0x41 decodes to -1,
     * and 0x81 0x01 decodes to 1 + (1 << 6) = 65. More than five bytes throws.
     */
    public int readInt() throws IOException {
        int result = 0;
        int readBytesCount = 0;
        boolean positive = true;
        int readByte = 0;
        do {
            readByte = mInputStream.read();
            if (readByte == -1) {
                throw new EOFException();
            }
            ++readBytesCount;
            if (readBytesCount == 1) {
                result = result | (readByte & 0x3F);
                positive = (readByte & 0x40) == 0;
            } else {
                result |= ((readByte & 0x7F) << (6 + 7 * (readBytesCount - 2)));
            }
            if ((readByte & 0x80) == 0) {
                // A clear continuation bit ends the number. The sign is applied to the whole
                // magnitude at the end.
                return (positive ? result : -result);
            }
        } while (readBytesCount < 5);
        throw new IOException("Number is too long");
    }

    /**
     * Same encoding as readInt but with 64-bit accumulation. The cast to long before shifting
     * keeps the high bits, and up to ten bytes are allowed.
     */
    public long readLong() throws IOException {
        long result = 0L;
        int readBytesCount = 0;
        boolean positive = true;
        int readByte = 0;
        do {
            readByte = mInputStream.read();
            if (readByte == -1) {
                throw new EOFException();
            }
            ++readBytesCount;
            if (readBytesCount == 1) {
                result = result | (readByte & 0x3F);
                positive = (readByte & 0x40) == 0;
            } else {
                result |= ((long)(readByte & 0x7F) << (6 + 7 * (readBytesCount - 2)));
            }
            if ((readByte & 0x80) == 0) {
                return (positive ? result : -result);
            }
        } while (readBytesCount < 10);
        throw new IOException("Number is too long");
    }

    /**
     * Throws EOFException at end of stream instead of returning -1.
     */
    public byte readByte() throws IOException {
        final int value = mInputStream.read();
        if (value >= 0) {
            return (byte) (value & 0xFF);
        } else {
            throw new EOFException();
        }
    }

    /**
     * Any nonzero byte reads as true.
     */
    public boolean readBoolean() throws IOException {
        return (readByte() != 0);
    }

    /**
     * Loops until the buffer is full because a single read may return fewer bytes. A zero-byte
     * read just retries, and end of stream throws.
     */
    public byte[] readRawBytes(int size) throws IOException {
        if (size > 0) {
            final byte[] buff = new byte[size];
            int readSize = 0;
            while (readSize < size) {
                final int remainedSize = size - readSize;
                final int ret = mInputStream.read(buff, readSize, remainedSize);
                if (ret > 0) {
                    readSize += ret;
                } else if (ret < 0) {
                    throw new EOFException();
                }
            }
            return buff;
        } else if (size == 0) {
            return EMPTY_BYTE_ARRAY;
        } else {
            throw new IOException("Invalid length: " + size);
        }
    }

    /**
     * Length prefix: positive reads that many bytes, 0 returns the shared empty array, -1 returns
     * null, and any other negative throws.
     */
    public byte[] readBytes() throws IOException {
        final int length = readInt();
        if (length > 0) {
            return readRawBytes(length);
        } else if (length == 0) {
            return EMPTY_BYTE_ARRAY;
        } else if (length == -1) {
            return null;
        } else {
            throw new IOException("Invalid length: " + length);
        }
    }

    /**
     * Uses the same length prefix as readBytes, then decodes the bytes with the given charset
     * name.
     */
    public String readString(String encoding) throws IOException {
        final int length = readInt();
        if (length > 0) {
            return new String(readRawBytes(length), encoding);
        } else if (length == 0) {
            return EMPTY_STRING;
        } else if (length == -1) {
            return null;
        } else {
            throw new IOException("Invalid length: " + length);
        }
    }

    public String readString() throws IOException {
        return readString("UTF-8");
    }

    /**
     * Flag 1 creates an instance through its no-argument constructor and lets it read its own
     * fields. Flag 0 returns null, and any other flag throws.
     */
    public <T extends SerializableItf> T readSerializableObject(Class<T> classObj) throws IOException {
        final int flag = readInt();
        if (flag == 1) {
            final T object = createClassInstance(classObj);
            object.readFromStream(this);
            return object;
        } else if (flag == 0) {
            return null;
        } else {
            throw new IOException("Invalid flag: " + flag);
        }
    }

    /**
     * Fills the caller's object instead of creating one. On flag 0 it returns null and leaves the
     * object untouched.
     */
    public <T extends SerializableItf> T readSerializableObject(T object) throws IOException {
        final int flag = readInt();
        if (flag == 1) {
            object.readFromStream(this);
            return object;
        } else if (flag == 0) {
            return null;
        } else {
            throw new IOException("Invalid flag: " + flag);
        }
    }

    /**
     * Writes into the caller's array from startIndex, which needs room for the encoded count. It
     * returns the number read, and both 0 and -1 count as none. Elements may be null.
     */
    public <Item extends SerializableItf> int readSerializableArray(Item[] items, int startIndex, Class<Item> itemClass) throws IOException {
        final int size = readInt();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                items[startIndex + i] = readSerializableObject(itemClass);
            }
            return size;
        } else if (size == 0 || size == -1) {
            return 0;
        } else {
            throw new IOException("Invalid length: " + size);
        }
    }

    /**
     * Creates an array of the runtime item class. A count of 0 gives an empty array, and -1 gives
     * null.
     */
    public <Item extends SerializableItf> Item[] readSerializableArray(Class<Item> itemClass) throws IOException {
        final int size = readInt();
        if (size >= 0) {
            final Item[] ret = (Item[]) Array.newInstance(itemClass, size);
            for (int i = 0; i < size; ++i) {
                ret[i] = readSerializableObject(itemClass);
            }
            return ret;
        } else if (size == -1) {
            return null;
        } else {
            throw new IOException("Invalid length: " + size);
        }
    }

    /**
     * Inserts at consecutive positions starting at startIndex, which shifts existing elements
     * right. It returns the number inserted.
     */
    public <Item extends SerializableItf> int readSerializableList(List<Item> list, int startIndex, Class<Item> itemClass) throws IOException {
        final int size = readInt();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                list.add(startIndex + i, readSerializableObject(itemClass));
            }
            return size;
        } else if (size == 0 || size == -1) {
            return 0;
        } else {
            throw new IOException("Invalid length: " + size);
        }
    }

    public <Item extends SerializableItf, ListIn extends List, ListOut extends List<Item>> ListOut readSerializableList(Class<ListIn> listClass, Class<Item> itemClass) throws IOException {
        final int size = readInt();
        if (size >= 0) {
            @SuppressWarnings("unchecked")
            ListOut list = (ArrayList.class.equals(listClass) ? (ListOut) new ArrayList<Item>(size) : (ListOut) createClassInstance(listClass));
            for (int i = 0; i < size; ++i) {
                list.add(readSerializableObject(itemClass));
            }
            return list;
        } else if (size == -1) {
            return null;
        } else {
            throw new IOException("Invalid length: " + size);
        }
    }

    /**
     * Turns reflection failures into IOException after an assertion, so callers deal only with I/O
     * errors.
     */
    private <T> T createClassInstance(@NonNull Class<T> classObj) throws IOException {
        try {
            return CommonUtils.createClassInstance(classObj);
        } catch (final NoSuchMethodException e) {
            Assert.ASSERT();
            throw new IOException("Failed to find default constructor for " + classObj, e);
        } catch (final Exception e) {
            Assert.ASSERT();
            throw new IOException("Failed to create new instance of " + classObj, e);
        }
    }
}
