/*
 * Moves a view along both axes through an AnimatorSet of translationX and translationY
 * ObjectAnimators, with a separate interpolator for each axis. Positions may be given in one of
 * seven units; each non-absolute unit multiplies the value by a size or edge read from the view or
 * its parent at call time. toggle and the target-only start turn their values into pixels and hand
 * them on with UNIT_ABSOLUTE, so nothing is scaled twice. The full start stores the pixel
 * endpoints that the getters return, then either animates or, with a duration of zero or less,
 * sets the end at once.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.telvovia.commonlib.utils.Assert;

public class TranslationAnimation extends BaseAnimation<AnimatorSet> {

    //**********************************************************************************************
    // Units
    //**********************************************************************************************

    public final static int UNIT_ABSOLUTE = 0;
    /**
     * Multiplies by the view's own width or height: 0.5 with a width of 200 gives 100 pixels.
     * Before layout the size is 0, so the result is 0.
     */
    public final static int UNIT_PERCENTAGE = 1;
    /**
     * Multiplies by the parent's width or height: 0.25 of a 1000-pixel parent gives 250.
     */
    public final static int UNIT_PARENT_PERCENTAGE = 2;
    /**
     * Multiplies by the view's left or top offset in its parent: -1 with a left of 40 gives -40,
     * putting the left edge on the parent's left edge.
     */
    public final static int UNIT_EDGE_PERCENTAGE_START_START = 3;
    /**
     * Multiplies by right or bottom: -1 moves the view's right edge onto the parent's left edge,
     * just outside it.
     */
    public final static int UNIT_EDGE_PERCENTAGE_START_END = 4;
    /**
     * Multiplies by the parent size minus left or top: with a 1000 parent and a left of 100, 1
     * gives 900, putting the left edge on the parent's right edge.
     */
    public final static int UNIT_EDGE_PERCENTAGE_END_START = 5;
    /**
     * Multiplies by the parent size minus right or bottom: with a 1000 parent and a right of 300,
     * 1 gives 700, aligning the right edge with the parent's right edge.
     */
    public final static int UNIT_EDGE_PERCENTAGE_END_END = 6;

    //**********************************************************************************************
    // Members
    //**********************************************************************************************

    private float mTranslationXStart = 0.0f;
    /**
     * These endpoint fields and mTranslationXStart hold pixels after the full start's unit
     * scaling; toggle reads the end pair as the running target.
     */
    private float mTranslationYStart = 0.0f;
    private float mTranslationXEnd = 0.0f;
    private float mTranslationYEnd = 0.0f;

    //**********************************************************************************************
    // Public
    //**********************************************************************************************

    public float getTranslationXStart() {
        return mTranslationXStart;
    }

    public float getTranslationYStart() {
        return mTranslationYStart;
    }

    public float getTranslationXEnd() {
        return mTranslationXEnd;
    }

    public float getTranslationYEnd() {
        return mTranslationYEnd;
    }

    public void toggle(final View view, final float translationXStart, final float translationYStart, final float translationXEnd, final float translationYEnd, final int unit,
                       final Interpolator interpolatorX, final Interpolator interpolatorY, final int delay, final int duration) {

        // Get view params
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();
        // A parent that is not a View, including no parent since null fails instanceof, counts as
        // size 0, so parent units then give 0, or only the negated edge for the END units.
        final float parentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0.0f;
        final float parentHeight = (view.getParent() instanceof View) ? ((View) view.getParent()).getHeight() : 0.0f;

        // Normalize values
        float normTranslationXStart = translationXStart;
        float normTranslationYStart = translationYStart;
        float normTranslationXEnd = translationXEnd;
        float normTranslationYEnd = translationYEnd;
        // Each endpoint is scaled per axis by the same factor, so both are in pixels before the
        // distance check.
        switch (unit) {
            case UNIT_ABSOLUTE:
                break;
            case UNIT_PERCENTAGE:
                normTranslationXStart *= viewWidth;
                normTranslationYStart *= viewHeight;
                normTranslationXEnd *= viewWidth;
                normTranslationYEnd *= viewHeight;
                break;
            case UNIT_PARENT_PERCENTAGE:
                normTranslationXStart *= parentWidth;
                normTranslationYStart *= parentHeight;
                normTranslationXEnd *= parentWidth;
                normTranslationYEnd *= parentHeight;
                break;
            case UNIT_EDGE_PERCENTAGE_START_START:
                normTranslationXStart *= view.getLeft();
                normTranslationYStart *= view.getTop();
                normTranslationXEnd *= view.getLeft();
                normTranslationYEnd *= view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_START_END:
                normTranslationXStart *= view.getRight();
                normTranslationYStart *= view.getBottom();
                normTranslationXEnd *= view.getRight();
                normTranslationYEnd *= view.getBottom();
                break;
            case UNIT_EDGE_PERCENTAGE_END_START:
                normTranslationXStart *= parentWidth - view.getLeft();
                normTranslationYStart *= parentHeight - view.getTop();
                normTranslationXEnd *= parentWidth - view.getLeft();
                normTranslationYEnd *= parentHeight - view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_END_END:
                normTranslationXStart *= parentWidth - view.getRight();
                normTranslationYStart *= parentHeight - view.getBottom();
                normTranslationXEnd *= parentWidth - view.getRight();
                normTranslationYEnd *= parentHeight - view.getBottom();
                break;
            default:
                Assert.ASSERT();
                break;
        }

        // Get effective values
        final float translationX = (getAnimator() != null) ? mTranslationXEnd : view.getTranslationX();
        // A running animation is measured from its stored end, already in pixels, so it compares
        // directly with the normalized endpoints; this is read before cancel clears the animator.
        final float translationY = (getAnimator() != null) ? mTranslationYEnd : view.getTranslationY();

        // Calculate offsets
        final float diffXStart = normTranslationXStart - translationX;
        final float diffYStart = normTranslationYStart - translationY;
        final float diffXEnd = normTranslationXEnd - translationX;
        final float diffYEnd = normTranslationYEnd - translationY;

        // Calculate distances
        final double distanceStart = Math.sqrt(diffXStart * diffXStart + diffYStart * diffYStart);
        // Example with UNIT_PERCENTAGE and a height of 100: start (0,0), end (0,1) and an idle
        // view at 0 give endpoints (0,0) and (0,100), distances 0 and 100, so it heads to (0,100);
        // toggling mid-run measures from (0,100) and returns to (0,0). Ties pick the end pair, and
        // UNIT_ABSOLUTE is passed on because the values are already pixels.
        final double distanceEnd = Math.sqrt(diffXEnd * diffXEnd + diffYEnd * diffYEnd);

        // Cancel running animation
        cancel();

        // Start animation
        start(view, (distanceStart > distanceEnd) ? normTranslationXStart : normTranslationXEnd, (distanceStart > distanceEnd) ? normTranslationYStart : normTranslationYEnd, UNIT_ABSOLUTE, interpolatorX,
                interpolatorY, delay, duration);
    }

    /**
     * The target is scaled like the toggle endpoints, then the full start runs from the view's
     * current translation, so an interrupted run continues without a jump.
     */
    public void start(final View view, final float translationX, final float translationY, final int unit, final Interpolator interpolatorX, final Interpolator interpolatorY,
                      final int delay, final int duration) {

        // Get view params
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();
        final float parentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0.0f;
        final float parentHeight = (view.getParent() instanceof View) ? ((View) view.getParent()).getHeight() : 0.0f;

        // Normalize values
        float normTranslationX = translationX;
        float normTranslationY = translationY;
        switch (unit) {
            case UNIT_ABSOLUTE:
                break;
            case UNIT_PERCENTAGE:
                normTranslationX *= viewWidth;
                normTranslationY *= viewHeight;
                break;
            case UNIT_PARENT_PERCENTAGE:
                normTranslationX *= parentWidth;
                normTranslationY *= parentHeight;
                break;
            case UNIT_EDGE_PERCENTAGE_START_START:
                normTranslationX *= view.getLeft();
                normTranslationY *= view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_START_END:
                normTranslationX *= view.getRight();
                normTranslationY *= view.getBottom();
                break;
            case UNIT_EDGE_PERCENTAGE_END_START:
                normTranslationX *= parentWidth - view.getLeft();
                normTranslationY *= parentHeight - view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_END_END:
                normTranslationX *= parentWidth - view.getRight();
                normTranslationY *= parentHeight - view.getBottom();
                break;
            default:
                Assert.ASSERT();
                break;
        }

        // UNIT_ABSOLUTE is passed because both values are now pixels; passing unit again would
        // scale them a second time.
        start(view, view.getTranslationX(), view.getTranslationY(), normTranslationX, normTranslationY, UNIT_ABSOLUTE, interpolatorX, interpolatorY, delay, duration);
    }

    public void start(final View view, final float translationXStart, final float translationYStart, final float translationXEnd, final float translationYEnd, int unit,
                      final Interpolator interpolatorX, final Interpolator interpolatorY, final int delay, final int duration) {

        // Canceling first makes the previous run's end handler see itself canceled, so it skips
        // its snap; toggle has already read the old end fields by this point.
        cancel();

        // Get view params
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();
        final float parentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0.0f;
        final float parentHeight = (view.getParent() instanceof View) ? ((View) view.getParent()).getHeight() : 0.0f;

        // Normalize translation values
        mTranslationXStart = translationXStart;
        mTranslationYStart = translationYStart;
        mTranslationXEnd = translationXEnd;
        mTranslationYEnd = translationYEnd;
        // Because scaling happens in place, the getters afterwards return pixels rather than the
        // caller's unit values.
        switch (unit) {
            case UNIT_ABSOLUTE:
                break;
            case UNIT_PERCENTAGE:
                // These cases scale the fields, which hold the arguments.
                mTranslationXStart *= viewWidth;
                mTranslationYStart *= viewHeight;
                mTranslationXEnd *= viewWidth;
                mTranslationYEnd *= viewHeight;
                break;
            case UNIT_PARENT_PERCENTAGE:
                mTranslationXStart *= parentWidth;
                mTranslationYStart *= parentHeight;
                mTranslationXEnd *= parentWidth;
                mTranslationYEnd *= parentHeight;
                break;
            case UNIT_EDGE_PERCENTAGE_START_START:
                mTranslationXStart *= view.getLeft();
                mTranslationYStart *= view.getTop();
                mTranslationXEnd *= view.getLeft();
                mTranslationYEnd *= view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_START_END:
                mTranslationXStart *= view.getRight();
                mTranslationYStart *= view.getBottom();
                mTranslationXEnd *= view.getRight();
                mTranslationYEnd *= view.getBottom();
                break;
            case UNIT_EDGE_PERCENTAGE_END_START:
                mTranslationXStart *= parentWidth - view.getLeft();
                mTranslationYStart *= parentHeight - view.getTop();
                mTranslationXEnd *= parentWidth - view.getLeft();
                mTranslationYEnd *= parentHeight - view.getTop();
                break;
            case UNIT_EDGE_PERCENTAGE_END_END:
                mTranslationXStart *= parentWidth - view.getRight();
                mTranslationYStart *= parentHeight - view.getBottom();
                mTranslationXEnd *= parentWidth - view.getRight();
                mTranslationYEnd *= parentHeight - view.getBottom();
                break;
            default:
                Assert.ASSERT();
                onAnimationStart();
                onAnimationEnd();
                break;
        }

        // Final copies fix this run's pixel targets for the animators, the end handler and the
        // immediate path below.
        final float normTranslationXEnd = mTranslationXEnd;
        final float normTranslationYEnd = mTranslationYEnd;

        if (duration > 0) {

            final AnimatorSet animatorSet = new AnimatorSet();
            // Stored before start, so isInProgress is already true during a start delay.
            setAnimator(animatorSet);
            animatorSet.addListener(new AnimatorListenerImpl() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Detached and cleared before notifying, so isInProgress is false inside the
                    // listener's end callback; a canceled run stays wherever it stopped.
                    animator.removeListener(this);
                    setAnimator(null);
                    if (!mIsCanceled) {
                        // The snap uses the scaled end values captured for this run.
                        view.setTranslationX(normTranslationXEnd);
                        view.setTranslationY(normTranslationYEnd);
                    }
                    super.onAnimationEnd(animator);
                }
            });

            // The animators get the scaled values, the same as the stored getter values.
            final Animator xAnimator = ObjectAnimator.ofFloat(view, "translationX", mTranslationXStart, normTranslationXEnd);
            final Animator yAnimator = ObjectAnimator.ofFloat(view, "translationY", mTranslationYStart, normTranslationYEnd);

            // Each axis gets its own curve; different curves, such as linear X with accelerated Y,
            // bend the straight path into a curve.
            xAnimator.setInterpolator(interpolatorX);
            yAnimator.setInterpolator(interpolatorY);
            xAnimator.setDuration(Math.max(duration, 0));
            yAnimator.setDuration(Math.max(duration, 0));

            // The delay belongs to the set while each child carries the duration, keeping the two
            // axes in step from start to finish.
            animatorSet.setStartDelay(Math.max(delay, 0));
            animatorSet.playTogether(xAnimator, yAnimator);
            animatorSet.start();

        } else {
            // With a duration of zero or less, the end position is applied at once between
            // synchronous start and end callbacks, and no animator is stored.
            onAnimationStart();
            view.setTranslationX(normTranslationXEnd);
            view.setTranslationY(normTranslationYEnd);
            onAnimationEnd();
        }
    }
}
