/*
 * A clickable text view that starts a Facebook login through the shared FacebookSdk and reports
 * the result to one FacebookLoginButtonListener. setup stores the listener, the request id and a
 * copy of the permissions, and a click sends them to FacebookSdk.login. The view listens to SDK
 * login events only between attach and detach. Each event is kept only when its id matches this
 * view's id, so each of several buttons sees only its own login outcome.
 */
package com.telvovia.commonlib.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.telvovia.commonlib.ui.views.ExtendedTextView;
import com.telvovia.commonlib.utils.ActivityUtils;

import java.util.Arrays;

public class FacebookTextLoginButton extends ExtendedTextView {
    private FacebookLoginButtonListener mListener = null;
    /**
     * Zero until setup is called; the SDK ignores login calls with id 0, so clicks before setup
     * start nothing.
     */
    private long mRequestUuid = 0;
    private String[] mPermissions = null;

    public FacebookTextLoginButton(Context context) {
        super(context);
        init(null);
    }

    public FacebookTextLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FacebookTextLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscription lasts from attach to detach, so a detached view neither receives events nor
        // stays subscribed.
        FacebookSdk.getInstance().addLoginListener(mFacebookSdkLoginListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FacebookSdk.getInstance().removeLoginListener(mFacebookSdkLoginListener);
    }

    public void setup(FacebookLoginButtonListener listener, long requestUuid, String[] permissions) {
        mListener = listener;
        mRequestUuid = requestUuid;
        // The permissions are copied, so the caller can change its array afterwards without
        // affecting later clicks.
        mPermissions = (permissions != null) ? Arrays.copyOf(permissions, permissions.length) : null;
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored when no Activity can be resolved from the view's context, because
            // the login needs one to start.
            final Activity activity = ActivityUtils.resolveActivity(getContext());
            if (activity != null) {
                FacebookSdk.getInstance().login(activity, mRequestUuid, mPermissions);
            }
        }
    };

    /**
     * Held in a final field because FacebookSdk keeps only weak references to its listeners;
     * without this strong reference the listener could be collected while the view is still in
     * use.
     */
    private final FacebookSdk.LoginListener mFacebookSdkLoginListener = new FacebookSdk.LoginListener() {
        @Override
        public void onLoginSuccess(long requestUuid, LoginResult loginResult) {
            // An event for another button's id, or one that arrives before a listener is set, is
            // dropped here.
            if (mListener != null && mRequestUuid == requestUuid) {
                mListener.onLoginSuccess(loginResult);
            }
        }

        @Override
        public void onLoginCancel(long requestUuid) {
            if (mListener != null && mRequestUuid == requestUuid) {
                mListener.onLoginCancel();
            }
        }

        @Override
        public void onLoginError(long requestUuid, FacebookException error) {
            if (mListener != null && mRequestUuid == requestUuid) {
                mListener.onLoginError(error);
            }
        }
    };
}
