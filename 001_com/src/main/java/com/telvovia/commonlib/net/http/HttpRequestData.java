/*
 * Body contract for HttpClient: isEmpty decides whether output is opened, write streams the bytes,
 * and toString feeds debug logging.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import java.io.OutputStream;

public abstract class HttpRequestData {

    protected abstract boolean isEmpty();

    protected abstract void write(final OutputStream ostream) throws Exception;

    @NonNull
    @Override
    public abstract String toString();
}
