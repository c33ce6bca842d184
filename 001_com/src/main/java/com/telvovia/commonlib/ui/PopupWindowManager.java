package com.telvovia.commonlib.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A class that helps to show and hide views as a popup window.
 */

public class PopupWindowManager {

    private static final Log.Logger LOGGER = new Log.Logger(PopupWindowManager.class);

    private static final PopupWindowManager INSTANCE = new PopupWindowManager();

    private final ArrayList<PopupData> mPopups = new ArrayList<>();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private PopupWindowManager() {
        // The singleton and its unsynchronized popup list are meant for the main thread only.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static PopupWindowManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Registers a listener of events. The holder of a listener is responsible for tracking its lifecycle
     * and unregistering it with the #removeListener method
     * @param listener - A listener implementation
     */
    public void addListener(Listener listener) {
        // Listeners are held weakly. A listener that is collected is skipped during notification,
        // but it is never removed here.
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * Unregisters a listener of events
     * @param listener - A listener instance registered with the #addListener method previously
     */
    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Returns true if any view is shown as a popup window
     */
    public boolean isPopupShown() {
        return getTopPopup() != null;
    }

    /**
     * Returns true if the given view is shown as a popup window
     * @param view - A view to be searched
     */
    public boolean isPopupShown(View view) {
        return getPopupIndex(view) != -1;
    }

    /**
     * Returns true if a view of a given type is shown as a popup window
     * @param viewClass - A class of a view to be searched
     */
    public boolean isPopupShown(Class<? extends View> viewClass) {
        return getPopupIndex(viewClass) != -1;
    }

    /**
     * Returns a view which is shows at top as a popup window or null if there are no popups
     */
    public View getTopPopup() {
        // Entries whose views were collected are skipped, so the topmost live view is returned.
        for (int index = mPopups.size() - 1; index >= 0; --index) {
            final View view = mPopups.get(index).mParams.mViewRef.get();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Searches a view of a given type
     * @param viewClass - A class of a view to be searched
     * @return a view instance it found or null
     */
    public View findPopup(Class<? extends View> viewClass) {
        final int index = getPopupIndex(viewClass);
        return index != -1
                ? mPopups.get(index).mParams.mViewRef.get()
                : null;
    }

    private int getPopupIndex(View view) {

        if (view != null) {
            for (int index = 0; index < mPopups.size(); index++) {
                final View viewRef = mPopups.get(index).mParams.mViewRef.get();
                if (viewRef == view) {
                    return index;
                }
            }
        }

        return -1;
    }

    private int getPopupIndex(Class<? extends View> viewClass) {
        for (int index = 0; index < mPopups.size(); index++) {
            final View view = mPopups.get(index).mParams.mViewRef.get();
            // A null class matches nothing, and subclasses of the given class match.
            if (view != null && viewClass != null && viewClass.isInstance(view)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A cleared view reference also counts as a match, so hidePopups(context) prunes entries whose
     * views were collected as well as those shown in the given context.
     */
    private int getPopupIndex(Context context) {
        for (int index = 0; index < mPopups.size(); index++) {
            final PopupData popup = mPopups.get(index);
            final View view = popup.mParams.mViewRef.get();
            final Context viewContext = view != null ? view.getContext() : null;
            if (view == null || viewContext == context) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Iterates over all popup windows starting from a bottom one
     * @param iterator - An iterator to be applied to all popup windows
     */
    public void iterateOverPopups(Iterator iterator) {
        // Goes from the bottom to the top, skipping collected views; returning false from the
        // callback stops the walk.
        for (int index = 0; index < mPopups.size(); index++) {
            final View view = mPopups.get(index).mParams.mViewRef.get();
            if (view != null && !iterator.onIteration(view)) {
                break;
            }
        }
    }

    /**
     * Hides the given view from popup windows if it is there
     * @param view - A view to be hidden
     */
    public void hidePopup(@Nullable View view) {
        if (view != null) {
            int index;
            // Loops until no entry refers to the view, so every entry for it is removed.
            while ((index = getPopupIndex(view)) != -1) {
                hidePopup(index);
            }
        }
    }

    /**
     * Hides all popup windows of a given type
     * @param viewClass - A class of views to be hidden
     */
    public void hidePopups(@Nullable Class<? extends View> viewClass) {
        if (viewClass != null) {
            int index;
            // Each pass rescans from the bottom, because removing an entry shifts the indices of
            // those above it.
            while ((index = getPopupIndex(viewClass)) != -1) {
                hidePopup(index);
            }
        }
    }

    /**
     * Hides all popup windows of a given context
     * @param context - A context of views to be hidden
     */
    public void hidePopups(Context context) {
        if (context != null) {
            int index;
            while ((index = getPopupIndex(context)) != -1) {
                hidePopup(index);
            }
        }
    }

    /**
     * Hides all popup windows
     */
    public void hidePopups() {
        int index;
        // Removes from the top down, so the most recently shown popup is hidden first.
        while ((index = mPopups.size() - 1) >= 0) {
            hidePopup(index);
        }
    }

    /**
     * Hides a popup window at a given index. The given view should be attached to a window manager
     */
    private void hidePopup(int index) {
        // Out-of-range indices are ignored. The entry is removed even when its view was collected;
        // in that case no window removal and no listener call happen.
        if (index >= 0 && index < mPopups.size()) {
            final PopupData popup = mPopups.remove(index);
            final View view = popup.mParams.mViewRef.get();
            if (view != null) {
                // The view is removed through the window manager of its own context, the same one
                // showPopup added it with.
                getWindowManager(view.getContext()).removeViewImmediate(view);
                for (WeakReference<Listener> listenerRef : mListeners)  {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onPopupHidden(view);
                    }
                }
            }
        }
    }

    /**
     * Shows a given view as a popup window. The given view should have a logical context it is shown in
     */
    public void showPopup(Params params) {

        final View view = params != null && params.mViewRef != null
                ? params.mViewRef.get()
                : null;

        // A null params, a missing view or an active car UI mode makes this a no-op: nothing is
        // shown, stored or reported.
        if (view == null || Application.getInstance().isCarUiModeActive()) {
            return;
        }

        final WindowManager windowManager = getWindowManager(view.getContext());
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        // Hide the view if it is already shown as a popup window
        hidePopup(view);

        setupWindowLayoutParams(windowParams, params, view.getWindowToken());

        // Add the popup
        try {
            // On failure nothing is stored and listeners are not notified, so the popup list
            // matches what the window manager holds.
            windowManager.addView(view, windowParams);
        } catch (Exception e) {
            LOGGER.e("Failed to show popup", e);
            return;
        }

        // Store the shown popup so we can hide it later
        mPopups.add(new PopupData(params));

        // Notify popup is shown
        for (WeakReference<Listener> listenerRef : mListeners)  {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onPopupShown(view);
            }
        }
    }

    private void setupWindowLayoutParams(WindowManager.LayoutParams windowParams, Params popupParams, IBinder token) {
        windowParams.width = popupParams.mWidth;
        windowParams.height = popupParams.mHeight;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.x = popupParams.mDx;
        windowParams.y = popupParams.mDy;
        windowParams.verticalMargin = popupParams.mVerticalMargin;
        windowParams.horizontalMargin = popupParams.mHorizontalMargin;
        windowParams.gravity = popupParams.mGravity;
        windowParams.token = token;
        windowParams.windowAnimations = popupParams.mAnimationStyleResId;

        // Update weights if we need to fill a full screen
        if ((popupParams.mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            windowParams.horizontalWeight = 1.f;
        }
        if ((popupParams.mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            windowParams.verticalWeight = 1.f;
        }

        // Setup background fading
        if (popupParams.mDimBehind >= 0 && popupParams.mDimBehind <= 1) {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowParams.dimAmount = popupParams.mDimBehind;
        }

        // Setup modality
        if (!popupParams.mIsModal) {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
    }

    private static class PopupData {
        public final Params mParams;

        public PopupData(Params params) {
            mParams = new Params(params);
        }
    }

    public static class Params {

        private WeakReference<View> mViewRef = null;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.CENTER;
        private int mDx = 0;
        private int mDy = 0;
        private float mHorizontalMargin = 0;
        private float mVerticalMargin = 0;
        private int mAnimationStyleResId = android.R.style.Animation_Dialog;
        private float mDimBehind = 0;
        private boolean mIsModal = true;

        private Params() {

        }

        private Params(Params src) {
            // A new weak reference to the same view is taken, so the copy holds the view no more
            // strongly than the source does.
            mViewRef = src.mViewRef != null ? new WeakReference<>(src.mViewRef.get()) : null;
            mWidth = src.mWidth;
            mHeight = src.mHeight;
            mGravity = src.mGravity;
            mDx = src.mDx;
            mDy = src.mDy;
            mHorizontalMargin = src.mHorizontalMargin;
            mVerticalMargin = src.mVerticalMargin;
            mAnimationStyleResId = src.mAnimationStyleResId;
            mDimBehind = src.mDimBehind;
            mIsModal = src.mIsModal;
        }
    }

    public static class Builder {

        private final Params mParams = new Params();

        public Builder setView(View view) {
            mParams.mViewRef = new WeakReference<>(view);
            return this;
        }

        public Builder setWidth(int width) {
            mParams.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mParams.mHeight = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            mParams.mGravity = gravity;
            return this;
        }

        public Builder setDx(int dX) {
            mParams.mDx = dX;
            return this;
        }

        public Builder setDy(int dY) {
            mParams.mDy = dY;
            return this;
        }

        public Builder setHorizontalMargin(float horizontalMargin) {
            mParams.mHorizontalMargin = horizontalMargin;
            return this;
        }

        public Builder setVerticalMargin(float verticalMargin) {
            mParams.mVerticalMargin = verticalMargin;
            return this;
        }

        public Builder setAnimationStyleResId(int animationStyleResId) {
            mParams.mAnimationStyleResId = animationStyleResId;
            return this;
        }

        public Builder setDimBehind(float dimBehind) {
            mParams.mDimBehind = dimBehind;
            return this;
        }

        public Builder setModal(boolean isModal) {
            mParams.mIsModal = isModal;
            return this;
        }

        public Params build() {
            // Returns a copy, so one Builder can go on to build further Params without changing
            // those already built.
            return new Params(mParams);
        }
    }

    public interface Listener {
        /**
         * A callback called when a given view is shown as a popup window
         * @param view - A view being shown
         */
        void onPopupShown(View view);

        /**
         * A callback called when a given view is hidden from popup windows
         * @param view - A view being hidden
         */
        void onPopupHidden(View view);
    }

    public interface Iterator {
        /**
         * A callback called for each popup window
         * @param view - A view being iterated
         * @return false to stop iteration
         */
        boolean onIteration(View view);
    }
}
