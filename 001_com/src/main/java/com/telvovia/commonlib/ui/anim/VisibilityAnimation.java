/*
 * Shows or hides a view by fading its alpha, switching visibility at the ends of the fade. start
 * records the start and end visibilities, then either runs an ObjectAnimator on alpha (positive
 * duration) or applies the end state at once. toggle picks one of two visibilities from the
 * current state or from the target of a fade in flight. The animator is kept through setAnimator
 * so toggle can tell whether a fade is running.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class VisibilityAnimation extends BaseAnimation<Animator> {

    /**
     * Both stay GONE until a start call records real values.
     */
    private int mVisibilityStart = View.GONE;
    private int mVisibilityEnd = View.GONE;

    public int getVisibilityStart() {
        return mVisibilityStart;
    }

    public int getVisibilityEnd() {
        return mVisibilityEnd;
    }

    public void toggle(final View view, final Interpolator interpolator, final int delay, final int duration) {
        toggle(view, View.GONE, View.VISIBLE, interpolator, delay, duration);
    }

    public void toggle(final View view, final int visibility0, final int visibility1, final Interpolator interpolator, final int delay, final int duration) {
        // While a fade runs, its target counts as the current state, so a toggle mid-fade reverses
        // the fade instead of repeating it.
        final int visibility = (getAnimator() != null ? mVisibilityEnd : view.getVisibility());
        // Each delta is 1 when that option differs from the current state in being VISIBLE, and
        // the larger delta wins. Example: with GONE/VISIBLE and a VISIBLE view, delta0 is 1 and
        // delta1 is 0, so GONE is chosen. On a tie, such as two non-visible options, visibility1
        // is used.
        final float delta0 = ((visibility0 == View.VISIBLE) == (visibility == View.VISIBLE) ? 0 : 1);
        final float delta1 = ((visibility1 == View.VISIBLE) == (visibility == View.VISIBLE) ? 0 : 1);
        cancel();
        start(view, (delta0 > delta1 ? visibility0 : visibility1), interpolator, delay, duration);
    }

    public void start(final View view, final int visibilityEnd, final Interpolator interpolator, final int delay, final int duration) {
        start(view, view.getVisibility(), visibilityEnd, interpolator, delay, duration);
    }

    public void start(final View view, final int visibilityStart, final int visibilityEnd, final Interpolator interpolator, final int delay, final int duration) {
        cancel();

        mVisibilityStart = visibilityStart;
        mVisibilityEnd = visibilityEnd;

        if (duration > 0) {
            // A visible view fades from its present alpha, so an interrupted fade carries on from
            // where it stopped; a hidden view starts fully opaque or fully transparent, depending
            // on visibilityStart.
            final float alphaStart = (view.getVisibility() == View.VISIBLE ? view.getAlpha() : (visibilityStart == View.VISIBLE ? 1.0f : 0.0f));
            final float alphaEnd = (visibilityEnd == View.VISIBLE ? 1.0f : 0.0f);

            final Animator animator = ObjectAnimator.ofFloat(view, "alpha", alphaStart, alphaEnd);
            setAnimator(animator);
            animator.setInterpolator(interpolator);
            animator.setStartDelay(Math.max(delay, 0));
            animator.setDuration(Math.max(duration, 0));
            animator.addListener(new AnimatorListenerImpl() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The fade is only seen on a VISIBLE view, so the view is shown at the start
                    // when either end is VISIBLE; hiding waits for the end.
                    if ((visibilityStart == View.VISIBLE) || (visibilityEnd == View.VISIBLE)) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // Clearing the animator before applying the end state makes toggle read the
                    // view's own visibility from then on; a cancelled fade keeps whatever alpha it
                    // reached.
                    animator.removeListener(this);
                    setAnimator(null);
                    if (!mIsCanceled) {
                        view.setVisibility(visibilityEnd);
                        view.setAlpha((visibilityEnd == View.VISIBLE ? 1.0f : 0.0f));
                    }
                    super.onAnimationEnd(animator);
                }
            });

            animator.start();

        } else {
            // A non-positive duration applies the end state synchronously between the start and
            // end hooks, so both callbacks fire within this call.
            onAnimationStart();

            view.setVisibility(visibilityEnd);
            view.setAlpha((visibilityEnd == View.VISIBLE ? 1.0f : 0.0f));

            onAnimationEnd();
        }
    }
}
