/*
 * Keeps the one Animator a subclass is running and relays its lifecycle to a single optional
 * AnimationListener. A subclass stores its animator with setAnimator and attaches an
 * AnimatorListenerImpl, whose callbacks go through the protected hooks, which update the cancel
 * flag and then notify the listener. isInProgress only checks whether an animator is stored, so
 * subclasses must call setAnimator(null) when a run finishes; cancel and end forward to the
 * animator and drop it.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;

abstract public class BaseAnimation<T extends Animator> {

    private T mAnimator = null;
    private AnimationListener mListener = null;
    /**
     * Set true by a cancel and reset only by the next start, so it still reads true during the end
     * callback that follows a cancel.
     */
    private boolean mIsCanceled = false;

    //**********************************************************************************************
    // Protected
    //**********************************************************************************************

    protected void onAnimationStart() {
        // Reset so that a cancel from the previous run does not carry into this one.
        mIsCanceled = false;
        notifyOnAnimationStart();
    }

    protected void onAnimationEnd() {
        notifyOnAnimationEnd();
    }

    protected void onAnimationCancel() {
        mIsCanceled = true;
        notifyOnAnimationCancel();
    }

    //**********************************************************************************************
    // Public
    //**********************************************************************************************

    public void setListener(final AnimationListener listener) {
        mListener = listener;
    }

    public boolean isInProgress() {
        return (mAnimator != null);
    }

    public void cancel() {
        if (mAnimator != null) {
            // On a run that has started, the framework calls the listeners' cancel and then end
            // callbacks before returning, so the subclass end handler has already run when the
            // reference is cleared.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void end() {
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
    }

    //**********************************************************************************************
    // Package level functions
    //**********************************************************************************************

    void setAnimator(final T value) {
        mAnimator = value;
    }

    T getAnimator() {
        return mAnimator;
    }

    //**********************************************************************************************
    // AnimatorListenerImpl
    //**********************************************************************************************

    class AnimatorListenerImpl implements Animator.AnimatorListener {

        /**
         * The subclasses' end overrides read mIsCanceled from here, which hides the outer field,
         * so their snap to the end value depends only on whether this particular run was canceled.
         */
        boolean mIsStarted = false;
        boolean mIsEnded = false;
        boolean mIsCanceled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            mIsStarted = true;
            BaseAnimation.this.onAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsEnded = true;
            BaseAnimation.this.onAnimationEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mIsCanceled = true;
            BaseAnimation.this.onAnimationCancel();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    //**********************************************************************************************
    // Private
    //**********************************************************************************************

    public boolean isCanceled() {
        return mIsCanceled;
    }

    private void notifyOnAnimationStart() {
        if (mListener != null) {
            mListener.onAnimationStart();
        }
    }

    private void notifyOnAnimationEnd() {
        if (mListener != null) {
            mListener.onAnimationEnd();
        }
    }

    private void notifyOnAnimationCancel() {
        if (mListener != null) {
            mListener.onAnimationCancel();
        }
    }
}
