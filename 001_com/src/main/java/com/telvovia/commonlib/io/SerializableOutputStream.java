/*
 * Wraps another OutputStream and adds the library's binary encoding on top of plain byte writes.
 * Integers and longs use a variable-length sign-and-magnitude form. Every length or presence
 * prefix used by the byte, string, object, array and list writers is one of those integers, so
 * small counts take a single byte. Raw write, flush and close calls are passed straight to the
 * wrapped stream.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class SerializableOutputStream extends OutputStream {

    /**
     * Every write ends here, and closing this stream closes it too.
     */
    private final OutputStream mOutputStream;

    public SerializableOutputStream(final OutputStream ostream) {
        mOutputStream = ostream;
    }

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
    public void write(final @NonNull byte[] value) throws IOException {
        mOutputStream.write(value);
    }

    @Override
    public void write(final @NonNull byte[] value, final int offset, final int length) throws IOException {
        mOutputStream.write(value, offset, length);
    }

    @Override
    public void write(final int value) throws IOException {
        mOutputStream.write(value);
    }

    // Variable-length encoding: first byte holds 6 value bits plus a sign bit, following bytes 7 bits each,
    // high bit marks continuation
    public void writeInt(int value) throws IOException {

        // Negative input is encoded as its magnitude plus a sign bit; -100 becomes 100 with the
        // sign flag set.
        final boolean positive;
        if (value < 0) {
            positive = false;
            value = -value;
        } else {
            positive = true;
        }

        // Starts from the widest form, 5 bytes covering 6 + 4 * 7 = 34 bits, and drops the top
        // byte while its 7 payload bits are zero. Example: 100 gives zero at shifts 27, 20 and 13
        // and 1 at shift 6, so size is 2.
        int size = 5;
        while (size > 1) {
            if (((value >>> ((size * 7) - 8)) & 0x7f) == 0) {
                --size;
            } else {
                break;
            }
        }

        final byte[] bytes = new byte[size];
        for (byte i = 0; i < size; ++i) {
            // Byte 0 holds the low 6 bits with the sign in 0x40; byte i holds the 7 bits starting
            // at bit 6 + (i - 1) * 7. For 100 that is 0x24 then 0x01; for -100 it is 0x64 then
            // 0x01, before continuation bits.
            if (i == 0) {
                bytes[i] = (byte) (value & 0x3f);
                if (!positive) {
                    bytes[i] |= 0x40;
                }
            } else {
                bytes[i] = (byte) ((value >>> (6 + ((i - 1) * 7))) & 0x7f);
            }
            // Every byte but the last gets 0x80, so 100 is written as 0xA4 0x01, -100 as 0xE4
            // 0x01, 0 as 0x00 and -1 as 0x41.
            if (i < (size - 1)) {
                bytes[i] |= 0x80;
            }
        }

        mOutputStream.write(bytes);
    }

    public void writeLong(long value) throws IOException {

        final boolean positive;
        if (value < 0) {
            positive = false;
            value = -value;
        } else {
            positive = true;
        }

        // Same layout as writeInt; 10 bytes cover 6 + 9 * 7 = 69 bits, enough for 64.
        int size = 10;
        while (size > 1) {
            if (((value >>> ((size * 7) - 8)) & 0x7F) == 0) {
                --size;
            } else {
                break;
            }
        }

        final byte[] buff = new byte[size];
        for (byte i = 0; i < size; ++i) {
            if (i == 0) {
                buff[i] = (byte) (value & 0x3f);
                if (!positive) {
                    buff[i] |= 0x40;
                }
            } else {
                buff[i] = (byte) ((value >>> (6 + ((i - 1) * 7))) & 0x7f);
            }
            if (i < (size - 1)) {
                buff[i] |= 0x80;
            }
        }

        mOutputStream.write(buff);
    }

    public void writeByte(final byte value) throws IOException {
        // write(int) keeps only the low 8 bits, so negative bytes are written unchanged.
        mOutputStream.write(value);
    }

    public void writeBoolean(final boolean value) throws IOException {
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    public void writeBytes(final byte[] buffer, final int offset, final int size) throws IOException {
        // A null buffer is written as length -1 with no payload, which keeps it distinct from an
        // empty buffer of length 0.
        if (buffer != null) {
            writeInt(size);
            if (size > 0) {
                mOutputStream.write(buffer, offset, size);
            }
        } else {
            writeInt(-1);
        }
    }

    public void writeBytes(final byte[] buffer) throws IOException {
        writeBytes(buffer, 0, (buffer != null) ? buffer.length : 0);
    }

    public void writeString(final String string) throws IOException {
        writeString(string, "UTF-8");
    }

    public void writeString(final String string, final String encoding) throws IOException {
        // The prefix is the encoded byte count, not the character count: in UTF-8, "é" is written
        // as length 2 followed by two bytes.
        writeBytes(string != null ? string.getBytes(encoding) : null);
    }

    public void writeSerializableObject(final SerializableItf serializable) throws IOException {
        // A presence flag of 1 or 0 comes before the object's own data, so a reader knows whether
        // to parse it.
        if (serializable != null) {
            writeInt(1);
            serializable.writeToStream(this);
        } else {
            writeInt(0);
        }
    }

    public <Item extends SerializableItf> void writeSerializableArray(final Item[] array, final int start, final int count) throws IOException {
        if (array != null) {
            // Bounds are checked before anything is written, so a bad range leaves the stream
            // untouched; start 2 with count 3 on a length-4 array throws because 5 > 4.
            if ((start < 0) || (count < 0) || ((start + count) > array.length)) {
                throw new IOException("Invalid bounds: [" + start + " - " + count + "], array length: " + array.length);
            }
            writeInt(count);
            for (int i = start; i < (start + count); ++i) {
                // Null elements are written as flag 0 and do not fail.
                writeSerializableObject(array[i]);
            }
        } else {
            writeInt(-1);
        }
    }

    public <Item extends SerializableItf> void writeSerializableArray(final Item[] array) throws IOException {
        writeSerializableArray(array, 0, (array != null ? array.length : 0));
    }

    public <Item extends SerializableItf> void writeSerializableList(final List<Item> list, final int start, final int count) throws IOException {
        if (list != null) {
            if ((start < 0) || (count < 0) || ((start + count) > list.size())) {
                throw new IOException("Invalid bounds: [" + start + " - " + count + "], list size: " + list.size());
            }
            writeInt(count);
            for (int i = start; i < (start + count); ++i) {
                writeSerializableObject(list.get(i));
            }
        } else {
            // A null list uses the same -1 marker as null arrays and byte buffers.
            writeInt(-1);
        }
    }

    public <Item extends SerializableItf> void writeSerializableList(final List<Item> list) throws IOException {
        writeSerializableList(list, 0, (list != null ? list.size() : 0));
    }
}
