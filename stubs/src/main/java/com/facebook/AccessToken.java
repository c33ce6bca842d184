// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in SDK, not available): no-op, never a current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
