/*
 * Scales a view on both axes together: an AnimatorSet plays one ObjectAnimator for scaleX and one
 * for scaleY, and BaseAnimation tracks the set. The overloads funnel into the four-value start,
 * with uniform variants passing one value for both axes and target-only variants starting from the
 * view's current scale. With a duration of zero or less, the end values are applied at once.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class ScaleAnimation extends BaseAnimation<AnimatorSet> {

    private float mScaleXStart = 0.0f;
    private float mScaleXEnd = 0.0f;
    private float mScaleYStart = 0.0f;
    private float mScaleYEnd = 0.0f;

    //**********************************************************************************************
    // Public
    //**********************************************************************************************

    public float getScaleXStart() {
        return mScaleXStart;
    }

    public float getScaleXEnd() {
        return mScaleXEnd;
    }

    public float getScaleYStart() {
        return mScaleYStart;
    }

    public float getScaleYEnd() {
        return mScaleYEnd;
    }

    public void toggle(final View view, final float scaleStart, final float scaleEnd, final Interpolator interpolator, final int delay, final int duration) {
        toggle(view, scaleStart, scaleStart, scaleEnd, scaleEnd, interpolator, delay, duration);
    }

    /**
     * Distance is Euclidean in (scaleX, scaleY), measured from the running target if an animator
     * exists, else from the view. Example: start (1,1), end (2,2), idle view at (1,1): distances 0
     * and about 1.41 pick (2,2); toggling mid-run measures from (2,2) and returns to (1,1). Ties
     * pick the end pair.
     */
    public void toggle(final View view, final float scaleXStart, final float scaleYStart, final float scaleXEnd, final float scaleYEnd, final Interpolator interpolator, final int delay,
                       final int duration) {

        // Get effective values
        final float scaleX = (getAnimator() != null) ? mScaleXEnd : view.getScaleX();
        final float scaleY = (getAnimator() != null) ? mScaleYEnd : view.getScaleY();

        // Calculate diffs
        final float diffXStart = scaleXStart - scaleX;
        final float diffYStart = scaleYStart - scaleY;
        final float diffXEnd = scaleXEnd - scaleX;
        final float diffYEnd = scaleYEnd - scaleY;

        // Calculate distances
        final double distanceStart = Math.sqrt(diffXStart * diffXStart + diffYStart * diffYStart);
        final double distanceEnd = Math.sqrt(diffXEnd * diffXEnd + diffYEnd * diffYEnd);

        // Cancel running animation
        cancel();

        // Start animation
        start(view, (distanceStart > distanceEnd) ? scaleXStart : scaleXEnd, (distanceStart > distanceEnd) ? scaleYStart : scaleYEnd, interpolator, delay, duration);
    }

    public void start(final View view, final float scale, final Interpolator interpolator, final int delay, final int duration) {
        start(view, scale, scale, interpolator, delay, duration);
    }

    public void start(final View view, final float scaleX, final float scaleY, final Interpolator interpolator, final int delay, final int duration) {
        // Starting from the view's current scale lets an interrupted run continue without a jump.
        start(view, view.getScaleX(), view.getScaleY(), scaleX, scaleY, interpolator, delay, duration);
    }

    public void start(final View view, final float scaleXStart, final float scaleYStart, final float scaleXEnd, final float scaleYEnd, final Interpolator interpolator, final int delay,
                      final int duration) {

        // Canceling first makes the previous run's end handler see itself canceled, so it does not
        // snap to its old target.
        cancel();

        mScaleXStart = scaleXStart;
        mScaleXEnd = scaleXEnd;
        mScaleYStart = scaleYStart;
        mScaleYEnd = scaleYEnd;

        if (duration > 0) {

            final AnimatorSet animatorSet = new AnimatorSet();

            setAnimator(animatorSet);
            animatorSet.addListener(new AnimatorListenerImpl() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Detached and cleared before notifying, so isInProgress is false inside the
                    // listener's end callback.
                    animator.removeListener(this);
                    setAnimator(null);
                    // Only a run that was not canceled sets the exact end scale; a canceled run
                    // leaves the view where it stopped.
                    if (!mIsCanceled) {
                        view.setScaleX(scaleXEnd);
                        view.setScaleY(scaleYEnd);
                    }
                    super.onAnimationEnd(animator);
                }
            });

            final Animator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXStart, scaleXEnd);
            final Animator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleYStart, scaleYEnd);

            xAnimator.setInterpolator(interpolator);
            yAnimator.setInterpolator(interpolator);
            xAnimator.setDuration(Math.max(duration, 0));
            yAnimator.setDuration(Math.max(duration, 0));

            // Delay sits on the set and duration on each child, so both axes start and finish
            // together.
            animatorSet.setStartDelay(Math.max(delay, 0));
            animatorSet.playTogether(xAnimator, yAnimator);
            animatorSet.start();
        } else {
            // Callbacks fire synchronously here, and no animator is stored.
            onAnimationStart();
            view.setScaleX(scaleXEnd);
            view.setScaleY(scaleYEnd);
            onAnimationEnd();
        }
    }
}
