/*
 * Runs a queued script of view animations, timed waits and callbacks as one sequence at a time.
 * Callers fill a Sequence, and its startAnimation cancels any sequence still running, copies the
 * steps into mInstructions and drains them. Animation steps are started and tracked in
 * mAnimations; wait steps park the queue until those animations finish or a delay passes. Each
 * finished animation resumes the drain through onAnimationEnded. mState gates all of this, and
 * setState turns state changes into start, end and cancel callbacks for weakly held listeners. The
 * Handler binds to the constructing thread's Looper and the lists are unsynchronized, so calls are
 * expected on that thread.
 */
package com.telvovia.commonlib.ui.anim;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ViewsAnimator {

    /**
     * IDLE is the state between sequences and STARTED the state while draining. INTERRUPTED exists
     * only inside interruptAnimation, so callbacks fired by end() or cancel() are ignored. ENDED
     * and CANCELED are short-lived: entering them notifies listeners before the state returns to
     * IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_INTERRUPTED = 2;
    private static final int STATE_ENDED = 3;
    private static final int STATE_CANCELED = 4;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this animator; both runnables below are posted here.
     */
    private final Handler mHandler = new Handler();
    /**
     * Listeners are held through WeakReferences, so one not referenced elsewhere can be collected
     * and is then skipped during notification.
     */
    private final Listeners<WeakReference<AnimationListener>> mListeners = new Listeners<>();
    /**
     * Steps not yet consumed, front first; a blocking wait step is put back at index 0 so the next
     * pass re-examines it.
     */
    private final ArrayList<Instruction> mInstructions = new ArrayList<>();
    /**
     * Animations started and not yet reported as ended; a waitCompletion step blocks while this
     * list is non-empty.
     */
    private final ArrayList<AnimationProxy> mAnimations = new ArrayList<>();
    private int mState = STATE_IDLE;

    public void addListener(final AnimationListener listener) {
        // The listener is only weakly referenced, so the caller must keep its own strong reference
        // or notifications stop once it is collected.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final AnimationListener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void endAnimation() {
        // Listeners get onAnimationEnd, then the state returns to IDLE unless a listener started a
        // new sequence; calls in any other state do nothing.
        if (mState == STATE_STARTED) {
            interruptAnimation(true);
            setState(STATE_ENDED);
            if (mState == STATE_ENDED) {
                setState(STATE_IDLE);
            }
        }
    }

    /**
     * Listeners get onAnimationCancel, and every running or queued animation goes through cancel()
     * instead of end().
     */
    public void cancelAnimation() {
        if (mState == STATE_STARTED) {
            interruptAnimation(false);
            setState(STATE_CANCELED);
            setState(STATE_IDLE);
        }
    }

    /**
     * Switching to INTERRUPTED first makes onAnimationEnded and the drain runnable return early,
     * so ending or cancelling the animations below cannot re-enter the queue logic.
     */
    private void interruptAnimation(final boolean endAnimation) {
        setState(STATE_INTERRUPTED);

        // Proxies from animation steps that have not started yet are gathered too, so they also
        // receive end() or cancel().
        final ArrayList<AnimationProxy> animations = new ArrayList<>();
        for (Instruction instruction : mInstructions) {
            if (instruction instanceof AnimateInstruction) {
                animations.add(((AnimateInstruction) instruction).mAnimationProxy);
            }
        }
        animations.addAll(mAnimations);

        // Both queues are emptied before any end() or cancel() call, so any callback triggered by
        // those calls already sees empty queues.
        mInstructions.clear();
        mAnimations.clear();

        for (AnimationProxy animation : animations) {
            if (endAnimation) {
                animation.end();
            } else {
                animation.cancel();
            }
        }
        // Drops any pending drain or wait wake-up, so neither can fire later against the queue of
        // a new sequence.
        mHandler.removeCallbacks(mProcessPendingInstructionsRunnable);
        mHandler.removeCallbacks(mWaitInstructionRunnable);
    }

    /**
     * The running sequence is cancelled first, so its listeners see onAnimationCancel before
     * onAnimationStart for the new one. The drain is then synchronous, so steps up to the first
     * blocking wait run inside the caller's call.
     */
    private void startAnimation(final ArrayList<Instruction> instructions) {
        cancelAnimation();
        setState(STATE_STARTED);
        mInstructions.addAll(instructions);
        processPendingInstructions(true);
    }

    private void processPendingInstructions(final boolean immediate) {
        // Removing any queued drain first keeps at most one pending. Posting, rather than running
        // inline, keeps an animation that ends inside start() from re-entering the loop that
        // started it.
        mHandler.removeCallbacks(mProcessPendingInstructionsRunnable);
        if (immediate) {
            mProcessPendingInstructionsRunnable.run();
        } else {
            mHandler.post(mProcessPendingInstructionsRunnable);
        }
    }

    /**
     * Drains mInstructions front to back until the queue is empty or a wait step blocks. It does
     * nothing unless STARTED, which covers posts that arrive after an end or a cancel.
     */
    private final Runnable mProcessPendingInstructionsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED) {
                return;
            }

            // Each pass removes one step: animation, run and elapsed-wait steps continue the loop,
            // while a blocking wait is pushed back and breaks it.
            do {
                if (mInstructions.size() == 0) {
                    break;
                }

                final Instruction instruction = mInstructions.remove(0);
                if (instruction instanceof AnimateInstruction) {
                    final AnimationProxy animationProxy = ((AnimateInstruction) instruction).mAnimationProxy;
                    // Tracked before start() because a proxy whose view is gone reports its end
                    // from inside start(), and onAnimationEnded must find it in the list to remove
                    // it.
                    mAnimations.add(animationProxy);
                    animationProxy.start();
                    continue;
                }

                // A completion barrier: it stays at the front while mAnimations is non-empty. The
                // resume comes from the drain that onAnimationEnded posts after the last animation
                // ends.
                if (instruction instanceof WaitCompletionInstruction) {
                    if (mAnimations.size() > 0) {
                        mInstructions.add(0, instruction);
                        break;
                    } else {
                        continue;
                    }
                }

                if (instruction instanceof WaitInstruction) {
                    final WaitInstruction waitInstruction = (WaitInstruction) instruction;

                    final long currentTime = SystemClock.elapsedRealtime();
                    // Removing the previous wake-up here means only one delayed resume exists at a
                    // time, however many drains re-examine this wait.
                    mHandler.removeCallbacks(mWaitInstructionRunnable);

                    // A negative timeout turns the wait into a no-op.
                    if (waitInstruction.mTimeout < 0) {
                        continue;
                    }

                    // The deadline is fixed on the first pass and kept after that, so a drain
                    // triggered early by an ending animation only reposts the remaining time.
                    // Example: timeout 300 reached at elapsedRealtime 1000 gives a deadline of
                    // 1300, and a drain at 1100 requeues the wait and posts a resume 200 ms later.
                    // A timeout of 0 sets the deadline to now, which is not later than now, so the
                    // wait passes straight through.
                    if (waitInstruction.mTimeoutTime == 0) {
                        waitInstruction.mTimeoutTime = currentTime + waitInstruction.mTimeout;
                    }

                    // Keep the wait queued and resume processing once its timeout elapses
                    if (waitInstruction.mTimeoutTime > currentTime) {
                        mInstructions.add(0, instruction);
                        mHandler.postDelayed(mWaitInstructionRunnable, waitInstruction.mTimeoutTime - currentTime);
                        break;
                    }
                    continue;
                }

                // The callback runs synchronously inside the drain, and a null runnable is
                // skipped.
                if (instruction instanceof RunInstruction) {
                    final Runnable runnable = ((RunInstruction) instruction).mRunnable;
                    if (runnable != null) {
                        runnable.run();
                    }
                    continue;
                }

                // Reached only for an Instruction subclass that none of the branches above
                // handles.
                Assert.ASSERT();
            } while (true);

            // Finishing needs both lists empty, so a sequence whose last step is an animation
            // finishes from the drain posted when that animation ends. The return to IDLE is
            // skipped if an end listener has already moved the state, for example by starting
            // another sequence.
            if ((mAnimations.size() == 0) && (mInstructions.size() == 0)) {
                setState(STATE_ENDED);
                if (mState == STATE_ENDED) {
                    setState(STATE_IDLE);
                }
            }
        }
    };

    /**
     * Delayed wake-up for a timed wait; it posts a drain rather than running one inline.
     */
    private final Runnable mWaitInstructionRunnable = new Runnable() {
        @Override
        public void run() {
            processPendingInstructions(false);
        }
    };

    /**
     * Ignored unless STARTED, so end callbacks triggered by interruptAnimation, or arriving after
     * the sequence finished, are dropped. Removing the proxy may unblock a waitCompletion step, so
     * a drain is posted.
     */
    private void onAnimationEnded(final AnimationProxy animationProxy) {
        if (mState != STATE_STARTED) {
            return;
        }

        mAnimations.remove(animationProxy);
        processPendingInstructions(false);
    }

    /**
     * Listeners are notified only on a real change, and they already see the new mState; entering
     * IDLE or INTERRUPTED notifies no one.
     */
    private void setState(final int state) {
        if (mState != state) {
            mState = state;

            switch (mState) {
                case STATE_IDLE:
                case STATE_INTERRUPTED:
                    break;

                case STATE_STARTED:
                    notifyListenersOnAnimationStarted();
                    break;

                case STATE_ENDED:
                    notifyListenersOnAnimationEnded();
                    break;

                case STATE_CANCELED:
                    notifyListenersOnAnimationCanceled();
                    break;

                default:
                    Assert.ASSERT();
            }
        }
    }

    /**
     * A null reference means the listener was collected, so it is skipped; the other two notify
     * methods follow the same rule.
     */
    private void notifyListenersOnAnimationStarted() {
        for (WeakReference<AnimationListener> listenerRef : mListeners) {
            final AnimationListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
    }

    private void notifyListenersOnAnimationEnded() {
        for (WeakReference<AnimationListener> listenerRef : mListeners) {
            final AnimationListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    private void notifyListenersOnAnimationCanceled() {
        for (WeakReference<AnimationListener> listenerRef : mListeners) {
            final AnimationListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAnimationCancel();
            }
        }
    }

    /**
     * Builder for one sequence: each method appends a step and returns this for chaining. As an
     * inner class, it hands its steps to the enclosing animator.
     */
    public class Sequence {

        /**
         * Kept apart from the animator's queue; startAnimation copies it there and then empties
         * it, so the same Sequence can be filled again.
         */
        private final ArrayList<Instruction> mInstructions = new ArrayList<>();

        /**
         * Overloads without an Interpolator pass Interpolators.getDefaultInterpolator().
         */
        public Sequence animateVisibility(final View view, final int visibility, final int delay, final int duration) {
            return animateVisibility(view, visibility, Interpolators.getDefaultInterpolator(), delay, duration);
        }

        public Sequence animateVisibility(final View view, final int visibility, final Interpolator interpolator, final int delay, final int duration) {
            mInstructions.add(new AnimateInstruction(new VisibilityAnimationProxy(view, visibility, interpolator, delay, duration)));
            return this;
        }

        public Sequence animateAlpha(final View view, final float alpha, final int delay, final int duration) {
            return animateAlpha(view, alpha, Interpolators.getDefaultInterpolator(), delay, duration);
        }

        public Sequence animateAlpha(final View view, final float alpha, final Interpolator interpolator, final int delay, final int duration) {
            mInstructions.add(new AnimateInstruction(new AlphaAnimationProxy(view, alpha, interpolator, delay, duration)));
            return this;
        }

        public Sequence animateScale(final View view, final float scale, final int delay, final int duration) {
            return animateScale(view, scale, Interpolators.getDefaultInterpolator(), delay, duration);
        }

        public Sequence animateScale(final View view, final float scale, final Interpolator interpolator, final int delay, final int duration) {
            // This overload scales both axes by the same factor.
            mInstructions.add(new AnimateInstruction(new ScaleAnimationProxy(view, scale, scale, interpolator, delay, duration)));
            return this;
        }

        public Sequence animateScale(final View view, final float x, final float y, final Interpolator interpolator, final int delay, final int duration) {
            mInstructions.add(new AnimateInstruction(new ScaleAnimationProxy(view, x, y, interpolator, delay, duration)));
            return this;
        }

        public Sequence animateTranslation(final View view, final float x, final float y, final int unit, final int delay, final int duration) {
            // Both axes get the default interpolator; unit is passed to TranslationAnimationProxy
            // unchanged.
            return animateTranslation(view, x, y, unit, Interpolators.getDefaultInterpolator(), Interpolators.getDefaultInterpolator(), delay, duration);
        }

        public Sequence animateTranslation(final View view, final float x, final float y, final int unit, final Interpolator xInterpolator, final Interpolator yInterpolator, final int delay, final int duration) {
            mInstructions.add(new AnimateInstruction(new TranslationAnimationProxy(view, x, y, unit, xInterpolator, yInterpolator, delay, duration)));
            return this;
        }

        public Sequence animateRotation(final View view, final float toRotation, final int delay, final int duration) {
            return animateRotation(view, toRotation, Interpolators.getDefaultInterpolator(), delay, duration);
        }

        public Sequence animateRotation(final View view, final float toRotation, final Interpolator interpolator, final int delay, final int duration) {
            mInstructions.add(new AnimateInstruction(new RotationAnimationProxy(view, toRotation, interpolator, delay, duration)));
            return this;
        }

        /**
         * Adds a barrier: later steps run only after every animation started before it has
         * reported its end.
         */
        public Sequence waitCompletion() {
            mInstructions.add(new WaitCompletionInstruction());
            return this;
        }

        /**
         * Timeout in milliseconds, counted from when the queue reaches this step, not from when it
         * was added; a negative value makes the step a no-op.
         */
        public Sequence waitTimeout(final int timeout) {
            mInstructions.add(new WaitInstruction(timeout));
            return this;
        }

        /**
         * Runs when the queue reaches it; it does not wait for earlier animations unless a
         * waitCompletion step comes before it.
         */
        public Sequence runRunnable(final Runnable runnable) {
            mInstructions.add(new RunInstruction(runnable));
            return this;
        }

        /**
         * An empty Sequence is ignored and leaves any running sequence alone; otherwise the
         * running sequence is cancelled before this one starts.
         */
        public void startAnimation() {
            if (mInstructions.size() > 0) {
                ViewsAnimator.this.startAnimation(mInstructions);
                mInstructions.clear();
            }
        }
    }

    /**
     * Lets the animator start, end and cancel any step's animation without knowing its kind.
     */
    private interface AnimationProxy {
        void start();

        void cancel();

        void end();
    }

    /**
     * Marker base for queue steps; the drain dispatches on the concrete subclass.
     */
    private static abstract class Instruction {

    }

    private static class AnimateInstruction extends Instruction {

        final AnimationProxy mAnimationProxy;

        AnimateInstruction(AnimationProxy animationProxy) {
            mAnimationProxy = animationProxy;
        }
    }

    private static class WaitCompletionInstruction extends Instruction {

        private WaitCompletionInstruction() {

        }
    }

    private static class WaitInstruction extends Instruction {

        private final int mTimeout;
        /**
         * Absolute deadline in elapsedRealtime milliseconds; 0 means the queue has not reached
         * this step yet.
         */
        private long mTimeoutTime;

        WaitInstruction(final int timeout) {
            mTimeout = timeout;
            mTimeoutTime = 0;
        }
    }

    private static class RunInstruction extends Instruction {

        private final Runnable mRunnable;

        RunInstruction(final Runnable runnable) {
            mRunnable = runnable;
        }
    }

    /**
     * Stores its arguments and starts the real animation only when the queue calls start(), so the
     * view's visibility is read at that moment, not when the Sequence was built. The view is held
     * weakly. If it is null or collected by then, start() fires onAnimationStart and
     * onAnimationEnd at once so the queue still advances.
     */
    private class VisibilityAnimationProxy extends VisibilityAnimation implements AnimationProxy {

        private final WeakReference<View> mViewRef;
        private final int mVisibility;
        private final Interpolator mInterpolator;
        private final int mDelay;
        private final int mDuration;

        VisibilityAnimationProxy(final View view, final int visibility, final Interpolator interpolator, final int delay, final int duration) {
            mViewRef = view != null ? new WeakReference<>(view) : null;
            mVisibility = visibility;
            mInterpolator = interpolator;
            mDelay = delay;
            mDuration = duration;
        }

        @Override
        protected void onAnimationEnd() {
            // Reports completion to the animator after the base handling, which may unblock a
            // waiting step.
            super.onAnimationEnd();
            ViewsAnimator.this.onAnimationEnded(this);
        }

        @Override
        public void start() {
            final View view = (mViewRef != null ? mViewRef.get() : null);
            if (view != null) {
                start(view, mVisibility, mInterpolator, mDelay, mDuration);
            } else {
                onAnimationStart();
                onAnimationEnd();
            }
        }
    }

    /**
     * Same deferred, weak-view pattern as VisibilityAnimationProxy, applied to an alpha target.
     */
    private class AlphaAnimationProxy extends AlphaAnimation implements AnimationProxy {

        private final WeakReference<View> mViewRef;
        private final float mAlpha;
        private final Interpolator mInterpolator;
        private final int mDelay;
        private final int mDuration;

        AlphaAnimationProxy(final View view, final float alpha, final Interpolator interpolator, final int delay, final int duration) {
            mViewRef = view != null ? new WeakReference<>(view) : null;
            mAlpha = alpha;
            mInterpolator = interpolator;
            mDelay = delay;
            mDuration = duration;
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            ViewsAnimator.this.onAnimationEnded(this);
        }

        @Override
        public void start() {
            final View view = (mViewRef != null ? mViewRef.get() : null);
            if (view != null) {
                start(view, mAlpha, mInterpolator, mDelay, mDuration);
            } else {
                onAnimationStart();
                onAnimationEnd();
            }
        }
    }

    /**
     * Same deferred, weak-view pattern, with separate X and Y scale factors.
     */
    private class ScaleAnimationProxy extends ScaleAnimation implements AnimationProxy {

        private final WeakReference<View> mViewRef;
        private final float mScaleX;
        private final float mScaleY;
        private final Interpolator mInterpolator;
        private final int mDelay;
        private final int mDuration;

        ScaleAnimationProxy(final View view, final float scaleX, final float scaleY, final Interpolator interpolator, final int delay, final int duration) {
            mViewRef = view != null ? new WeakReference<>(view) : null;
            mScaleX = scaleX;
            mScaleY = scaleY;
            mInterpolator = interpolator;
            mDelay = delay;
            mDuration = duration;
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            ViewsAnimator.this.onAnimationEnded(this);
        }

        @Override
        public void start() {
            final View view = (mViewRef != null ? mViewRef.get() : null);
            if (view != null) {
                start(view, mScaleX, mScaleY, mInterpolator, mDelay, mDuration);
            } else {
                onAnimationStart();
                onAnimationEnd();
            }
        }
    }

    /**
     * Same deferred, weak-view pattern, with a separate interpolator for each axis.
     */
    private class TranslationAnimationProxy extends TranslationAnimation implements AnimationProxy {

        private final WeakReference<View> mViewRef;
        private final float mTranslationX;
        private final float mTranslationY;
        private final int mTranslationUnit;
        private final Interpolator mInterpolatorX;
        private final Interpolator mInterpolatorY;
        private final int mDelay;
        private final int mDuration;

        TranslationAnimationProxy(final View view, final float translationX, final float translationY, final int unit, final Interpolator interpolatorX, final Interpolator interpolatorY, final int delay, final int duration) {
            mViewRef = view != null ? new WeakReference<>(view) : null;
            mTranslationX = translationX;
            mTranslationY = translationY;
            mTranslationUnit = unit;
            mInterpolatorX = interpolatorX;
            mInterpolatorY = interpolatorY;
            mDelay = delay;
            mDuration = duration;
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            ViewsAnimator.this.onAnimationEnded(this);
        }

        @Override
        public void start() {
            final View view = (mViewRef != null ? mViewRef.get() : null);
            if (view != null) {
                start(view, mTranslationX, mTranslationY, mTranslationUnit, mInterpolatorX, mInterpolatorY, mDelay, mDuration);
            } else {
                onAnimationStart();
                onAnimationEnd();
            }
        }
    }

    /**
     * Same deferred, weak-view pattern, applied to a target rotation.
     */
    private class RotationAnimationProxy extends RotationAnimation implements AnimationProxy {

        private final WeakReference<View> mViewRef;
        private final float mRotation;
        private final Interpolator mInterpolator;
        private final int mDelay;
        private final int mDuration;

        RotationAnimationProxy(final View view, final float rotation, final Interpolator interpolator, final int delay, final int duration) {
            mViewRef = view != null ? new WeakReference<>(view) : null;
            mRotation = rotation;
            mInterpolator = interpolator;
            mDelay = delay;
            mDuration = duration;
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            ViewsAnimator.this.onAnimationEnded(this);
        }

        @Override
        public void start() {
            final View view = (mViewRef != null ? mViewRef.get() : null);
            if (view != null) {
                start(view, mRotation, mInterpolator, mDelay, mDuration);
            } else {
                onAnimationStart();
                onAnimationEnd();
            }
        }
    }
}
