/*
 * Downloads a configuration with an HTTP GET to the URL a subclass supplies, and hands the
 * response body to the subclass's createFromStream to build the AppConfiguration.
 * loadConfiguration returns the parsed object directly from executeRequest and lets any request or
 * parse exception propagate.
 */
package com.telvovia.commonlib.config;

import com.telvovia.commonlib.net.http.HttpClient;
import com.telvovia.commonlib.net.http.HttpClientRequest;

import java.io.InputStream;

public abstract class AppConfigurationFactory {

    protected abstract String getConfigurationUrl();

    protected abstract AppConfiguration createFromStream(final InputStream inputStream) throws AppConfigurationParseException;

    public AppConfiguration loadConfiguration() throws Exception {
        final HttpClient<AppConfiguration> client = new HttpClient<>();
        final HttpClientRequest.Builder builder = new HttpClientRequest.Builder();
        builder.setMethod("GET");
        builder.setUrl(getConfigurationUrl());
        final HttpClientRequest request = builder.build();
        // The anonymous parser reaches the enclosing factory through the qualified this.
        return client.executeRequest(request, new HttpClient.ResponseParser<AppConfiguration>() {
            @Override
            public AppConfiguration parseHttpClientResponse(final InputStream inputStream) throws Exception {
                return AppConfigurationFactory.this.createFromStream(inputStream);
            }
        });
    }

}
