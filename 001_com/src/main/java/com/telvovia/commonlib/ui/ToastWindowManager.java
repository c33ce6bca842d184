/*
 * Shows arbitrary views as toast-like application windows through WindowManager, keeps a registry
 * of them, hides each after its duration and stacks toasts that share a context, stack mode and
 * gravity. showToast attaches a view with layout params built from Params and records a ToastData
 * that holds its hide deadline. Every add or removal reposts one shared hide runnable for the
 * earliest deadline and queues a rearrange runnable. The rearrange pass walks the registry in show
 * order, offsets each toast by the sizes of earlier ones in its group, and slides toasts back
 * toward their base over 400 ms by reposting itself until they settle. getInstance and the
 * constructor assert that the caller is on the main thread; the handler, lists and views are used
 * without locking.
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

public class ToastWindowManager {

    private static final Log.Logger LOGGER = new Log.Logger(ToastWindowManager.class);
    // Maps elapsed milliseconds to a factor falling from 1 to 0 over 400 ms
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float x) {
            // Converts milliseconds to a fraction of 400 ms, with negative elapsed time clamped to
            // 0. For 200 ms, x = 0.5 and the result is 1 - 0.25 = 0.75; at 400 ms or later the
            // result is 0.
            x = Math.max(x, 0.0f) / 400.0f;
            return Math.min(Math.max(1.0f - (x * x), 0.0f), 1.0f);
        }
    };

    /**
     * Created during class initialisation, so the constructor's assert requires the class to be
     * first used on the main thread.
     */
    private static final ToastWindowManager INSTANCE = new ToastWindowManager();
    /**
     * The no-argument Handler binds to the constructing thread's looper, which the assert makes
     * the main looper; both the hide and rearrange runnables are posted here.
     */
    private final Handler mHandler = new Handler();
    /**
     * Registered toasts in show order. That order decides stacking: the first toast in a group
     * sits at offset 0 and each later one is pushed past it.
     */
    private final ArrayList<ToastData> mToasts = new ArrayList<>();
    /**
     * Scratch lists of the distinct contexts, stack modes and gravities collected by each full
     * rearrange pass; they are cleared before and after use.
     */
    private final ArrayList<Context> mRearrangeContexts = new ArrayList<>();
    private final IntArrayList mRearrangeStacks = new IntArrayList();
    private final IntArrayList mRearrangeGravities = new IntArrayList();

    /**
     * Durations in milliseconds, for Builder.setDuration.
     */
    public static final int SHORT_DURATION = 2000;
    public static final int MEDIUM_DURATION = 3500;
    public static final int LONG_DURATION = 5000;
    public static final int EXTRA_LONG_DURATION = 8000;
    /**
     * With STACK_NONE every toast in a group stays at offset 0. HORIZONTAL shifts each toast by
     * the earlier widths along x, and VERTICAL shifts it by the earlier heights along y.
     */
    public static final int STACK_NONE = 0;
    public static final int STACK_HORIZONTAL = 1;
    public static final int STACK_VERTICAL = 2;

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
     * Removes toasts whose view belongs to the given context, plus any whose view has already been
     * garbage-collected. Iterates from the end so that removing index i doesn't shift entries
     * still to be visited.
     */
    public void hideToasts(Context context) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            final View view = data.mParams.mViewRef.get();
            final Context ctx = view != null ? view.getContext() : null;
            if ((view == null) || (ctx == context)) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * A null view matches nothing, and unlike the context and class overloads this one keeps
     * entries whose view was collected.
     */
    public void hideToasts(View toastView) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            if ((toastView != null) && (toastView == mToasts.get(i).mParams.mViewRef.get())) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * Matches by runtime class, including subclasses. A null class removes only entries whose view
     * was collected.
     */
    public void hideToasts(Class<? extends View> cls) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            final View view = data.mParams.mViewRef.get();
            if ((view == null) || ((cls != null) && cls.isInstance(view))) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * Like the class overload, but the toast's gravity must also equal the given gravity exactly;
     * for example, BOTTOM|CENTER_HORIZONTAL does not match BOTTOM.
     */
    public void hideToasts(final Class<? extends View> cls, final int gravity) {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            final ToastData data = mToasts.get(i);
            final View view = data.mParams.mViewRef.get();
            final int viewGravity = data.mParams.mGravity;
            if ((view == null) || ((cls != null) && (viewGravity == gravity)&& cls.isInstance(view))) {
                detachToastFromWindowManager(mToasts.remove(i));
            }
        }
    }

    /**
     * Removes every entry. Each detach reposts the timers, and once the list is empty the pending
     * hide callback is cancelled and nothing new is posted.
     */
    public void hideToasts() {
        for (int i = mToasts.size() - 1; i >= 0; --i) {
            detachToastFromWindowManager(mToasts.remove(i));
        }
    }

    /**
     * Reports registration in the list, not whether the window is currently visible.
     */
    public boolean isToastShown(View view) {
        for (final ToastData data : mToasts) {
            final View toastView = data.mParams.mViewRef.get();
            if ((toastView != null) && (toastView == view)) {
                return true;
            }
        }
        return false;
    }

    public boolean isToastShown(Class<? extends View> cls) {
        for (final ToastData data : mToasts) {
            final View toastView = data.mParams.mViewRef.get();
            if ((toastView != null) && (cls != null) && cls.isInstance(toastView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the countdown using the toast's stored duration.
     */
    public void resetToastTimeout(View view) {
        resetToastTimeout(view, 0);
    }

    public void resetToastTimeout(View view, int duration) {
        for (int i = 0; i < mToasts.size(); ++i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            if ((toastView != null) && (toastView == view)) {
                // A duration of 0 or less keeps the stored one. A new value is written into the
                // registry's own Params copy, which the new ToastData copies again.
                if (duration > 0) {
                    data.mParams.mDuration = duration;
                }

                // The new ToastData recomputes mHideTime as now plus duration and starts with
                // cleared animation state. For example, a 2000 ms toast reset at t=10000 now hides
                // at 12000.
                mToasts.set(i, new ToastData(data.mParams));
                // The earliest deadline may have changed, so the single hide callback must be
                // reposted.
                rescheduleHideTimer();
            }
        }
    }

    /**
     * Changes the base offset that is added to the toast's stacked position. Nothing happens if dx
     * and dy are unchanged.
     */
    public void setToastOffset(View view, int dx, int dy) {
        for (int i = 0; i < mToasts.size(); ++i) {
            final ToastData data = mToasts.get(i);
            final View toastView = data.mParams.mViewRef.get();
            final Context context = toastView != null ? toastView.getContext() : null;
            if ((toastView != null) && (toastView == view) && ((data.mParams.mDx != dx) || (data.mParams.mDy != dy))) {
                data.mParams.mDx = dx;
                data.mParams.mDy = dy;

                // Lays out only this toast's group, synchronously. After the reset the start times
                // are 0, so the interpolator receives the whole elapsedRealtime value, its factor
                // is 0, and the toasts land on their targets without sliding.
                resetRearrangeAnimation();
                rearrangeToasts(context, data.mParams.mStack, data.mParams.mGravity);
            }
        }
    }

    public void showToast(Params params) {
        View view = params != null ? params.mViewRef != null ? params.mViewRef.get() : null : null;
        // Nothing is shown when params or its view is null, or when car UI mode is active.
        if ((view != null) && (!Application.getInstance().isCarUiModeActive())) {
            final WindowManager windowManager = getWindowManager(view.getContext());
            final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();

            // If no listener is given or it has been collected, the default listener is used,
            // which hides the toast when it is clicked.
            final View.OnClickListener listener =  params.mOnClickListenerRef != null ? params.mOnClickListenerRef.get() : null;

            // Removes an earlier registration of the same view. A re-shown view is therefore
            // detached and registered once with a fresh deadline, instead of being added to the
            // window manager twice.
            hideToasts(view);

            // The window token is taken from the toast view itself.
            setupWindowLayoutParams(windowLayoutParams, params, view.getWindowToken());
            try {
                // On failure the toast isn't registered and no timers change, but any previous
                // showing of this view has already been removed above.
                windowManager.addView(view, windowLayoutParams);
            } catch (Exception e) {
                LOGGER.e("Failed to show toast", e);
                return;
            }

            // Registers a copy of params, so later changes to the caller's Params object don't
            // affect this toast.
            mToasts.add(new ToastData(params));
            // Size or position changes of the toast trigger a rearrange, so that later toasts in
            // the stack move with it.
            view.addOnLayoutChangeListener(mOnLayoutChangeListener);
            view.setOnClickListener(listener != null ? listener : mDefaultOnClickListener);

            // Restarts animations from the current positions, reposts the hide timer for the
            // earliest deadline, and queues a rearrange that places the new toast.
            resetRearrangeAnimation();
            rescheduleHideTimer();
            rescheduleRearrangeTimer();
        }
    }

    /**
     * Callers remove the entry from mToasts first; this method only detaches the window. Entries
     * whose view was collected or isn't attached return early and leave the timers as they were.
     */
    private void detachToastFromWindowManager(ToastData toast) {
        if (toast == null) {
            return;
        }

        final View view =  toast.mParams.mViewRef.get();
        final Context context = view != null ? view.getContext() : null;

        if ((view == null) || (view.getParent() == null)) {
            return;
        }

        // Drops the manager's listeners so the detached view no longer triggers rearranges or
        // hides.
        view.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        view.setOnClickListener(null);

        // removeViewImmediate detaches synchronously, so the view is gone before the following
        // rearrange pass runs.
        getWindowManager(context).removeViewImmediate(view);

        // The remaining toasts restart their slide from where they are now, and the gap left by
        // this toast is closed on the next rearrange.
        resetRearrangeAnimation();
        rescheduleHideTimer();
        rescheduleRearrangeTimer();
    }

    /**
     * Translates Params into window layout params: a translucent, non-focusable application window
     * attached through the given token. Its initial x and y are the base mDx and mDy, before any
     * stacking offset is added.
     */
    private void setupWindowLayoutParams(final WindowManager.LayoutParams lp, Params params, IBinder windowToken) {
        lp.width = params.mWidth;
        lp.height = params.mHeight;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = params.mDx;
        lp.y = params.mDy;
        lp.verticalMargin = params.mVerticalMargin;
        lp.horizontalMargin = params.mHorizontalMargin;
        lp.gravity = params.mGravity;
        lp.token = windowToken;
        lp.windowAnimations = params.mAnimationStyleResId;

        // Dimming is applied only for amounts in [0, 1]. A value above 1, or a negative value,
        // leaves the window undimmed.
        if ((params.mDimBehind >= 0.0f) && (params.mDimBehind <= 1.0f)) {
            // The default mDimBehind of 0 falls inside this range, so the flag is set with a zero
            // dim amount unless the caller picks a value outside [0, 1].
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = params.mDimBehind;
        }

        // With fill gravity on an axis, a weight of 1 gives the window the spare space along that
        // axis.
        if ((params.mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            lp.horizontalWeight = 1.0f;
        }
        if ((params.mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            lp.verticalWeight = 1.0f;
        }
    }

    /**
     * Zeroing the start times makes the next startRearrangeAnimationPass record a new origin from
     * each window's current position.
     */
    private void resetRearrangeAnimation() {
        for (final ToastData toast: mToasts) {
            toast.mAnimationStartTime = 0;
            toast.mAnimationStartDx = 0;
            toast.mAnimationStartDy = 0;
        }
    }

    /**
     * Clears the per-pass animation flags. For each toast without a start time, it records the
     * current time and the current offset (window position minus base dx/dy) as the origin of the
     * slide.
     */
    private void startRearrangeAnimationPass() {
        for (final ToastData toast: mToasts) {
            toast.mIsAnimationRequired = false;
            if (toast.mAnimationStartTime == 0) {
                toast.mAnimationStartTime = SystemClock.elapsedRealtime();

                final View view = toast.mParams.mViewRef.get();
                if (view != null) {
                    final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                    if (layoutParams != null) {
                        toast.mAnimationStartDx = layoutParams.x - toast.mParams.mDx;
                        toast.mAnimationStartDy = layoutParams.y - toast.mParams.mDy;
                    }
                }
            }
        }
    }

    /**
     * Toasts that needed no animation in this pass have their start state cleared. If any toast is
     * still sliding, another rearrange is posted, so passes repeat on the main loop until all
     * toasts have settled.
     */
    private void finishRearrangeAnimationPass() {
        boolean isAnimationRequired = false;
        for (final ToastData toast: mToasts) {
            if (!toast.mIsAnimationRequired) {
                toast.mAnimationStartTime = 0;
                toast.mAnimationStartDx = 0;
                toast.mAnimationStartDy = 0;
            } else {
                isAnimationRequired = true;
            }
        }
        if (isAnimationRequired) {
            rescheduleRearrangeTimer();
        }
    }

    /**
     * A full pass collects the distinct contexts, stack modes and gravities among registered
     * toasts, then lays out every combination. Combinations with no toasts do nothing, and the
     * null context recorded for a collected view matches no toast.
     */
    private void rearrangeToasts() {
        startRearrangeAnimationPass();

        mRearrangeContexts.clear();
        mRearrangeStacks.clear();
        mRearrangeGravities.clear();

        for (final ToastData toast: mToasts) {
            final View view = toast.mParams.mViewRef.get();
            final Context context = view != null ? view.getContext() : null;
            boolean exists = false;
            // Compares by identity, so each context instance forms its own group.
            for (int i = 0; i < mRearrangeContexts.size(); ++i) {
                if (context == mRearrangeContexts.get(i)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mRearrangeContexts.add(context);
            }
        }

        for (final ToastData toast: mToasts) {
            final int stack = toast.mParams.mStack;
            boolean exists = false;
            for (int i = 0; i < mRearrangeStacks.size(); ++i) {
                if (stack == mRearrangeStacks.get(i)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mRearrangeStacks.add(stack);
            }
        }

        for (final ToastData toast: mToasts) {
            final int gravity = toast.mParams.mGravity;
            boolean exists = false;
            for (int i = 0; i < mRearrangeGravities.size(); ++i) {
                if (gravity == mRearrangeGravities.get(i)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mRearrangeGravities.add(gravity);
            }
        }

        for (int i = 0; i < mRearrangeContexts.size(); ++i) {
            for (int j = 0; j < mRearrangeStacks.size(); ++j) {
                for (int k = 0; k < mRearrangeGravities.size(); ++k) {
                    rearrangeToasts(mRearrangeContexts.get(i), mRearrangeStacks.get(j), mRearrangeGravities.get(k));
                }
            }
        }

        mRearrangeContexts.clear();
        mRearrangeStacks.clear();
        mRearrangeGravities.clear();

        finishRearrangeAnimationPass();
    }

    /**
     * Lays out one group. Each shown toast's target offset is the sum of the widths (horizontal)
     * or heights (vertical) of the earlier shown toasts in the group, and its window position is
     * the base dx/dy plus that offset. Hidden views neither move nor take up space.
     */
    private void rearrangeToasts(final Context context, final int stack, final int gravity) {
        int xOffset = 0;
        int yOffset = 0;

        for (final ToastData toast: mToasts) {
            final View view = toast.mParams.mViewRef.get();
            if ((view != null) && (view.getContext() == context) && (toast.mParams.mStack == stack) && (toast.mParams.mGravity == gravity) && view.isShown()) {
                final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    final int viewXOffset = layoutParams.x - toast.mParams.mDx;
                    final int viewYOffset = layoutParams.y - toast.mParams.mDy;
                    // Windows already at their target are left alone and set no animation flag.
                    if ((xOffset != viewXOffset) || (yOffset != viewYOffset)) {
                        final int dX = xOffset - viewXOffset;
                        final int dY = yOffset - viewYOffset;
                        final long dTime = Math.abs(SystemClock.elapsedRealtime() - toast.mAnimationStartTime);
                        // A toast whose target lies beyond its current offset jumps there at once.
                        if (dX > 0) {
                            layoutParams.x = toast.mParams.mDx + xOffset;
                        } else {
                            // Otherwise the toast slides from its recorded origin toward the
                            // target. For example, with origin 120, target 40 and 200 ms elapsed,
                            // the factor is 0.75 and -80 × 0.75 = -60, so x = mDx + 40 + 60 = mDx
                            // + 100; at 400 ms it reaches mDx + 40.
                            toast.mIsAnimationRequired = true;
                            layoutParams.x = toast.mParams.mDx + xOffset - (int) ((xOffset - toast.mAnimationStartDx) * INTERPOLATOR.getInterpolation(dTime));
                        }

                        if (dY > 0) {
                            layoutParams.y = toast.mParams.mDy + yOffset;
                        } else {
                            toast.mIsAnimationRequired = true;
                            layoutParams.y = toast.mParams.mDy + yOffset - (int) ((yOffset - toast.mAnimationStartDy) * INTERPOLATOR.getInterpolation(dTime));
                        }

                        getWindowManager(view.getContext()).updateViewLayout(view, layoutParams);
                    }

                    // Offsets grow by the view's current laid-out size. STACK_NONE adds nothing,
                    // so those toasts overlap.
                    if (toast.mParams.mStack == STACK_HORIZONTAL) {
                        xOffset += view.getWidth();
                    } else if (toast.mParams.mStack == STACK_VERTICAL) {
                        yOffset += view.getHeight();
                    }
                }
            }
        }
    }

    /**
     * Posts one callback for the earliest deadline among all toasts; with none registered, the
     * pending callback is only cancelled. For example, deadlines 5000 and 3000 at now=1000 post
     * after 2000 ms, and a deadline already past posts with delay 0.
     */
    private void rescheduleHideTimer() {
        mHandler.removeCallbacks(mHideToastRunnable);

        long hideTime = Long.MAX_VALUE;
        for (final ToastData toast: mToasts) {
            if (toast.mHideTime < hideTime) {
                hideTime = toast.mHideTime;
            }
        }

        if (hideTime != Long.MAX_VALUE) {
            long timeDelta = hideTime - SystemClock.elapsedRealtime();
            timeDelta = Math.max(timeDelta, 0);
            mHandler.postDelayed(mHideToastRunnable, timeDelta);
        }
    }

    /**
     * Removing before posting merges several requests made in one main-loop turn into a single
     * pass.
     */
    private void rescheduleRearrangeTimer() {
        mHandler.removeCallbacks(mRearrangeToastsRunnable);
        mHandler.post(mRearrangeToastsRunnable);
    }

    private final Runnable mHideToastRunnable = new Runnable() {
        @Override
        public void run() {
            // Takes one timestamp so that every toast due by now is removed in the same run,
            // iterating from the end so removals don't shift entries still to be checked.
            final long time = SystemClock.elapsedRealtime();
            for (int i = mToasts.size() - 1; i >= 0; --i) {
                if (mToasts.get(i).mHideTime <= time) {
                    detachToastFromWindowManager(mToasts.remove(i));
                }
            }
            // Reposts for the next deadline, which also covers runs where no detach did so.
            rescheduleHideTimer();
        }
    };

    private final Runnable mRearrangeToastsRunnable = new Runnable() {
        @Override
        public void run() {
            rearrangeToasts();
        }
    };

    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            rescheduleRearrangeTimer();
        }
    };

    private final View.OnClickListener mDefaultOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes through the singleton to hide the view that was clicked.
            getInstance().hideToasts(view);
        }
    };

    /**
     * A registry entry holding its own Params copy, an absolute hide deadline in elapsedRealtime
     * milliseconds, and per-toast slide state shared by the animation pass methods.
     */
    private static class ToastData {
        public final Params mParams;
        public final long mHideTime;
        public long mAnimationStartTime = 0;
        public int mAnimationStartDx = 0;
        public int mAnimationStartDy = 0;
        /**
         * Set by rearrangeToasts while the toast is still sliding, then read and cleared around
         * each pass.
         */
        public boolean mIsAnimationRequired = false;

        public ToastData(Params params) {
            mParams = new Params(params);
            // A negative duration gives a deadline already past, so the next hide callback removes
            // the toast.
            mHideTime = SystemClock.elapsedRealtime() + params.mDuration;
        }
    }

    /**
     * Defaults: vertical stacking, wrap-content size, bottom-center gravity, SHORT_DURATION, no
     * offset or margins, the platform toast animation, and a dim amount of 0.
     */
    public static class Params {
        /**
         * The view and click listener are held weakly. Entries whose view was collected are
         * skipped by layout and dropped by the context and class hideToasts overloads.
         */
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
        private float mDimBehind = 0;
        private WeakReference<View.OnClickListener> mOnClickListenerRef = null;

        private Params() {
        }

        /**
         * The copy wraps the same referents in new weak references; the view and listener
         * themselves are shared, not duplicated.
         */
        private Params(Params other) {
            mViewRef = other.mViewRef != null ? new WeakReference<>(other.mViewRef.get()) : null;
            mStack = other.mStack;
            mWidth = other.mWidth;
            mHeight = other.mHeight;
            mGravity = other.mGravity;
            mDuration = other.mDuration;
            mDx = other.mDx;
            mDy = other.mDy;
            mHorizontalMargin = other.mHorizontalMargin;
            mVerticalMargin = other.mVerticalMargin;
            mAnimationStyleResId = other.mAnimationStyleResId;
            mDimBehind = other.mDimBehind;
            mOnClickListenerRef = other.mOnClickListenerRef != null ? new WeakReference<>(other.mOnClickListenerRef.get()) : null;
        }
    }

    /**
     * A fluent builder. build returns a copy, so a builder can be changed and built again without
     * altering Params already handed out.
     */
    public static class Builder {
        private final Params mParams = new Params();

        public Builder setView(View view) {
            mParams.mViewRef = new WeakReference<>(view);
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

        public Builder setDx(int dx) {
            mParams.mDx = dx;
            return this;
        }

        public Builder setDy(int dy) {
            mParams.mDy = dy;
            return this;
        }

        public Builder setHorizontalMargin(float margin) {
            mParams.mHorizontalMargin = margin;
            return this;
        }

        public Builder setVerticalMargin(float margin) {
            mParams.mVerticalMargin = margin;
            return this;
        }

        public Builder setAnimationStyleResId(int resId) {
            mParams.mAnimationStyleResId = resId;
            return this;
        }

        public Builder setDimBehind(float dimAmount) {
            mParams.mDimBehind = dimAmount;
            return this;
        }

        public Params build() {
            return new Params(mParams);
        }

        /**
         * The listener is held only weakly; if it has been collected by the time showToast runs,
         * the default hide-on-click listener is used.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            mParams.mOnClickListenerRef = new WeakReference<>(listener);
            return this;
        }
    }
}
