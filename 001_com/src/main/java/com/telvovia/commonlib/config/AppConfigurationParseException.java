package com.telvovia.commonlib.config;

/**
 * A downloaded configuration could not be turned into an AppConfiguration.
 */
public class AppConfigurationParseException extends Exception {

    public AppConfigurationParseException(final Throwable cause) {
        super(cause);
    }
}
