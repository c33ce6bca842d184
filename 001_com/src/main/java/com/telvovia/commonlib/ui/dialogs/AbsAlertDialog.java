/*
 * An AlertDialog base that remembers, through a weak reference, the activity its context resolves
 * to, and hides that activity's soft keyboard each time the dialog starts or stops. Every
 * constructor ends in init, so the activity is looked up once, at construction. If the context
 * resolves to no activity, or the activity has since been collected, both hooks skip the keyboard
 * step and only call the parent.
 */
package com.telvovia.commonlib.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvovia.commonlib.utils.ActivityUtils;
import com.telvovia.commonlib.utils.KeyboardUtils;

import java.lang.ref.WeakReference;

public class AbsAlertDialog extends AlertDialog {

    /**
     * Held weakly so an open dialog does not keep its activity alive; stays null when init finds
     * no activity.
     */
    private WeakReference<Activity> mOwnerActivity = null;

    public AbsAlertDialog(Context context) {
        super(context);
        init();
    }

    protected AbsAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected AbsAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    protected AbsAlertDialog(Context context, int theme, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The parent constructor that takes a theme has no cancel parameters, so cancelability and
        // the listener are applied separately afterwards.
        super(context, theme);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        init();
    }

    private void init() {
        final Activity activity = ActivityUtils.resolveActivity(getContext());
        if (activity != null) {
            mOwnerActivity = new WeakReference<>(activity);
        }
    }

    @Override
    protected void onStart() {
        // get() returns null once the activity has been garbage collected, so both checks are
        // needed.
        Activity activity = mOwnerActivity != null ? mOwnerActivity.get() : null;
        if (activity != null) {
            KeyboardUtils.hideSoftKeyboard(activity);
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        Activity activity = mOwnerActivity != null ? mOwnerActivity.get() : null;
        if (activity != null) {
            KeyboardUtils.hideSoftKeyboard(activity);
        }
        super.onStop();
    }
}
