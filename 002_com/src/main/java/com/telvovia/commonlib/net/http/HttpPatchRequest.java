package com.telvovia.commonlib.net.http;

/**
 * PATCH request with a body (which may be null).
 */
public class HttpPatchRequest extends HttpRequestWithData {

    public HttpPatchRequest(final String url, final HttpRequestData data) {
        super(url, data);
    }

    @Override
    public String getMethod() {
        return "PATCH";
    }
}
