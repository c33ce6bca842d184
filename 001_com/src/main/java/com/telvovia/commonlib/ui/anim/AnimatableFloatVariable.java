/*
 * Interpolates a float over time, driven by polling. animate records start, target, an optional
 * velocity and the System.nanoTime start. Each calculate() call recomputes the value from elapsed
 * time and marks the animation finished once the value reaches the target. Nothing advances
 * between calls, so the caller must call calculate before getValue, for example once per frame.
 * Durations are given in milliseconds and kept in nanoseconds.
 */
package com.telvovia.commonlib.ui.anim;

import android.view.animation.Interpolator;

public class AnimatableFloatVariable
{
    private float mStartValue = 0;
    private float mTargetValue = 0;
    private final long mDuration;
    private final Interpolator mInterpolator;
    private long mStartTime = 0;
    private float mStartVelocity = 0;
    private float mValue = 0;
    /**
     * Starts finished, so calculate() does nothing until animate() is called.
     */
    private boolean mIsFinished = true;

    @SuppressWarnings("unused")
    public AnimatableFloatVariable()
    {
        this(AnimationDurations.DURATION_SHORT);
    }

    @SuppressWarnings("unused")
    public AnimatableFloatVariable(final int duration)
    {
        this(duration, Interpolators.getLinearInterpolator());
    }

    @SuppressWarnings("unused")
    public AnimatableFloatVariable(final Interpolator interpolator)
    {
        this(AnimationDurations.DURATION_SHORT, interpolator);
    }

    @SuppressWarnings("WeakerAccess")
    public AnimatableFloatVariable(final int duration, final Interpolator interpolator)
    {
        // Milliseconds to nanoseconds
        mDuration = (duration * 1000000L);
        mInterpolator = interpolator;
    }

    @SuppressWarnings("unused")
    public void animate(final float startValue, final float targetValue)
    {
        animate(startValue, targetValue, 0.0f);
    }

    @SuppressWarnings("WeakerAccess")
    public void animate(final float startValue, final float targetValue, final float startVelocity)
    {
        // NaN or infinite start and target values are rejected; the velocity is not checked.
        if (Float.isNaN(startValue) || Float.isInfinite(startValue) || Float.isNaN(targetValue) || Float.isInfinite(targetValue))
        {
            throw new IllegalArgumentException();
        }
        mStartValue = startValue;
        mTargetValue = targetValue;
        mStartVelocity = startVelocity;
        mStartTime = System.nanoTime();
        mValue = mStartValue;
        mIsFinished = false;
    }

    @SuppressWarnings("unused")
    public void updateTargetValue(final float targetValue)
    {
        // Changes the target without restarting the clock or changing the start, so the rest of
        // the curve stretches to the new target. Example: linear 0→100 at half progress gives 50;
        // with the target changed to 200, the next calculate gives 100.
        mTargetValue = targetValue;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void abort()
    {
        // Freezes the value where it is, while finish() below jumps it to the target.
        mIsFinished = true;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void finish()
    {
        mValue = mTargetValue;
        mIsFinished = true;
    }

    public AnimatableFloatVariable calculate()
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
                        // Elapsed fraction clamped to 0..1. Example: the 250 ms default is
                        // 250,000,000 ns, so 100 ms elapsed gives 0.4.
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
                            final float delta = mTargetValue - mStartValue;
                            final float minValue = delta > 0 ? mStartValue : mTargetValue;
                            final float maxValue = delta < 0 ? mStartValue : mTargetValue;
                            // Value is start plus velocity in units per second times elapsed
                            // seconds, plus the interpolated fraction of delta, clamped between
                            // start and target. Example: 0→100, linear, velocity 50, 0.1 s of a
                            // 250 ms run gives 5 + 40 = 45.
                            mValue = Math.min(Math.max(mStartValue + mStartVelocity * dTime / 1E09F + mInterpolator.getInterpolation(progress) * delta, minValue), maxValue);
                        }
                    }
                    else
                    {
                        mValue = mStartValue;
                    }
                    // Finishes only when the value equals the target exactly; the clamp can reach
                    // it before progress hits 1 if velocity pushes forward.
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

    public float getStartValue()
    {
        return mStartValue;
    }

    public float getTargetValue()
    {
        return mTargetValue;
    }

    public float getValue()
    {
        return mValue;
    }

    public boolean isFinished()
    {
        return mIsFinished;
    }
}
