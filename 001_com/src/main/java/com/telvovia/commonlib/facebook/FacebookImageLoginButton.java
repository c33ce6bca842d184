/*
 * A clickable image that starts a Facebook login through the shared FacebookSdk and reports the
 * outcome to one FacebookLoginButtonListener. setup supplies the listener, a request id and the
 * read permissions, and a click passes that id and those permissions to FacebookSdk.login. The
 * view is subscribed to SDK login events only while it is attached to a window. Every SDK event is
 * checked against the button's own id, so several buttons can share the SDK and each hears only
 * its own results.
 */
package com.telvovia.commonlib.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.telvovia.commonlib.ui.views.ExtendedImageView;
import com.telvovia.commonlib.utils.ActivityUtils;

import java.util.Arrays;

public class FacebookImageLoginButton extends ExtendedImageView {
    private FacebookLoginButtonListener mListener = null;
    /**
     * Request id sent with each login and matched against incoming events; it stays 0 until setup
     * runs, and FacebookSdk.login returns at once for 0, so a click before setup does nothing.
     */
    private long mRequestUuid = 0;
    private String[] mPermissions = null;

    public FacebookImageLoginButton(Context context) {
        super(context);
        init(null);
    }

    public FacebookImageLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FacebookImageLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribe on attach and unsubscribe on detach, so a view that is off screen gets no
        // events and nothing stays subscribed after it is removed.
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
        // The array is copied, so later changes to the caller's array do not change what the next
        // click requests.
        mPermissions = (permissions != null) ? Arrays.copyOf(permissions, permissions.length) : null;
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's context may not be an Activity itself, so the Activity is resolved first;
            // if none is found, the click is ignored.
            final Activity activity = ActivityUtils.resolveActivity(getContext());
            if (activity != null) {
                FacebookSdk.getInstance().login(activity, mRequestUuid, mPermissions);
            }
        }
    };

    /**
     * Kept in a final field because the SDK stores its listeners as WeakReference objects, and
     * this field keeps the listener reachable for as long as the view exists.
     */
    private final FacebookSdk.LoginListener mFacebookSdkLoginListener = new FacebookSdk.LoginListener() {
        @Override
        public void onLoginSuccess(long requestUuid, LoginResult loginResult) {
            // Filters by id, so if buttons A (id 1) and B (id 2) are both attached, a success for
            // request 2 reaches only B's listener.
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
