package com.telvovia.commonlib.net.http;

/**
 * DELETE request with a body (which may be null).
 */
public class HttpDeleteRequest extends HttpRequestWithData {

    public HttpDeleteRequest(final String url, final HttpRequestData data) {
        super(url, data);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
