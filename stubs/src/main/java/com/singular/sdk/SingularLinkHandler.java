// Stand-in for the Singular attribution SDK's SingularLinkHandler callback (com.singular.sdk).
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
