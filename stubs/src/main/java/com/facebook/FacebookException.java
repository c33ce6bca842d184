// Stand-in for the Facebook SDK's com.facebook.FacebookException (sign-in SDK, not available).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
