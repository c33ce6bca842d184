/*
 * Wraps a stream and adds the bytes that each read or skip actually consumed to a running total.
 * Other threads can poll that total while one thread reads. The count only grows: available and
 * close leave it alone.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts bytes read from the wrapped stream so download progress can be read while reading.
 */
public class HttpClientInputStream extends InputStream {

    private final InputStream mInputStream;
    /**
     * Volatile because it is written by the reading thread and read by whoever polls getBytesRead.
     */
    private volatile long mBytesRead = 0;

    public HttpClientInputStream(final InputStream istream) {
        super();
        mInputStream = istream;
    }

    public long getBytesRead() {
        return mBytesRead;
    }

    @Override
    public int read() throws IOException {
        final int value = mInputStream.read();
        // At end of stream read() returns -1, so only a real byte is counted.
        if (value >= 0) {
            mBytesRead++;
        }
        return value;
    }

    @Override
    public int read(@NonNull final byte[] buffer) throws IOException {
        // Goes through the three-argument read so the counting is done in one place.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(@NonNull final byte[] buffer, final int off, final int len) throws IOException {
        final int count = mInputStream.read(buffer, off, len);
        // count is -1 at end of stream and 0 when len is 0; neither adds anything.
        if (count > 0) {
            mBytesRead += count;
        }
        return count;
    }

    @Override
    public long skip(final long n) throws IOException {
        // Skipped bytes were passed over in the stream, so they count as consumed.
        final long skipped = mInputStream.skip(n);
        if (skipped > 0) {
            mBytesRead += skipped;
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }
}
