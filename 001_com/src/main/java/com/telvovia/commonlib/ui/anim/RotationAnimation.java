/*
 * Turns a view's rotation property between two angles, tracked by BaseAnimation: an ObjectAnimator
 * runs when duration is positive, otherwise the end angle is set at once between start and end
 * callbacks. toggle picks a target, and the start overloads record the endpoints and run.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class RotationAnimation extends BaseAnimation<Animator> {

    private float mRotationStart = 0.0f;
    private float mRotationEnd = 0.0f;

    //**********************************************************************************************
    // Public
    //**********************************************************************************************

    public float getRotationStart() {
        return mRotationStart;
    }

    public float getRotationEnd() {
        return mRotationEnd;
    }

    /**
     * The angle compared is the running target when an animator exists, read before cancel clears
     * it, so repeated toggles alternate. Example: endpoints 0 and 180, idle view at 0: distances 0
     * and 180 pick 180; toggling mid-run compares against 180 and heads back to 0. Ties pick
     * rotationEnd.
     */
    public void toggle(final View view, final float rotationStart, final float rotationEnd, final Interpolator interpolator, final int delay, final int duration) {

        // Get effective values
        final float rotation = (getAnimator() != null) ? mRotationEnd : view.getRotation();

        // Calculate distances
        final float distanceStart = Math.abs(rotationStart - rotation);
        final float distanceEnd = Math.abs(rotationEnd - rotation);

        // Cancel running animation
        cancel();

        // Start animation
        start(view, (distanceStart > distanceEnd) ? rotationStart : rotationEnd, interpolator, delay, duration);
    }

    public void start(final View view, final float rotation, final Interpolator interpolator, final int delay, final int duration) {
        start(view, view.getRotation(), rotation, interpolator, delay, duration);
    }

    public void start(final View view, final float rotationStart, final float rotationEnd, final Interpolator interpolator, final int delay, final int duration) {

        // Canceling first marks the previous run as canceled, so its end handler skips snapping to
        // its old target.
        cancel();

        mRotationStart = rotationStart;
        mRotationEnd = rotationEnd;

        if (duration > 0) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", rotationStart, rotationEnd);

            setAnimator(animator);
            animator.setInterpolator(interpolator);
            animator.setStartDelay(Math.max(delay, 0));
            animator.setDuration(Math.max(duration, 0));
            animator.addListener(new AnimatorListenerImpl() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Detaching and clearing the animator before notifying means isInProgress
                    // reads false inside the listener's end callback.
                    animator.removeListener(this);
                    setAnimator(null);
                    if (!mIsCanceled) {
                        view.setRotation(rotationEnd);
                    }
                    super.onAnimationEnd(animator);
                }
            });
            animator.start();
        } else {
            onAnimationStart();
            view.setRotation(rotationEnd);
            onAnimationEnd();
        }
    }
}
