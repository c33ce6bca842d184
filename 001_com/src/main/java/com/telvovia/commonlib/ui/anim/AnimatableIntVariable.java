package com.telvovia.commonlib.ui.anim;

import android.view.animation.Interpolator;

/**
 * Interpolates an int over time, driven by polling. animate records start, target, velocity and a
 * System.nanoTime start. Each calculate() rounds the interpolated value and clamps it between
 * start and target. The value changes only when calculate is called, and the animation is finished
 * once the value equals the target. Durations are given in milliseconds and kept in nanoseconds.
 */
public class AnimatableIntVariable
{
    private int mStartValue = 0;
    private int mTargetValue = 0;
    private final long mDuration;
    private final Interpolator mInterpolator;
    private long mStartTime = 0;
    private float mStartVelocity = 0;
    private int mValue = 0;
    /**
     * Starts finished, so calculate() leaves the value alone until animate() is called.
     */
    private boolean mIsFinished = true;

    @SuppressWarnings("unused")
    public AnimatableIntVariable()
    {
        this(AnimationDurations.DURATION_SHORT);
    }

    @SuppressWarnings("unused")
    public AnimatableIntVariable(final int duration)
    {
        this(duration, Interpolators.getLinearInterpolator());
    }

    @SuppressWarnings("unused")
    public AnimatableIntVariable(final Interpolator interpolator)
    {
        this(AnimationDurations.DURATION_SHORT, interpolator);
    }

    @SuppressWarnings("WeakerAccess")
    public AnimatableIntVariable(final int duration, final Interpolator interpolator)
    {
        // Milliseconds to nanoseconds
        mDuration = (duration * 1000000L);
        mInterpolator = interpolator;
    }

    @SuppressWarnings("unused")
    public void animate(final int startValue, final int targetValue)
    {
        animate(startValue, targetValue, 0.0f);
    }

    @SuppressWarnings("WeakerAccess")
    public void animate(final int startValue, final int targetValue, final float startVelocity)
    {
        mStartValue = startValue;
        mTargetValue = targetValue;
        mStartVelocity = startVelocity;
        mStartTime = System.nanoTime();
        // With a duration of zero or less the value is set to the target at once. The animation is
        // already finished here when that happens or when start equals target.
        mValue = mDuration > 0 ? mStartValue : targetValue;
        mIsFinished = (mValue == targetValue);
    }

    @SuppressWarnings("unused")
    public void updateTargetValue(final int targetValue)
    {
        // Retargets without restarting the clock or moving the start, so the remaining curve
        // stretches toward the new target.
        mTargetValue = targetValue;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void abort()
    {
        // Stops where the value is now, while finish() below jumps to the target.
        mIsFinished = true;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void finish()
    {
        mValue = mTargetValue;
        mIsFinished = true;
    }

    public AnimatableIntVariable calculate()
    {
        if (!mIsFinished)
        {
            // With no interpolator, or when start equals target, the value snaps to the start and
            // the animation finishes.
            if (mInterpolator != null && mStartValue != mTargetValue)
            {
                if (mDuration > 0)
                {
                    final long dTime = Math.abs(System.nanoTime() - mStartTime);
                    if (dTime > 0)
                    {
                        // Elapsed fraction clamped to 0..1; 125 ms of the 250 ms default gives
                        // 0.5.
                        final float progress = Math.min(Math.max((dTime / (float) mDuration), 0), 1);
                        if (progress == 0)
                        {
                            mValue = mStartValue;
                        }
                        else if (progress == 1)
                        {
                            mValue = mTargetValue;
                        }
                        else
                        {
                            final int delta = mTargetValue - mStartValue;
                            final int minValue = delta > 0 ? mStartValue : mTargetValue;
                            final int maxValue = delta < 0 ? mStartValue : mTargetValue;
                            // The velocity term is truncated toward zero and the interpolated term
                            // is rounded, then the sum is clamped between start and target.
                            // Example: 0→10, linear, zero velocity, progress 0.25 gives
                            // round(2.5)=3.
                            mValue = Math.min(Math.max(mStartValue + (int) (mStartVelocity * dTime / 1E09F) + Math.round(mInterpolator.getInterpolation(progress) * delta), minValue), maxValue);
                        }
                    }
                    else
                    {
                        mValue = mStartValue;
                    }
                    // Rounding can reach the target exactly before progress is 1, which ends the
                    // animation early.
                    mIsFinished = (mValue == mTargetValue);
                }
                else
                {
                    // A duration of zero or less jumps straight to the target.
                    mValue = mTargetValue;
                    mIsFinished = true;
                }
            }
            else
            {
                mValue = mStartValue;
                mIsFinished = true;
            }
        }

        return this;
    }

    public int getStartValue()
    {
        return mStartValue;
    }

    public int getTargetValue()
    {
        return mTargetValue;
    }

    public int getValue()
    {
        return mValue;
    }

    public boolean isFinished()
    {
        return mIsFinished;
    }
}
