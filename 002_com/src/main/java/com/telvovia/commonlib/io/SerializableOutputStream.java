/*
 * Wraps another OutputStream and adds typed writes on top of it. Raw writes, flush and close go
 * straight to the wrapped stream. writeInt and writeLong encode numbers in a variable-length
 * sign-and-magnitude form of up to five or ten bytes. Byte arrays and strings go out with a
 * writeInt length prefix, where -1 marks null. Nested SerializableItf objects get a presence
 * marker and then write themselves into this same stream, and arrays and lists write their count
 * followed by each element.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class SerializableOutputStream extends OutputStream {

    /**
     * Destination for every byte. Nothing is buffered here, and closing this stream closes it.
     */
    private final OutputStream mOutputStream;

    //====================================================================================================================
    // constructor
    //====================================================================================================================

    public SerializableOutputStream(OutputStream ostream) {
        mOutputStream = ostream;
    }

    //====================================================================================================================
    // overloads
    //====================================================================================================================

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public void close() throws IOException {
        mOutputStream.close();
    }

    @Override
    public void flush() throws IOException {
        mOutputStream.flush();
    }

    @Override
    public void write(@NonNull byte[] value) throws IOException {
        mOutputStream.write(value);
    }

    @Override
    public void write(@NonNull byte[] value, int offset, int length) throws IOException {
        mOutputStream.write(value, offset, length);
    }

    @Override
    public void write(int value) throws IOException {
        mOutputStream.write(value);
    }

    //====================================================================================================================
    // write primitives
    //====================================================================================================================

    public void writeInt(int value) throws IOException {
        //
        // First byte: continuation bit, sign bit, lowest 6 bits of the magnitude.
        // Following bytes: continuation bit, next 7 bits of the magnitude.
        //

        boolean positive = true;
        // The sign is stored apart from the magnitude, so small negative numbers stay as short as
        // small positive ones.
        if (value < 0) {
            positive = false;
            value = -value;
        }

        // Starts at the widest length and drops top bytes whose 7 bits are all zero; output byte k
        // holds magnitude bits from 7k-1 upward, and byte 0 holds the low 6. E.g. for 100, shifts
        // 27, 20 and 13 give zero and shift 6 gives 1, so two bytes remain.
        int bytesCount = 5;
        while ((((value >>> (bytesCount * 7 - 8)) & 0x7F) == 0) && (bytesCount > 1)) {
            bytesCount--;
        }

        final byte[] buff = new byte[bytesCount];
        // For 100, byte 0 is 100 & 0x3F = 0x24, which becomes 0xA4 with the continuation bit, and
        // byte 1 is 100 >>> 6 = 0x01. For -5 the single byte is 5 | 0x40 = 0x45.
        for (byte i = 0; i < bytesCount; i++) {
            if (i == 0) {
                buff[i] = (byte) (value & 0x3F);
                if (!positive) {
                    buff[i] |= 0x40;
                }
            } else {
                buff[i] = (byte) ((value >>> ((i - 1) * 7 + 6)) & 0x7F);
            }
            // Every byte but the last carries 0x80, which is how a reader knows where the number
            // ends.
            if (i < bytesCount - 1) {
                buff[i] |= 0x80;
            }
        }

        mOutputStream.write(buff);
    }

    public void writeLong(long value) throws IOException {
        //
        // Same layout as writeInt, up to 10 bytes.
        //

        boolean positive = true;
        if (value < 0) {
            positive = false;
            value = -value;
        }

        // Same trimming as writeInt over ten bytes; 6 + 9 × 7 = 69 bits cover the 64-bit
        // magnitude.
        int bytesCount = 10;
        while ((((value >>> (bytesCount * 7 - 8)) & 0x7F) == 0) && (bytesCount > 1)) {
            bytesCount--;
        }

        final byte[] buff = new byte[bytesCount];
        for (byte i = 0; i < bytesCount; i++) {
            if (i == 0) {
                buff[i] = (byte) (value & 0x3F);
                if (!positive) {
                    buff[i] |= 0x40;
                }
            } else {
                buff[i] = (byte) ((value >>> ((i - 1) * 7 + 6)) & 0x7F);
            }
            if (i < bytesCount - 1) {
                buff[i] |= 0x80;
            }
        }

        mOutputStream.write(buff);
    }

    public void writeByte(byte value) throws IOException {
        mOutputStream.write(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    /**
     * Length prefix, then the payload. A null buffer writes -1 and nothing else, and a zero size
     * writes 0 with no payload. offset and size are passed to the wrapped stream's write as they
     * are.
     */
    public void writeBytes(byte[] buffer, int offset, int size) throws IOException {
        if (buffer != null) {
            writeInt(size);
            if (size > 0) {
                mOutputStream.write(buffer, offset, size);
            }
        } else {
            writeInt(-1);
        }
    }

    /**
     * The whole-array form still reaches the -1 branch for null, because the buffer, not the size,
     * selects it.
     */
    public void writeBytes(byte[] buffer) throws IOException {
        writeBytes(buffer, 0, (buffer != null ? buffer.length : 0));
    }

    public void writeString(String value) throws IOException {
        writeString(value, "UTF-8");
    }

    /**
     * A string is written as its bytes in charset behind the same length prefix, so null becomes
     * -1. An unknown charset name makes getBytes throw UnsupportedEncodingException.
     */
    public void writeString(String string, String charset) throws IOException {
        writeBytes((string != null ? string.getBytes(charset) : null));
    }

    //====================================================================================================================
    // write objects
    //====================================================================================================================

    public void writeSerializableObject(SerializableItf serializable) throws IOException {
        // Writes marker 1 then lets the object write itself through this stream, so nested objects
        // share one byte sequence; null writes marker 0 alone.
        if (serializable != null) {
            writeInt(1);
            serializable.writeToStream(this);
        } else {
            writeInt(0);
        }
    }

    public <Item extends SerializableItf> void writeSerializableArray(Item[] array, int start, int count)
            throws IOException {
        if (array != null) {
            // Bounds are checked before anything is written, so a bad range leaves the stream
            // untouched. E.g. start 2 with count 3 on a length-4 array fails, since 5 > 4.
            if (start < 0 || count < 0 || start + count > array.length) {
                throw new IOException("Invalid bounds: [" + start + " - " + count + "]" + ", "
                        + "array length: " + array.length);
            }
            // Only the count goes out, not start. Each element carries its own presence marker, so
            // null elements are allowed.
            writeInt(count);
            for (int i = start; i < start + count; i++) {
                writeSerializableObject(array[i]);
            }
        } else {
            // -1 tells a null array apart from an empty one, which writes 0.
            writeInt(-1);
        }
    }

    public <Item extends SerializableItf> void writeSerializableArray(Item[] array) throws IOException {
        writeSerializableArray(array, 0, (array != null ? array.length : 0));
    }

    /**
     * Same layout as the array form, so the stream shows no difference between a list and an
     * array.
     */
    public <Item extends SerializableItf> void writeSerializableList(List<Item> list, int start, int count)
            throws IOException {
        if (list != null) {
            if (start < 0 || count < 0 || start + count > list.size()) {
                throw new IOException("Invalid bounds: [" + start + " - " + count + "]" + ", "
                        + "list size: " + list.size());
            }
            writeInt(count);
            for (int i = start; i < start + count; i++) {
                writeSerializableObject(list.get(i));
            }
        } else {
            writeInt(-1);
        }
    }

    public <Item extends SerializableItf> void writeSerializableList(List<Item> list) throws IOException {
        writeSerializableList(list, 0, (list != null ? list.size() : 0));
    }
}
