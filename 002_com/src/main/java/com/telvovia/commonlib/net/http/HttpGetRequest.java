package com.telvovia.commonlib.net.http;

/**
 * GET request: a URL and headers, no body.
 */
public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(final String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
