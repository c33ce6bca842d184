// Stand-in for the Singular attribution SDK's SingularConfig (com.singular.sdk): holds the settings, does nothing.
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    public final String apiKey;
    public final String secret;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withLogLevel(int level) {
        return this;
    }

    /** The handler is never called: links are not resolved. */
    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        return this;
    }
}
