package com.telvovia.commonlib.ui.anim;

import android.view.animation.Interpolator;

/**
 * Interpolates a long over time, driven by polling. animate records start, target, velocity and a
 * System.nanoTime start. Each calculate() recomputes the value from elapsed time, rounds it and
 * clamps it between start and target. The value changes only when calculate is called, and the
 * animation is finished once the value equals the target. Durations are given in milliseconds and
 * kept in nanoseconds.
 */
public class AnimatableLongVariable
{
    private long mStartValue = 0;
    private long mTargetValue = 0;
    private final long mDuration;
    private final Interpolator mInterpolator;
    private long mStartTime = 0;
    private float mStartVelocity = 0;
    private long mValue = 0;
    /**
     * Starts finished, so calculate() leaves the value alone until animate() is called.
     */
    private boolean mIsFinished = true;

    @SuppressWarnings("unused")
    public AnimatableLongVariable()
    {
        this(AnimationDurations.DURATION_SHORT);
    }

    @SuppressWarnings("unused")
    public AnimatableLongVariable(final int duration)
    {
        this(duration, Interpolators.getLinearInterpolator());
    }

    @SuppressWarnings("unused")
    public AnimatableLongVariable(final Interpolator interpolator)
    {
        this(AnimationDurations.DURATION_SHORT, interpolator);
    }

    @SuppressWarnings("WeakerAccess")
    public AnimatableLongVariable(final int duration, final Interpolator interpolator)
    {
        // Milliseconds to nanoseconds
        mDuration = (duration * 1000000L);
        mInterpolator = interpolator;
    }

    @SuppressWarnings("unused")
    public void animate(final long startValue, final long targetValue)
    {
        animate(startValue, targetValue, 0.0f);
    }

    @SuppressWarnings("WeakerAccess")
    public void animate(final long startValue, final long targetValue, final float startVelocity)
    {
        mStartValue = startValue;
        mTargetValue = targetValue;
        mStartVelocity = startVelocity;
        mStartTime = System.nanoTime();
        // With a duration of zero or less the value is set to the target at once and the animation
        // is already finished; the same holds when start equals target.
        mValue = mDuration > 0 ? mStartValue : targetValue;
        mIsFinished = (mValue == targetValue);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void updateTargetValue(final long targetValue)
    {
        // Retargets without restarting the clock or moving the start value, so the rest of the
        // curve stretches toward the new target.
        mTargetValue = targetValue;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void abort()
    {
        // Stops where the value is now, while finish() below jumps to the target.
        mIsFinished = true;
    }

    @SuppressWarnings("WeakerAccess")
    public void finish()
    {
        mValue = mTargetValue;
        mIsFinished = true;
    }

    public AnimatableLongVariable calculate()
    {
        if (!mIsFinished)
        {
            // With no interpolator, or when start equals target, the value snaps to the start and
            // the animation finishes.
            if (mInterpolator != null && mStartValue != mTargetValue)
            {
                if (mDuration > 0)
                {
                    // Absolute nanoseconds since animate() recorded the start time.
                    final long dTime = Math.abs(System.nanoTime() - mStartTime);
                    if (dTime > 0)
                    {
                        // Elapsed fraction clamped to 0..1. Example: 100 ms of the 250 ms default
                        // gives 0.4; past 250 ms it stays at 1.
                        final float progress = Math.min(Math.max((dTime / (float) mDuration), 0), 1);
                        if (progress == 0)
                        {
                            mValue = mStartValue;
                        }
                        else if (progress == 1)
                        {
                            // At full progress the value is set to the target exactly, so the
                            // check below ends the animation.
                            mValue = mTargetValue;
                        }
                        else
                        {
                            // delta's sign picks which end is the lower bound, so the clamp works
                            // for rising and falling animations. Example: 1000→400 gives delta
                            // -600, min 400 and max 1000.
                            final long delta = mTargetValue - mStartValue;
                            final long minValue = delta > 0 ? mStartValue : mTargetValue;
                            final long maxValue = delta < 0 ? mStartValue : mTargetValue;
                            // The interpolation times delta is computed as a double and rounded
                            // to a long. The result is clamped between start and
                            // target.
                            mValue = Math.min(Math.max(mStartValue + (long) (mStartVelocity * dTime / 1E09F) + Math.round((double) mInterpolator.getInterpolation(progress) * delta), minValue), maxValue);
                        }
                    }
                    else
                    {
                        mValue = mStartValue;
                    }
                    // Finishes only on an exact match with the target, which can happen before
                    // progress is 1 when rounding or velocity lands on it.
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
                // Also used when start equals target, so the value already equals the target.
                mValue = mStartValue;
                mIsFinished = true;
            }
        }

        return this;
    }

    public long getStartValue()
    {
        return mStartValue;
    }

    public long getTargetValue()
    {
        return mTargetValue;
    }

    public long getValue()
    {
        return mValue;
    }

    public boolean isFinished()
    {
        return mIsFinished;
    }
}
