package com.telvovia.commonlib.ui.anim;

/**
 * Callbacks for an animation's start, end and cancellation.
 */
public interface AnimationListener
{
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();
}
