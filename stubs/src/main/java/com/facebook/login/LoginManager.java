// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in SDK, not available): no-op, a login never starts.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }

    public void unregisterCallback(CallbackManager callbackManager) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }
}
