package com.telvovia.commonlib.net.http;

/**
 * PUT request with a body (which may be null).
 */
public class HttpPutRequest extends HttpRequestWithData {

    public HttpPutRequest(final String url, final HttpRequestData data) {
        super(url, data);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
