/*
 * Abstract base for a request with a fixed URL, a mutable header map and a method name supplied by
 * a subclass; toString gives "METHOD: url".
 */
package com.telvovia.commonlib.net.http;

import java.util.HashMap;

public abstract class HttpRequest {

    private final String mUrl;
    private final HashMap<String, String> mHeaders = new HashMap<>();

    public HttpRequest(final String url) {
        super();
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public abstract String getMethod();

    public void addHeader(final String name, final String value) {
        mHeaders.put(name, value);
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String toString() {
        return "" + getMethod() + ": " + getUrl();
    }
}
