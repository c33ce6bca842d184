/*
 * Shows arbitrary views as toast-like application windows through WindowManager, tracks them in
 * one list, and hides them on timeout, on click or on request. A Builder fills a Params, and
 * showToast copies it into a ToastData that carries an absolute hide time. Two Handler runnables
 * do the work over time: one fires at the earliest hide time and removes expired toasts, the other
 * lays out toasts that share a context, stack mode and exact gravity next to or on top of each
 * other, easing them into place and reposting itself while any toast is still moving. The state
 * lives in the singleton's list and Handler, and getInstance and the constructor assert the main
 * thread.
 */
package com.telvovia.commonlib.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.IntArrayList;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper class to show toasts in window.
 */

public class ToastWindowManager {

    /**
     * Durations are milliseconds, because ToastData adds them to SystemClock.elapsedRealtime() to
     * get the hide time.
     */
    public static final int SHORT_DURATION = 2000;
    public static final int MEDIUM_DURATION = 3500;
    public static final int LONG_DURATION = 5000;
    public static final int EXTRA_LONG_DURATION = 8000;
    /**
     * STACK_HORIZONTAL offsets each toast in a group by the widths of the earlier shown toasts,
     * and STACK_VERTICAL by their heights. STACK_NONE adds no offset, so those toasts overlap.
     */
    public static final int STACK_NONE = 0;
    public static final int STACK_HORIZONTAL = 1;
    public static final int STACK_VERTICAL = 2;

    private static final Log.Logger LOGGER = new Log.Logger(ToastWindowManager.class);

    /**
     * Takes elapsed milliseconds rather than a 0..1 fraction and returns the share of the move
     * still left, 1 - (t/400)^2, clamped to [0, 1]. For example t = 200 gives 0.75, and any t of
     * 400 or more gives 0, so an eased move lasts 400 ms.
     */
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float input) {
            final float A = 400;
            input = Math.max(input, 0);
            float retval = 1 - input / A * (input / A);
            retval = Math.max(retval, 0);
            retval = Math.min(retval, 1);
            return retval;
        }
    };

    // Public
    public static class Params {

        // Private
        private WeakReference<View> mViewRef = null;
        private int mStack = STACK_VERTICAL;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private long mDuration = SHORT_DURATION;
        private int mDx = 0;
        private int mDy = 0;
        private float mHorizontalMargin = 0;
        private float mVerticalMargin = 0;
        private int mAnimationStyleResId = android.R.style.Animation_Toast;
        private float mDimBehind = 0f;
        /**
         * Held weakly like the view, so a collected listener falls back to the default
         * hide-on-click listener in showToast.
         */
        private WeakReference<View.OnClickListener> mOnClickListenerRef = null;

        private Params() {
        }

        /**
         * Wraps the same referents in new weak references; a view or listener that is already
         * collected copies as a reference whose get() returns null. Shown toasts therefore keep
         * their own Params, and later Builder calls do not affect them.
         */
        private Params(Params src) {
            mViewRef = src.mViewRef != null ? new WeakReference<View>(src.mViewRef.get()) : null;
            mStack = src.mStack;
            mWidth = src.mWidth;
            mHeight = src.mHeight;
            mGravity = src.mGravity;
            mDuration = src.mDuration;
            mDx = src.mDx;
            mDy = src.mDy;
            mHorizontalMargin = src.mHorizontalMargin;
            mVerticalMargin = src.mVerticalMargin;
            mAnimationStyleResId = src.mAnimationStyleResId;
            mDimBehind = src.mDimBehind;
            mOnClickListenerRef = src.mOnClickListenerRef != null
                    ? new WeakReference<View.OnClickListener>(src.mOnClickListenerRef.get())
                    : null;
        }
    }

    // Public
    public static class Builder {

        // Private
        private final Params mParams = new Params();

        public Builder() {
        }

        public Builder setView(View view) {
            mParams.mViewRef = new WeakReference<View>(view);
            return this;
        }

        public Builder setStack(int stack) {
            mParams.mStack = stack;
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

        public Builder setDuration(long duration) {
            mParams.mDuration = duration;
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

        public Builder setAnimationStyleResId(int id) {
            mParams.mAnimationStyleResId = id;
            return this;
        }

        public Builder setDimBehind(float dimBehind) {
            mParams.mDimBehind = dimBehind;
            return this;
        }

        /**
         * Returns a copy, so one Builder can be changed and built again without touching Params it
         * built before.
         */
        public Params build() {
            return new Params(mParams);
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            mParams.mOnClickListenerRef = new WeakReference<View.OnClickListener>(onClickListener);
            return this;
        }
    }

    /**
     * mHideTime is fixed at construction, so changing a timeout means replacing the entry. The
     * animation fields are per-pass state owned by the rearrange passes.
     */
    private static class ToastData {

        // Public
        public final ToastWindowManager.Params mParams;
        public final long mHideTime;

        // Rearrange
        public long mAnimationStartTime = 0;
        public int mAnimationStartDx = 0;
        public int mAnimationStartDy = 0;
        public boolean mIsAnimationRequired = false;

        /**
         * Copies the Params again, so resetToastTimeout and setToastOffset can change this entry's
         * duration and offsets without altering the caller's object.
         */
        public ToastData(ToastWindowManager.Params p) {
            mParams = new ToastWindowManager.Params(p);
            mHideTime = SystemClock.elapsedRealtime() + p.mDuration;
        }
    }

    /**
     * Built when the class initializes, and the constructor asserts the main thread, so the first
     * use of this class must happen there. The Handler field binds to the looper of that thread.
     */
    private static final ToastWindowManager INSTANCE = new ToastWindowManager();

    private final Handler mHandler = new Handler();
    private final ArrayList<ToastData> mToasts = new ArrayList<>();

    // Public
    @NonNull
    public static ToastWindowManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    private ToastWindowManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Walks backward so that removing an entry does not skip the next one. Toasts whose view was
     * collected are dropped along with those whose view context is the same object as the
     * argument.
     */
    public void hideToasts(Context context) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            // mViewRef is never null in a stored entry, because showToast returns before adding
            // when it is null.
            final View toastView = data.mParams.mViewRef.get();
            final Context toastContext = toastView != null ? toastView.getContext() : null;
            if (toastView == null || toastContext == context) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * Matches only by view identity, and unlike the other filters it leaves entries with collected
     * views in place.
     */
    public void hideToasts(View view) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            if (view != null && view == mToasts.get(i).mParams.mViewRef.get()) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    public void hideToasts(Class<? extends View> clazz) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            if (toastView == null || (clazz != null && clazz.isInstance(toastView))) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * The gravity must equal the toast's whole gravity value; a partial bit match does not count.
     */
    public void hideToasts(Class<? extends View> clazz, int gravity) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            final int toastGravity = data.mParams.mGravity;
            if (toastView == null || (clazz != null && toastGravity == gravity && clazz.isInstance(toastView))) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    public void hideToasts() {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            detachToastFromWindowManager(mToasts.remove(i));
        }
    }

    public boolean isToastShown(View view) {
        for (ToastData data : mToasts) {
            final View toastView = data.mParams.mViewRef.get();
            if (toastView != null && toastView == view) {
                return true;
            }
        }
        return false;
    }

    public boolean isToastShown(Class<? extends View> clazz) {
        for (ToastData data : mToasts) {
            final View toastView = data.mParams.mViewRef.get();
            if (toastView != null && clazz != null && clazz.isInstance(toastView)) {
                return true;
            }
        }
        return false;
    }

    public void resetToastTimeout(View view) {
        resetToastTimeout(view, 0);
    }

    /**
     * A duration of 0 or less keeps the previous one. The entry is replaced, so the hide time
     * restarts from now: duration 3500 at elapsed time 10000 hides at 13500. The new entry also
     * starts with cleared animation state.
     */
    public void resetToastTimeout(View view, int duration) {
        for (int i = 0; i < mToasts.size(); ++i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            if (toastView != null && toastView == view) {
                if (duration > 0) {
                    data.mParams.mDuration = duration;
                }
                mToasts.set(i, new ToastData(data.mParams));
                rescheduleHideTimer();
            }
        }
    }

    /**
     * Acts only when the offset really changes. It then clears every entry's animation origin and
     * re-lays out just this toast's group right away, not on the next posted pass.
     */
    public void setToastOffset(View view, int dX, int dY) {
        for (int i = 0; i < mToasts.size(); ++i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            final Context toastContext = toastView != null ? toastView.getContext() : null;
            if (toastView != null && toastView == view) {
                if (data.mParams.mDx != dX || data.mParams.mDy != dY) {
                    data.mParams.mDx = dX;
                    data.mParams.mDy = dY;
                    resetRearrangeAnimation();
                    rearrangeToasts(toastContext, data.mParams.mStack, data.mParams.mGravity);
                }
            }
        }
    }

    /**
     * Returns without effect when params or the view is missing, or when car UI mode is active.
     */
    public void showToast(Params params) {

        final View view = params != null && params.mViewRef != null ? params.mViewRef.get() : null;
        if (view == null || Application.getInstance().isCarUiModeActive()) {
            return;
        }

        final WindowManager windowManager = getWindowManager(view.getContext());
        final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        final View.OnClickListener clickListener = params.mOnClickListenerRef != null
                ? params.mOnClickListenerRef.get()
                : null;

        // Removes any earlier entry for the same view first, so showing a view again replaces its
        // toast instead of adding a second entry.
        hideToasts(view);
        setupWindowLayoutParams(windowLayoutParams, params, view.getWindowToken());

        try {
            // If adding the window fails, the error is logged and no entry is recorded, so the
            // timers are left unchanged.
            windowManager.addView(view, windowLayoutParams);
        } catch (Exception e) {
            LOGGER.e("Failed to show toast", e);
            return;
        }

        // The hide time is counted from after the window was added.
        mToasts.add(new ToastData(params));

        view.addOnLayoutChangeListener(mOnLayoutChangeListener);
        // With no usable click listener, a click hides this toast.
        view.setOnClickListener(clickListener != null ? clickListener : mDefaultOnClickListener);

        // Clearing the origins makes the next pass capture fresh start offsets for every toast,
        // since the new toast can move the others in its group.
        resetRearrangeAnimation();
        rescheduleHideTimer();
        rescheduleRearrangeTimer();
    }

    // Private
    private void detachToastFromWindowManager(ToastData data) {
        // Works only on a view that is still attached. An entry whose view is collected or already
        // detached has simply been removed from the list by the caller, and no timers are
        // rescheduled.
        if (data != null) {
            final View toastView = data.mParams.mViewRef.get();
            final Context toastContext = toastView != null ? toastView.getContext() : null;
            if (toastView != null && toastView.getParent() != null) {
                toastView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                toastView.setOnClickListener(null);
                getWindowManager(toastContext).removeViewImmediate(toastView);

                // Rescheduling after removal lets the remaining toasts in the group close the gap
                // and moves the hide timer to the next earliest toast.
                resetRearrangeAnimation();
                rescheduleHideTimer();
                rescheduleRearrangeTimer();
            }
        }
    }

    /**
     * x and y start at the base offset. Rearrange passes later add the stack displacement on top
     * of it, measured as wlp.x - mDx and wlp.y - mDy.
     */
    private void setupWindowLayoutParams(WindowManager.LayoutParams wlp, Params params, IBinder token) {
        wlp.width = params.mWidth;
        wlp.height = params.mHeight;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.x = params.mDx;
        wlp.y = params.mDy;
        wlp.verticalMargin = params.mVerticalMargin;
        wlp.horizontalMargin = params.mHorizontalMargin;
        wlp.gravity = params.mGravity;
        wlp.token = token;
        wlp.windowAnimations = params.mAnimationStyleResId;
        // Dimming applies only for values in [0, 1]. The default 0 sets the flag with zero dim
        // amount, while negative values or values above 1 add no flag.
        if (params.mDimBehind >= 0.0f && params.mDimBehind <= 1.0f) {
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = params.mDimBehind;
        }
        // With FILL gravity, a weight of 1 lets the window stretch along that axis.
        if ((params.mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            wlp.horizontalWeight = 1.0f;
        }
        if ((params.mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            wlp.verticalWeight = 1.0f;
        }
    }

    private void resetRearrangeAnimation() {
        for (ToastData data : mToasts) {
            data.mAnimationStartTime = 0;
            data.mAnimationStartDx = 0;
            data.mAnimationStartDy = 0;
        }
    }

    /**
     * Each entry with no start time records now and its current displacement from the base as the
     * origin of its move. Entries already moving keep their origin so the easing continues.
     * mIsAnimationRequired is cleared here and set again during the pass by any toast that still
     * eases.
     */
    private void startRearrangeAnimationPass() {
        for (ToastData data : mToasts) {
            data.mIsAnimationRequired = false;
            if (data.mAnimationStartTime == 0) {
                data.mAnimationStartTime = SystemClock.elapsedRealtime();
                final View view = data.mParams.mViewRef.get();
                if (view != null) {
                    final WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) view.getLayoutParams();
                    if (wlp != null) {
                        data.mAnimationStartDx = wlp.x - data.mParams.mDx;
                        data.mAnimationStartDy = wlp.y - data.mParams.mDy;
                    }
                }
            }
        }
    }

    /**
     * Entries that reached their target get cleared origins, so their next move starts fresh. If
     * any toast is still easing, another pass is posted, so one animation runs as a chain of
     * main-loop posts.
     */
    private void finishRearrangeAnimationPass() {
        boolean isAnimationRequired = false;
        for (ToastData data : mToasts) {
            if (!data.mIsAnimationRequired) {
                data.mAnimationStartTime = 0;
                data.mAnimationStartDx = 0;
                data.mAnimationStartDy = 0;
            } else {
                isAnimationRequired = true;
            }
        }
        if (isAnimationRequired) {
            rescheduleRearrangeTimer();
        }
    }

    /**
     * Collects the distinct contexts, stack modes and gravities, then lays out every combination.
     * Combinations with no matching toast do nothing. A null context from a collected view never
     * matches, because the group pass needs a live view.
     */
    private void rearrangeToasts() {
        startRearrangeAnimationPass();

        final ArrayList<Context> contexts = new ArrayList<>();
        final IntArrayList stacks = new IntArrayList();
        final IntArrayList gravities = new IntArrayList();

        // Fill out contexts list
        for (ToastData data : mToasts) {
            final View view = data.mParams.mViewRef.get();
            final Context context = view != null ? view.getContext() : null;
            boolean add = true;
            for (int i = 0; i < contexts.size(); ++i) {
                final Context tmpContext = contexts.get(i);
                if (context == tmpContext) {
                    add = false;
                    break;
                }
            }
            if (add) {
                contexts.add(context);
            }
        }

        // Fill out stacks list
        for (ToastData data : mToasts) {
            final int stack = data.mParams.mStack;
            boolean add = true;
            for (int i = 0; i < stacks.size(); ++i) {
                final int tmpStack = stacks.get(i);
                if (stack == tmpStack) {
                    add = false;
                    break;
                }
            }
            if (add) {
                stacks.add(stack);
            }
        }

        // Fill out gravity list
        for (ToastData data : mToasts) {
            final int gravity = data.mParams.mGravity;
            boolean add = true;
            for (int i = 0; i < gravities.size(); ++i) {
                final int tmpGravity = gravities.get(i);
                if (gravity == tmpGravity) {
                    add = false;
                    break;
                }
            }
            if (add) {
                gravities.add(gravity);
            }
        }

        // Do rearrange
        for (int contextIdx = 0; contextIdx < contexts.size(); ++contextIdx) {
            for (int stackIdx = 0; stackIdx < stacks.size(); ++stackIdx) {
                for (int gravityIdx = 0; gravityIdx < gravities.size(); ++gravityIdx) {
                    rearrangeToasts(contexts.get(contextIdx), stacks.get(stackIdx), gravities.get(gravityIdx));
                }
            }
        }

        contexts.clear();
        stacks.clear();
        gravities.clear();

        finishRearrangeAnimationPass();
    }

    /**
     * Walks the list in insertion order and keeps the target displacement for the next toast in
     * animationDx/animationDy, growing by the size of each earlier shown toast. A toast whose
     * displacement must grow jumps there at once. Otherwise it eases from its recorded origin:
     * position = base + target - (target - origin) * f(dt). For example, origin 100, target 0 and
     * dt 200 give f = 0.75 and y = mDy + 75, and at dt 400 it reaches mDy.
     */
    private void rearrangeToasts(Context context, int stack, int gravity) {
        int animationDx = 0;
        int animationDy = 0;
        for (ToastData data : mToasts) {
            final View view = data.mParams.mViewRef.get();
            // Hidden views neither move nor take up space in the stack.
            if (view != null
                    && view.getContext() == context
                    && data.mParams.mStack == stack
                    && data.mParams.mGravity == gravity
                    && view.isShown()) {

                final WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) view.getLayoutParams();
                if (wlp != null) {
                    final int dx = wlp.x - data.mParams.mDx;
                    final int dy = wlp.y - data.mParams.mDy;
                    if (animationDx != dx || animationDy != dy) {
                        final int deltaDx = animationDx - dx;
                        final int deltaDy = animationDy - dy;
                        // dt counts from this entry's start time, which the start pass set for any
                        // entry whose origin was cleared.
                        final long dt = Math.abs(SystemClock.elapsedRealtime() - data.mAnimationStartTime);
                        if (deltaDx > 0) {
                            wlp.x = data.mParams.mDx + animationDx;
                        } else {
                            data.mIsAnimationRequired = true;
                            wlp.x = data.mParams.mDx + animationDx
                                    - (int) ((animationDx - data.mAnimationStartDx) * INTERPOLATOR.getInterpolation(dt));
                        }
                        if (deltaDy > 0) {
                            wlp.y = data.mParams.mDy + animationDy;
                        } else {
                            data.mIsAnimationRequired = true;
                            wlp.y = data.mParams.mDy + animationDy
                                    - (int) ((animationDy - data.mAnimationStartDy) * INTERPOLATOR.getInterpolation(dt));
                        }
                        getWindowManager(view.getContext()).updateViewLayout(view, wlp);
                    }
                    // Only shown toasts with layout params add to the offset, so a toast being
                    // skipped does not leave a gap.
                    if (data.mParams.mStack == STACK_HORIZONTAL) {
                        animationDx += view.getWidth();
                    } else if (data.mParams.mStack == STACK_VERTICAL) {
                        animationDy += view.getHeight();
                    }
                }
            }
        }
    }

    /**
     * One pending runnable covers the earliest hide time. Long.MAX_VALUE means the list is empty,
     * so nothing is posted. A time already past is clamped to a delay of 0.
     */
    private void rescheduleHideTimer() {
        mHandler.removeCallbacks(mHideToastRunnable);
        long minHideTime = Long.MAX_VALUE;
        for (ToastData data : mToasts) {
            if (data.mHideTime < minHideTime) {
                minHideTime = data.mHideTime;
            }
        }
        if (minHideTime != Long.MAX_VALUE) {
            final long dt = Math.max(minHideTime - SystemClock.elapsedRealtime(), 0);
            mHandler.postDelayed(mHideToastRunnable, dt);
        }
    }

    /**
     * Removing before posting merges several requests in one loop cycle into a single pending
     * pass.
     */
    private void rescheduleRearrangeTimer() {
        mHandler.removeCallbacks(mRearrangeToastsRunnable);
        mHandler.post(mRearrangeToastsRunnable);
    }

    /**
     * Removes every expired toast in one run, walking backward, and then schedules for the next
     * earliest hide time.
     */
    private final Runnable mHideToastRunnable = new Runnable() {
        @Override
        public void run() {
            final long time = SystemClock.elapsedRealtime();
            for (int i = mToasts.size() - 1; i >= 0; --i) {
                if (mToasts.get(i).mHideTime <= time) {
                    detachToastFromWindowManager(mToasts.remove(i));
                }
            }
            rescheduleHideTimer();
        }
    };

    private final Runnable mRearrangeToastsRunnable = new Runnable() {
        @Override
        public void run() {
            rearrangeToasts();
        }
    };

    /**
     * Stacked positions depend on the toasts' sizes, so any layout change of a toast view triggers
     * a new pass.
     */
    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            rescheduleRearrangeTimer();
        }
    };

    /**
     * Hides only the clicked view's own toast, matched by identity.
     */
    private final View.OnClickListener mDefaultOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getInstance().hideToasts(v);
        }
    };
}
