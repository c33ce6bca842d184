/*
 * Fades a View's alpha between two values with an ObjectAnimator held through BaseAnimation. It
 * remembers the requested start and end values, so toggle can choose a direction. A duration of
 * zero or less sets the end alpha at once while still firing the start and end notifications.
 */
package com.telvovia.commonlib.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class AlphaAnimation extends BaseAnimation<Animator> {
  /**
   * Set by each start call; mAlphaEnd keeps its value after the animation ends.
   */
  private float mAlphaStart = 0;
  private float mAlphaEnd = 0;

  public AlphaAnimation() {}

  public float getAlphaStart() {
    return mAlphaStart;
  }

  public float getAlphaEnd() {
    return mAlphaEnd;
  }

  /**
   * Heads for whichever of a1 and a2 is farther from the current alpha, which is the running
   * animation's end value or else the view's alpha. Example: a1=0, a2=1, idle view at 0.2 gives
   * d1=0.2 and d2=0.8, so it fades to 1. If a fade toward 1 is running, alpha counts as 1 and it
   * reverses to 0. Ties pick a2.
   */
  public void toggle(final View view, final float a1, final float a2, final Interpolator interpolator,
                     final int startDelay, final int duration) {
    final Animator animator = getAnimator();
    final float alpha = (animator != null ? mAlphaEnd : view.getAlpha());
    final float d1 = Math.abs(a1 - alpha);
    final float d2 = Math.abs(a2 - alpha);
    cancel();
    start(view, (d1 > d2 ? a1 : a2), interpolator, startDelay, duration);
  }

  public void start(final View view, final float alphaEnd, final Interpolator interpolator,
                    final int startDelay, final int duration) {
    // Starts from the view's alpha at this moment.
    start(view, view.getAlpha(), alphaEnd, interpolator, startDelay, duration);
  }

  public void start(final View view, final float alphaStart, final float alphaEnd,
                    final Interpolator interpolator, final int startDelay, final int duration) {
    cancel();
    mAlphaStart = alphaStart;
    mAlphaEnd = alphaEnd;
    if (duration > 0) {
      final Animator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { alphaStart, alphaEnd });
      setAnimator(animator);
      animator.setInterpolator(interpolator);
      // A negative start delay is clamped to zero; duration is already positive on this path.
      animator.setStartDelay(Math.max(startDelay, 0));
      animator.setDuration(Math.max(duration, 0));
      animator.addListener(new AnimatorListenerImpl() {
        public void onAnimationEnd(Animator animator) {
          // The listener removes itself and clears the animator, so toggle falls back to the
          // view's alpha afterward. The final alpha is forced only when the run was not flagged as
          // canceled, so a canceled fade stays where it stopped.
          animator.removeListener(this);
          setAnimator(null);
          if (!mIsCanceled) {
            view.setAlpha(alphaEnd);
          }
          super.onAnimationEnd(animator);
        }
      });
      animator.start();
    } else {
      // The immediate path still fires start and end, so listeners see the same sequence as for a
      // timed run.
      onAnimationStart();
      view.setAlpha(alphaEnd);
      onAnimationEnd();
    }
  }
}
