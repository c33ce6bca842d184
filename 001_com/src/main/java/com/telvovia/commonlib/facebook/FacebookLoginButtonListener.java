/*
 * Outcome callbacks that a login button passes to its owner for its own request.
 */
package com.telvovia.commonlib.facebook;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public interface FacebookLoginButtonListener {
    void onLoginSuccess(LoginResult loginResult);

    void onLoginCancel();

    void onLoginError(FacebookException error);
}
