/*
 * Draws a countdown arc that shrinks as the remaining fraction of a timeout falls from 1 to 0. The
 * times are measured on either the wall clock or the boot-time clock. getTimeoutPercent computes
 * that fraction, and onDraw turns it into the arc's sweep. While time remains and the view is
 * active, onDraw schedules its own next redraw after the update period. setTimeout, setStartTime
 * and restart keep the end time equal to the start time plus the timeout, and the saved state
 * carries every setting, including the absolute times.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.ui.views.drawables.ArcShapeDrawable;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.ViewUtils;

/**
 * A view with a timeout arc
 */
public class CircularTimeoutView extends android.view.View implements ActivityExtension.LifecycleEventsListener, ViewUtils.MeasureFunction {

    /**
     * Initial value for mUpdatePeriod; init then replaces it with the updateDuration attribute, or
     * with 0 when that attribute is absent.
     */
    private static final long DEFAULT_UPDATE_PERIOD = 1000;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the view must be built
     * on a looper thread such as the UI thread.
     */
    private final Handler mHandler = new Handler();
    private final ArcShapeDrawable mTimeoutDrawable = new ArcShapeDrawable();
    private int mStrokeColor = 0;
    private int mStrokeWidth = 0;
    /**
     * Countdown length in milliseconds, the unit of both clocks that mUseBootTime selects between.
     */
    private long mTimeout = 0;
    /**
     * Absolute times on the clock that mUseBootTime selects; setTimeout, setStartTime and restart
     * keep mEndTime equal to mStartTime + mTimeout.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    private float mStartAngle = 0.0f;
    /**
     * Milliseconds between redraws. A negative value or Long.MAX_VALUE stops the periodic redraws.
     */
    private long mUpdatePeriod = DEFAULT_UPDATE_PERIOD;
    /**
     * When true, times come from SystemClock.elapsedRealtime, which is unaffected by changes to
     * the wall clock; otherwise they come from System.currentTimeMillis.
     */
    private boolean mUseBootTime = false;
    private boolean mIsActive = false;
    private boolean mIsAttached = false;

    public CircularTimeoutView(Context context) {
        super(context);
        init(null);
    }

    public CircularTimeoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircularTimeoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Without an updateDuration attribute the period becomes 0, so onDraw posts each next redraw
     * with no delay.
     */
    private void init(AttributeSet attrs) {
        mStrokeColor = ResourcesUtils.getColorFromAttributes(getContext(), attrs, R.styleable.CircularTimeoutView, R.styleable.CircularTimeoutView_strokeColor, 0);
        mStrokeWidth = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.CircularTimeoutView, R.styleable.CircularTimeoutView_strokeWidth, 0);
        mStartAngle = ResourcesUtils.getFloatFromAttributes(getContext(), attrs, R.styleable.CircularTimeoutView, R.styleable.CircularTimeoutView_startAngle, 0.0f);
        mUpdatePeriod = ResourcesUtils.getIntFromAttributes(getContext(), attrs, R.styleable.CircularTimeoutView, R.styleable.CircularTimeoutView_updateDuration, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag must be set before updateActivation, which reads it.
        mIsAttached = true;
        updateActivation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        updateActivation();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The absolute start and end times are saved as they are, so after recreation the
        // countdown continues against the same clock and does not restart.
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.mStrokeColor = mStrokeColor;
        state.mStrokeWidth = mStrokeWidth;
        state.mTimeout = mTimeout;
        state.mStartTime = mStartTime;
        state.mEndTime = mEndTime;
        state.mStartAngle = mStartAngle;
        state.mUpdatePeriod = mUpdatePeriod;
        state.mUseBootTime = mUseBootTime;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mStrokeColor = savedState.mStrokeColor;
            mStrokeWidth = savedState.mStrokeWidth;
            mTimeout = savedState.mTimeout;
            mStartTime = savedState.mStartTime;
            mEndTime = savedState.mEndTime;
            mStartAngle = savedState.mStartAngle;
            mUpdatePeriod = savedState.mUpdatePeriod;
            mUseBootTime = savedState.mUseBootTime;

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onActivityLifecycleEvent(@NonNull final Activity activity, final int event) {
        // Any lifecycle event re-evaluates activation, so pausing the activity stops the redraw
        // loop and resuming it starts the loop again.
        updateActivation();
    }

    private void updateActivation() {
        if (mIsAttached && ActivityExtension.Utils.isActivityResumedForView(this)) {
            activate();
        } else {
            deactivate();
        }
    }

    private void activate() {
        if (!mIsActive) {
            mIsActive = true;
            // One invalidate starts the loop, and onDraw then keeps rescheduling while mIsActive
            // stays true and time remains.
            invalidate();
        }
    }

    private void deactivate() {
        if (mIsActive) {
            mIsActive = false;
            // Cancelling the pending runnable stops the loop; a later activate starts it again.
            mHandler.removeCallbacks(mUpdateRunnable);
        }
    }

    //+++ViewUtils.MeasureFunction
    @Override
    public void onMeasureFunctionComplete(final int measuredWidth, final int measuredHeight) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The default measurement runs first. ViewUtils then re-measures with an aspect ratio of
        // 1.0 and Integer.MAX_VALUE limits, and this view is passed in as its MeasureFunction.
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, 1.0f, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    //---ViewUtils.MeasureFunction

    //+++View
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The fraction is read once per frame, so the drawn arc and the rescheduling decision use
        // the same value.
        final float timeoutPercent = getTimeoutPercent();
        // A stroke width of 0 or less skips both drawing and rescheduling.
        if (mStrokeWidth > 0) {
            // Bounds and intrinsic size cover the area inside the padding.
            mTimeoutDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mTimeoutDrawable.setIntrinsicWidth(getWidth() - getPaddingLeft() - getPaddingRight());
            mTimeoutDrawable.setIntrinsicHeight(getHeight() - getPaddingTop() - getPaddingBottom());
            mTimeoutDrawable.setStartAngle(mStartAngle);
            // Paint style, antialiasing, colour and width are applied again on every frame.
            mTimeoutDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mTimeoutDrawable.getPaint().setAntiAlias(true);
            mTimeoutDrawable.getPaint().setColor(mStrokeColor);
            mTimeoutDrawable.getPaint().setStrokeWidth(mStrokeWidth);
            // Once no time remains, nothing is drawn and no redraw is scheduled. The loop stays
            // stopped until restart or a setter calls invalidate.
            if (timeoutPercent > 0) {
                // The remaining fraction is passed negated.
                mTimeoutDrawable.setSweepAngleByPercentage(-timeoutPercent);
                mTimeoutDrawable.draw(canvas);

                //Reschedule animation if it is needed
                if (mIsActive && (mUpdatePeriod >= 0) && (mUpdatePeriod < Long.MAX_VALUE)) {
                    // Removing first keeps at most one update pending when onDraw runs again
                    // before the delay ends.
                    mHandler.removeCallbacks(mUpdateRunnable);
                    mHandler.postDelayed(mUpdateRunnable, mUpdatePeriod);
                }
            }
        }
    }
    //---View

    public float getTimeoutPercent() {
        // Returns 1 before the start time and 0 at or after the end time. It also returns 0
        // whenever the start is not before the end, as with a timeout of 0. For start 1000, end
        // 5000 and now 2000 it returns 1 - 1000 / 4000 = 0.75.
        final long now = mUseBootTime ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis();
        if ((mStartTime < mEndTime)) {
            if (now < mStartTime) {
                return 1.0f;

            } else if (now < mEndTime) {
                // The float cast makes this a floating-point division instead of an integer one
                // that would truncate to 0.
                return (1.0f - ((float) (now - mStartTime)) / (mEndTime - mStartTime));
            }
        }
        return 0.0f;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(final int strokeColor) {
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
            invalidate();
        }
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(final int strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            invalidate();
        }
    }

    public long getTimeout() {
        return mTimeout;
    }

    /**
     * The start time stays where it is and the end time moves with the timeout, so lengthening a
     * running countdown extends it in place.
     */
    public void setTimeout(final long timeout) {
        if (mTimeout != timeout) {
            mTimeout = timeout;
            mEndTime = mStartTime + mTimeout;
            invalidate();
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * The timeout is kept, so the end time shifts by the same amount as the start.
     */
    public void setStartTime(final long startTime) {
        if (mStartTime != startTime) {
            mStartTime = startTime;
            mEndTime = mStartTime + mTimeout;
            invalidate();
        }
    }

    public void restart() {
        // Reads the clock that mUseBootTime selects, so setUseBootTime must be called before
        // restart for all the times to share one clock.
        mStartTime = mUseBootTime ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis();
        mEndTime = mStartTime + mTimeout;
        invalidate();
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(final float startAngle) {
        if (!CommonUtils.floatEquals(mStartAngle, startAngle, Float.NaN)) {
            mStartAngle = startAngle;
            invalidate();
        }
    }

    public long getUpdatePeriod() {
        return mUpdatePeriod;
    }

    /**
     * The invalidate makes onDraw repost the pending update with the new delay, provided the view
     * is active and time remains.
     */
    public void setUpdatePeriod(final long updatePeriod) {
        if (mUpdatePeriod != updatePeriod) {
            mUpdatePeriod = updatePeriod;
            invalidate();
        }
    }

    public boolean getUseBootTime() {
        return mUseBootTime;
    }

    /**
     * Switching clocks does not convert the stored start and end times, which stay on the previous
     * clock.
     */
    public void setUseBootTime(final boolean useBootTime) {
        if (mUseBootTime != useBootTime) {
            mUseBootTime = useBootTime;
            invalidate();
        }
    }

    /**
     * Each run only invalidates; onDraw decides whether to schedule the next run.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Carries every setting through a Parcel after the superclass state; the boolean is written as
     * a byte, 1 for true.
     */
    protected static class SavedState extends AbsViewSavedState {
        private int mStrokeColor = 0;
        private int mStrokeWidth = 0;
        private long mTimeout = 0;
        private long mStartTime = 0;
        private long mEndTime = 0;
        private float mStartAngle = 0;
        private long mUpdatePeriod = 0;
        private boolean mUseBootTime = false;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the same order that writeToParcel writes them, so any change must
         * update both methods.
         */
        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            mStrokeColor = parcel.readInt();
            mStrokeWidth = parcel.readInt();
            mTimeout = parcel.readLong();
            mStartTime = parcel.readLong();
            mEndTime = parcel.readLong();
            mStartAngle = parcel.readFloat();
            mUpdatePeriod = parcel.readLong();
            mUseBootTime = (parcel.readByte() != 0);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mStrokeColor);
            out.writeInt(mStrokeWidth);
            out.writeLong(mTimeout);
            out.writeLong(mStartTime);
            out.writeLong(mEndTime);
            out.writeFloat(mStartAngle);
            out.writeLong(mUpdatePeriod);
            out.writeByte(mUseBootTime ? (byte)1 : 0);
        }

        /**
         * The loader-less overload passes a null class loader.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

}
