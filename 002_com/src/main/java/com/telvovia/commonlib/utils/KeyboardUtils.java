/*
 * Hides the soft keyboard for the activity a context leads to, and shows it for a given view, both
 * through the InputMethodManager system service. hideSoftKeyboard first unwraps the context to an
 * activity with findActivity, then needs a window token to pass to the manager. It uses the
 * focused view's token, else the decor view's. A null at any step ends the call quietly instead of
 * throwing.
 */
package com.telvovia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard of the activity behind the context (the context itself or one it
     * wraps). Does nothing when there is no such activity.
     */
    public static void hideSoftKeyboard(final Context context) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The focused view may be absent or not attached, which leaves its token null; the decor
        // view belongs to the same window, so its token lets the hide still go through.
        IBinder token = null;
        final View focus = activity.getCurrentFocus();
        if (focus != null) {
            token = focus.getWindowToken();
        }
        if (token == null) {
            final Window window = activity.getWindow();
            if (window != null) {
                token = window.getDecorView().getWindowToken();
            }
        }
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /** Gives the view focus and shows the soft keyboard for it. */
    public static void showSoftKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because showSoftInput works on the view that holds input focus.
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Follows the chain of base contexts until an Activity appears. It stops with null at a
     * context that is not a wrapper, or at a wrapper whose base is itself, which would otherwise
     * loop forever.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            final Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
