/*
 * Adds a fixed body to HttpRequest; toString appends the body's own text in brackets, e.g. "POST:
 * u [Data: x]".
 */
package com.telvovia.commonlib.net.http;

public abstract class HttpRequestWithData extends HttpRequest {

    private final HttpRequestData mData;

    public HttpRequestWithData(final String url, final HttpRequestData data) {
        super(url);
        mData = data;
    }

    public HttpRequestData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return super.toString() + " [" + mData + "]";
    }
}
