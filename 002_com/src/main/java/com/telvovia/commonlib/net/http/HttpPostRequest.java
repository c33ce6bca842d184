package com.telvovia.commonlib.net.http;

/**
 * POST request with a body (which may be null).
 */
public class HttpPostRequest extends HttpRequestWithData {

    public HttpPostRequest(final String url, final HttpRequestData data) {
        super(url, data);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
