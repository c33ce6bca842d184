/*
 * Keeps a stack of popup views as children of a FrameLayout, with the last popup child drawn on
 * top. showPopup turns a PopupParams into this layout's LayoutParams, adds the view and notifies
 * listeners. hidePopup removes a view and notifies listeners. Both then re-post one shared
 * runnable for the earliest auto-hide time, and that runnable hides the popups that are due. A
 * touch-down that misses the top popup hides popups from the top down. The back key hides the top
 * popup, and detaching hides all children. A LayoutTransition animates each popup in and out with
 * a scale and a fade.
 */
package com.telvovia.commonlib.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class PopupsLayout extends FrameLayout implements ActivityExtension.BackKeyEventsConsumer {

    public final static int SHORT_DURATION = 2000;
    public final static int MEDIUM_DURATION = 3500;
    public final static int LONG_DURATION = 5000;

    // Popups appear by growing from this scale to 1.0 and disappear by shrinking from 1.0 to this
    // scale.
    private final static float ANIMATION_SCALE = 0.9f;
    // Length of both the appear and disappear animations, in milliseconds, as passed to
    // LayoutTransition.setDuration.
    private final static int ANIMATION_DURATION = 170;

    private static final Log.Logger LOGGER = new Log.Logger(PopupsLayout.class);

    // Describes one popup: its view, size, gravity, margins, modality, focus and auto-hide delay.
    // The view is held through a WeakReference, so a params object alone does not keep the view
    // reachable. Outside code only reads the values through getters; they are set through Builder
    // or assign.
    public static class PopupParams {

        private WeakReference<View> mViewRef = null;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.CENTER;
        private int mLeftMargin = 0;
        private int mTopMargin = 0;
        private int mRightMargin = 0;
        private int mBottomMargin = 0;
        private boolean mIsModal = false;
        private boolean mIsFocusable = false;
        private long mAutoHideDelay = 0;

        private PopupParams() {
        }

        /**
         * Used by Builder.build so the returned object is a copy, and later setter calls on the
         * builder do not reach it.
         */
        private PopupParams(final PopupParams params) {
            assign(params);
        }

        /**
         * A null argument leaves every field unchanged. The view reference is wrapped anew around
         * the same referent; if the source reference was already cleared, the copy is empty as
         * well.
         */
        public void assign(final PopupParams params) {
            if (params != null) {
                mViewRef = params.mViewRef != null ? new WeakReference<>(params.mViewRef.get()) : null;
                mWidth = params.mWidth;
                mHeight = params.mHeight;
                mGravity = params.mGravity;
                mLeftMargin = params.mLeftMargin;
                mTopMargin = params.mTopMargin;
                mRightMargin = params.mRightMargin;
                mBottomMargin = params.mBottomMargin;
                mIsModal = params.mIsModal;
                mIsFocusable = params.mIsFocusable;
                mAutoHideDelay = params.mAutoHideDelay;
            }
        }

        public View getView() {
            return mViewRef != null ? mViewRef.get() : null;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getGravity() {
            return mGravity;
        }

        public int getLeftMargin() {
            return mLeftMargin;
        }

        public int getTopMargin() {
            return mTopMargin;
        }

        public int getRightMargin() {
            return mRightMargin;
        }

        public int getBottomMargin() {
            return mBottomMargin;
        }

        public boolean isModal() {
            return mIsModal;
        }

        public boolean isFocusable() {
            return mIsFocusable;
        }

        public long getAutoHideDelay() {
            return mAutoHideDelay;
        }

        public static class Builder {

            private final PopupParams mParams;

            public Builder() {
                mParams = new PopupParams();
            }

            /**
             * Starts from a copy of the given params, or from the defaults when params is null.
             */
            public Builder(final PopupParams params) {
                mParams = new PopupParams();
                mParams.assign(params);
            }

            public Builder setView(final View view) {
                mParams.mViewRef = new WeakReference<>(view);
                return this;
            }

            public Builder setWidth(final int width) {
                mParams.mWidth = width;
                return this;
            }

            public Builder setHeight(final int height) {
                mParams.mHeight = height;
                return this;
            }

            public Builder setGravity(final int gravity) {
                mParams.mGravity = gravity;
                return this;
            }

            public Builder setLeftMargin(final int margin) {
                mParams.mLeftMargin = margin;
                return this;
            }

            public Builder setTopMargin(final int margin) {
                mParams.mTopMargin = margin;
                return this;
            }

            public Builder setRightMargin(final int margin) {
                mParams.mRightMargin = margin;
                return this;
            }

            public Builder setBottomMargin(final int margin) {
                mParams.mBottomMargin = margin;
                return this;
            }

            public Builder setModal(final boolean isModal) {
                mParams.mIsModal = isModal;
                return this;
            }

            public Builder setFocusable(final boolean isFocusable) {
                mParams.mIsFocusable = isFocusable;
                return this;
            }

            public Builder setAutoHideDelay(final long autoHideDelay) {
                mParams.mAutoHideDelay = autoHideDelay;
                return this;
            }

            /**
             * Returns a snapshot, so the same builder can be changed and built again without
             * touching earlier results.
             */
            public PopupParams build() {
                return new PopupParams(mParams);
            }
        }
    }

    // A child counts as a popup only if it carries this type. getTopPopup, the auto-hide runnable
    // and rescheduleAutoHideTimer skip every other child. mAutoHideTime is an absolute time on the
    // SystemClock.elapsedRealtime clock, and Long.MAX_VALUE means never. The constructors leave it
    // at 0, which the auto-hide pass treats as already due. Only generateDefaultLayoutParams and
    // createPopupLayoutParams replace that 0.
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean mIsModal = false;
        public boolean mIsFocusable = false;
        public long mAutoHideTime = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public interface Listener {
        void onPopupShown(View popup);

        void onPopupHidden(View popup);
    }

    // Listeners are held weakly; a listener whose referent has been cleared is skipped when events
    // are sent.
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    // Walks the children from the top down and hides each popup whose time has passed, then
    // re-arms for the next one. Going downwards keeps the lower indices valid while hidePopup
    // removes children.
    private final Runnable mAutoHideToastRunnable = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.elapsedRealtime();
            for (int i = getChildCount() - 1; i >= 0; --i) {
                final View view = getChildAt(i);
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof LayoutParams) {
                    final LayoutParams params = (LayoutParams) lp;
                    if (params.mAutoHideTime <= now) {
                        hidePopup(view);
                    }
                }
            }
            rescheduleAutoHideTimer();
        }
    };

    public PopupsLayout(Context context) {
        super(context);
        init();
    }

    public PopupsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Sets up a LayoutTransition that animates added popups from 0.9 scale and zero alpha to full
    // size and alpha, and the reverse on removal, over 170 ms with no start delay. The animators
    // have a null target because LayoutTransition sets each animated child as the target. The
    // change animations are turned off so the remaining children do not move when a popup comes or
    // goes.
    private void init() {
        final LayoutTransition layoutTransition = new LayoutTransition();

        final AnimatorSet appearing = new AnimatorSet();
        final AnimatorSet disappearing = new AnimatorSet();

        appearing.playTogether(
                ObjectAnimator.ofFloat(null, "scaleX", ANIMATION_SCALE, 1.0f),
                ObjectAnimator.ofFloat(null, "scaleY", ANIMATION_SCALE, 1.0f),
                ObjectAnimator.ofFloat(null, "alpha", 0.0f, 1.0f));

        disappearing.playTogether(
                ObjectAnimator.ofFloat(null, "scaleX", 1.0f, ANIMATION_SCALE),
                ObjectAnimator.ofFloat(null, "scaleY", 1.0f, ANIMATION_SCALE),
                ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.0f));

        layoutTransition.setDuration(ANIMATION_DURATION);

        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearing);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearing);

        // enableTransitionType, disableTransitionType and the CHANGING type exist only from Jelly
        // Bean on. Older releases get the change animations removed by setting them to null
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        } else {
            layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
            layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        }

        setLayoutTransition(layoutTransition);
    }

    // Cancels the pending auto-hide, then removes every child, popup or not, and notifies the
    // listeners for each. The reschedule inside hidePopup finds no popups left and posts nothing.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoHideToastRunnable);
        hidePopups();
    }

    // Closes only the top popup, so each back press closes one. Returning false when no popup is
    // shown leaves the key to the activity.
    @Override
    public boolean onActivityBackKeyPress() {
        final boolean isPopupShown = isPopupShown();
        if (isPopupShown) {
            hidePopup(getTopPopup());
        }
        return isPopupShown;
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    // A child added without layout params becomes a popup that never auto-hides, because its hide
    // time is Long.MAX_VALUE.
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.mAutoHideTime = Long.MAX_VALUE;
        return layoutParams;
    }

    // Converts foreign params into a popup LayoutParams that is neither modal nor focusable and
    // keeps the auto-hide time of 0.
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    // Only ACTION_DOWN runs the popup check; every other action goes straight to normal dispatch.
    // The top popup is kept when the touch hits it, or when it is a PopupView that reports a
    // touchable view at that spot. Otherwise it is hidden, and the next popup is checked. Example:
    // with a non-modal A under a modal B, a touch outside both hides B and consumes the event, so
    // A stays. If B is not modal, A is checked and may be hidden too, and the event then goes on
    // to super.
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        boolean isEventConsumed = false;
        boolean intercepted;
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            intercepted = false;
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            View popupView;
            while ((popupView = getTopPopup()) != null) {
                final LayoutParams params = (LayoutParams) popupView.getLayoutParams();
                if (ViewUtils.isViewAtLocation(popupView, x, y, true)) {
                    intercepted = true;
                } else {
                    // See if the popup has a touchable view at this location outside of its bounds
                    final View rootView = getRootView();
                    final ViewGroup rootViewGroup = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
                    if (rootViewGroup != null && popupView instanceof PopupView) {
                        // The touch point is converted to root coordinates and comes back as two
                        // ints packed in a long, which DoubleInt unpacks. They are passed with the
                        // root view group because a PopupView may have touchable parts outside its
                        // own bounds.
                        long touchableViewCoordinates = ViewUtils.getLocationAtViewInRootCoordinates(
                                this,
                                x,
                                y,
                                true);
                        if (((PopupView) popupView).isTouchableViewAtLocation(rootViewGroup,
                                DoubleInt.decodeFirstInt(touchableViewCoordinates),
                                DoubleInt.decodeSecondInt(touchableViewCoordinates),
                                false)) {
                            intercepted = true;
                        }
                    }
                }
                if (intercepted) {
                    break;
                } else {
                    // hidePopup removes the view, so the next getTopPopup call returns the popup
                    // beneath it and the loop ends once no popup is left.
                    hidePopup(popupView);
                    // A modal popup consumes the event, otherwise the next popup gets to check it
                    if (params.mIsModal) {
                        isEventConsumed = true;
                        break;
                    }
                }
            }
        }
        // A modal popup dismissed by this touch swallows it; in all other cases the event is
        // dispatched as usual, including to the popup that was hit.
        return isEventConsumed || super.dispatchTouchEvent(event);
    }

    public boolean isPopupShown() {
        return getTopPopup() != null;
    }

    public boolean isPopupShown(final Class<? extends View> popupViewClass) {
        return getTopPopup(popupViewClass) != null;
    }

    // Returns the highest child that has popup LayoutParams, which FrameLayout draws on top, or
    // null when there is none.
    public View getTopPopup() {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            final View view = getChildAt(i);
            if (!(view.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            return view;
        }
        return null;
    }

    // Same search restricted to instances of the given class. A null class returns null here,
    // while in hidePopups null means every child.
    public <T extends View> T getTopPopup(final Class<T> popupViewClass) {
        if (popupViewClass != null) {
            for (int i = getChildCount() - 1; i >= 0; --i) {
                final View view = getChildAt(i);
                if (!(view.getLayoutParams() instanceof LayoutParams)) {
                    continue;
                }
                if (popupViewClass.isInstance(view)) {
                    //noinspection unchecked
                    return (T) view;
                }
            }
        }
        return null;
    }

    public void hidePopups() {
        hidePopups(null);
    }

    // Each pass finds the highest child that matches, where a null class matches any child, even
    // one without popup params, and hides it. The next pass rescans from the top. hidePopup always
    // removes the found child, so the child count drops each pass and the loop ends.
    public void hidePopups(final Class<? extends View> popupViewClass) {
        while (true) {
            View selected = null;
            for (int i = getChildCount() - 1; i >= 0; --i) {
                final View view = getChildAt(i);
                if (popupViewClass == null || popupViewClass.isInstance(view)) {
                    selected = view;
                    break;
                }
            }
            if (selected == null) {
                break;
            }
            hidePopup(selected);
        }
    }

    // A null view or a view that is not a child does nothing, which lets showPopup call this first
    // without checking. Listeners are told after removeView, and the timer is re-armed because the
    // earliest hide time may have belonged to this popup.
    public void hidePopup(final View popup) {
        if (popup != null) {
            boolean found = false;
            for (int i = getChildCount() - 1; i >= 0; --i) {
                if (getChildAt(i) == popup) {
                    found = true;
                    break;
                }
            }
            if (found) {
                removeView(popup);
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onPopupHidden(popup);
                    }
                }
                rescheduleAutoHideTimer();
            }
        }
    }

    // Does nothing when params is null or holds no live view. A view that is already shown is
    // first hidden, with onPopupHidden sent, and is then added again on top with the new params
    // and a fresh auto-hide time. If addView throws, for example because the view has a different
    // parent, the error is logged and no listener is told.
    public void showPopup(final PopupParams params) {
        final View view = params != null && params.mViewRef != null
                ? params.mViewRef.get()
                : null;
        if (params != null && view != null) {
            hidePopup(view);
            try {
                addView(view, createPopupLayoutParams(params));
            } catch (Exception x) {
                LOGGER.e("Failed to show popup", x);
                return;
            }
            // Focus is requested only after the view is attached, since a detached view cannot
            // take focus.
            if (params.mIsFocusable) {
                view.requestFocus();
            }
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPopupShown(view);
                }
            }
            rescheduleAutoHideTimer();
        }
    }

    // Copies PopupParams into this layout's LayoutParams and turns the relative delay into an
    // absolute hide time.
    private LayoutParams createPopupLayoutParams(final PopupParams params) {
        final LayoutParams layoutParams = new LayoutParams(params.mWidth, params.mHeight);
        layoutParams.width = params.mWidth;
        layoutParams.height = params.mHeight;
        layoutParams.gravity = params.mGravity;
        layoutParams.leftMargin = params.mLeftMargin;
        layoutParams.topMargin = params.mTopMargin;
        layoutParams.rightMargin = params.mRightMargin;
        layoutParams.bottomMargin = params.mBottomMargin;
        layoutParams.mIsModal = params.mIsModal;
        layoutParams.mIsFocusable = params.mIsFocusable;
        // A delay of 0 or less, or Long.MAX_VALUE, means never. Example: a delay of 3500 at
        // elapsedRealtime 10000 gives a hide time of 13500.
        layoutParams.mAutoHideTime = params.mAutoHideDelay > 0 && params.mAutoHideDelay < Long.MAX_VALUE
                ? MathUtils.sum(SystemClock.elapsedRealtime(), params.mAutoHideDelay)
                : Long.MAX_VALUE;
        return layoutParams;
    }

    // There is a single runnable, so any pending post is removed before a new one is made. The new
    // post is for the earliest hide time among the popups. Example: with hide times 13500 and
    // 15000 at now 12000, it posts with a 1500 ms delay. A time already past is posted with a
    // delay of 0, and when no popup has a finite time nothing is posted.
    private void rescheduleAutoHideTimer() {
        removeCallbacks(mAutoHideToastRunnable);
        long earliestHideTime = Long.MAX_VALUE;
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof LayoutParams) {
                final LayoutParams params = (LayoutParams) lp;
                if (earliestHideTime > params.mAutoHideTime) {
                    earliestHideTime = params.mAutoHideTime;
                }
            }
        }
        if (earliestHideTime == Long.MAX_VALUE) {
            return;
        }
        final long delayedTime = earliestHideTime - SystemClock.elapsedRealtime();
        postDelayed(mAutoHideToastRunnable, Math.max(delayedTime, 0));
    }
}
