/*
 * Forwards every write, flush and close to the wrapped stream and counts the bytes passed through,
 * which HttpClient reads to report upload progress.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public class HttpClientOutputStream extends OutputStream {

    private OutputStream mOutputStream = null;
    private long mBytesWritten = 0;

    public HttpClientOutputStream(final OutputStream ostream) {
        super();
        mOutputStream = ostream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }
    
    public long getBytesWritten() {
        return mBytesWritten;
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
        mBytesWritten += value.length;
    }

    @Override
    public void write(@NonNull byte[] value, final int off, final int len) throws IOException {
        mOutputStream.write(value, off, len);
        // Only a positive length is added; a zero-length write leaves the count unchanged.
        if (len > 0) {
            mBytesWritten += len;
        }
    }

    @Override
    public void write(final int value) throws IOException {
        mOutputStream.write(value);
        mBytesWritten++;
    }
}
