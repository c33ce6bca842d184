/*
 * A main-thread singleton that wraps the Facebook LoginManager and runs at most one login at a
 * time, tagged with a caller-chosen non-zero id. login records the id, logs out any current token,
 * registers mLoginCallbackImpl on the shared CallbackManager and starts the read-permission login.
 * When a result arrives, the callback clears the pending id, unregisters itself and passes the
 * stored id to every live LoginListener. The listeners, such as the login buttons, then keep only
 * the events that carry their own id.
 */
package com.telvovia.commonlib.facebook;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class FacebookSdk {
    private static final Log.Logger LOGGER = new Log.Logger(FacebookSdk.class);

    private static final FacebookSdk INSTANCE = new FacebookSdk();

    /**
     * Stores WeakReference entries, so a listener that is no longer reachable elsewhere is skipped
     * during dispatch.
     */
    private final Listeners<WeakReference<LoginListener>> mLoginListeners = new Listeners<>();

    private boolean mIsInitialized = false;
    private CallbackManager mCallbackManager = null;

    /**
     * The id of the login in progress, where 0 means none is pending, which is why callers may not
     * use 0 as an id.
     */
    private long mLoginRequestUuid = 0;
    
    // A private constructor.
    private FacebookSdk() {
        // The instance is created in a static initializer, so this check holds only if the class
        // is first loaded on the main thread.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        try {
            mCallbackManager = CallbackManager.Factory.create();
        } catch (Exception ignored) {
            LOGGER.e("Failed to initialize Facebook callback manager");
        }
        // If the CallbackManager cannot be created, the SDK stays uninitialized and login returns
        // without doing anything.
        mIsInitialized = (mCallbackManager != null);
    }

    //
    // Main
    //

    @NonNull
    public synchronized static FacebookSdk getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void addLoginListener(LoginListener listener) {
        Listeners.addWeakListener(listener, mLoginListeners);
    }

    public void removeLoginListener(LoginListener listener) {
        Listeners.removeWeakListener(listener, mLoginListeners);
    }
    
    public boolean isInitialized() {
        return mIsInitialized;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Uses the application's top activity; if there is none, the overload below returns without
     * starting a login.
     */
    public void login(long requestUuid, String[] permissions) {
        login(Application.getInstance().getActivities().getTopActivity(), requestUuid, permissions);
    }

    public void login(Activity activity, long requestUuid, String[] permissions) {
        // Zero is rejected because it is the value meaning no pending login.
        if (!mIsInitialized || activity == null || requestUuid == 0) {
            return;
        }

        // A new login replaces a pending one: the pending one is cancelled first, so with id 5
        // pending, login(activity, 7, ...) sends onLoginCancel(5) to listeners and then starts
        // request 7.
        if (mLoginRequestUuid != 0) {
            mLoginCallbackImpl.onCancel();
        }

        // Assert.ASSERT returns the checked condition here, so the login starts only once the
        // cancel above has set the pending id back to 0.
        if (Assert.ASSERT(mLoginRequestUuid == 0)) {
            mLoginRequestUuid = requestUuid;
            // Logs out any existing session first, so every call goes through a fresh login
            // instead of reusing the current token.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            // Registered for each login and unregistered in every outcome handler, so the callback
            // is attached only while a request is pending.
            LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallbackImpl);
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    (permissions != null) ? Arrays.asList(permissions): Collections.<String>emptyList());
        }
    }

    //
    // Login callback
    //

    private final FacebookCallback<LoginResult> mLoginCallbackImpl = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The id is saved and cleared before listeners run, so a listener that starts a new
            // login from inside this callback is not cancelled by the check in login.
            final long requestUuid = mLoginRequestUuid;
            mLoginRequestUuid = 0;

            LoginManager.getInstance().unregisterCallback(mCallbackManager);

            final Iterator<WeakReference<LoginListener>> iterator = mLoginListeners.iterator();
            while (iterator.hasNext()) {
                // Entries whose referent has already been collected return null and are skipped.
                final LoginListener listener = iterator.next().get();
                if (listener != null) {
                    listener.onLoginSuccess(requestUuid, loginResult);
                }
            }
        }

        @Override
        public void onCancel() {
            final long requestUuid = mLoginRequestUuid;
            mLoginRequestUuid = 0;

            LoginManager.getInstance().unregisterCallback(mCallbackManager);

            final Iterator<WeakReference<LoginListener>> iterator = mLoginListeners.iterator();
            while (iterator.hasNext()) {
                final LoginListener listener = iterator.next().get();
                if (listener != null) {
                    listener.onLoginCancel(requestUuid);
                }
            }
        }

        @Override
        public void onError(FacebookException error) {
            final long requestUuid = mLoginRequestUuid;
            mLoginRequestUuid = 0;

            LoginManager.getInstance().unregisterCallback(mCallbackManager);

            final Iterator<WeakReference<LoginListener>> iterator = mLoginListeners.iterator();
            while (iterator.hasNext()) {
                final LoginListener listener = iterator.next().get();
                if (listener != null) {
                    listener.onLoginError(requestUuid, error);
                }
            }
        }
    };

    //
    // Listener
    //

    public interface LoginListener {
        void onLoginSuccess(long requestUuid, LoginResult loginResult);

        void onLoginCancel(long requestUuid);

        void onLoginError(long requestUuid, FacebookException error);
    }
}
