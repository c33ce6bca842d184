/*
 * Helpers for activity windows: unwrapping a Context to its Activity, measuring a window's visible
 * display frame and sizing a window as a fraction of that frame. Viewport sizes travel as one long
 * built by DoubleInt.encode from width and height, which setWindowRelativeWidth and
 * setWindowRelativeHeight decode, scale and pass to setWindowWidth and setWindowHeight.
 * clearCurrentFocusAndHideSoftKeyboard and setFullScreen change focus, keyboard and window flags
 * on the activity they are given or resolve.
 */
package com.telvovia.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

//===============================================================================

@SuppressWarnings({"unused", "WeakerAccess"})
public class ActivityUtils {
    // One Rect per thread, reused by every measurement so sizing a window allocates nothing; each
    // call overwrites it before reading it.
    private final static ThreadLocal<Rect> VIEWPORT_RECT = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };

    //---------------------------------------------------------------------------
    public static Activity resolveActivity(Context context) {
        // Walks down ContextWrapper base contexts until an Activity appears; a null context, or a
        // chain that ends in a context that is neither, returns null.
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else return null;
        }
        return (Activity) context;
    }

    //---------------------------------------------------------------------------
    public static View getDecorView(final Activity activity) {
        // Returns null instead of throwing when the activity has no window yet.
        return activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
    }

    //---------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public static long getWindowViewportSize(final Activity activity) {
        final Window window = activity.getWindow();
        final View decorView = (window != null ? window.getDecorView() : null);
        // A missing window or decor view reports zero by zero, encoded the same way as a real
        // measurement.
        return (decorView != null
                ? getWindowViewportSize(decorView)
                : DoubleInt.encode(0, 0));
    }

    //---------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public static long getWindowViewportSize(final View view) {
        final Rect rect = VIEWPORT_RECT.get();
        // Fills the shared Rect with the visible display frame of the view's window, the area left
        // after system decorations are taken out.
        view.getWindowVisibleDisplayFrame(rect);
        return DoubleInt.encode(rect.width(), rect.height());
    }

    //---------------------------------------------------------------------------
    public static void setWindowWidth(final Window window,
                                      final int width) {
        // Reads the current layout params, changes one dimension and writes them back, so other
        // attributes are kept; the change only takes effect through setAttributes.
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    //---------------------------------------------------------------------------
    public static void setWindowHeight(final Window window,
                                       final int height) {
        final WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        window.setAttributes(params);
    }

    //---------------------------------------------------------------------------
    public static void setWindowRelativeWidth(final android.content.Context context,
                                              final Window window,
                                              final float widthPercentForPortraitMode,
                                              final float widthPercentForLandscapeMode) {
        final Configuration config = context.getResources().getConfiguration();
        // Any orientation other than landscape, including undefined, uses the portrait fraction.
        final boolean isInLandscapeMode = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final View decorView = window.getDecorView();
        if (decorView != null) {
            final long size = getWindowViewportSize(decorView);
            final int maxWidth = DoubleInt.decodeFirstInt(size);
            // The percent arguments act as fractions: a 1080-pixel-wide frame in portrait with 0.9
            // gives (int) 972.0 = 972 pixels, the cast truncating any remainder.
            final int width = (int) (maxWidth * (isInLandscapeMode ? widthPercentForLandscapeMode : widthPercentForPortraitMode));
            setWindowWidth(window, width);
        }
    }

    //---------------------------------------------------------------------------
    public static void setWindowRelativeHeight(final android.content.Context context,
                                               final Window window,
                                               final float heightPercentForPortraitMode,
                                               final float heightPercentForLandscapeMode) {
        final Configuration config = context.getResources().getConfiguration();
        final boolean isInLandscapeMode = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final View decorView = window.getDecorView();
        if (decorView != null) {
            final long size = getWindowViewportSize(decorView);
            final int maxHeight = DoubleInt.decodeSecondInt(size);
            // Same scaling on the height half, e.g. a 1920-pixel-tall frame in landscape with 0.5
            // gives 960.
            final int height = (int) (maxHeight * (isInLandscapeMode ? heightPercentForLandscapeMode : heightPercentForPortraitMode));
            setWindowHeight(window, height);
        }
    }

    //---------------------------------------------------------------------------
    public static void clearCurrentFocusAndHideSoftKeyboard(final Context context) {
        final Activity activity = resolveActivity(context);
        if (activity != null) {
            final View activityView = activity.getCurrentFocus();
            // Only an EditText loses focus and has its cursor moved to the start; other focused
            // views keep focus, yet the keyboard is hidden whenever an activity was resolved.
            if (activityView instanceof EditText) {
                activityView.clearFocus();
                ((EditText) activityView).setSelection(0);
            }
            KeyboardUtils.hideSoftKeyboard(activity);
        }
    }

    public static void setFullScreen(final Activity activity,
                                     @SuppressWarnings("SameParameterValue") final boolean value) {
        final Window window = activity.getWindow();
        // Nothing changes when the activity has no window or no layout params.
        if (window != null) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                // The flag is set with OR and cleared with AND-NOT so that all other window flags
                // are preserved.
                if (value) {
                    //noinspection deprecation
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    //noinspection deprecation
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
                // Window flag changes only take effect once the params are written back.
                window.setAttributes(attrs);
                final View decorView = window.getDecorView();
                // Full screen hides the navigation bar, while leaving it only dims the bars. The
                // system UI flag is skipped when this window's decor view already carries it, but the
                // window flag is written on every call.
                final int systemUiVisibility = (value ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE);
                if ((decorView != null) && (decorView.getSystemUiVisibility() != systemUiVisibility)) {
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
            }
        }
    }
}
//===============================================================================
