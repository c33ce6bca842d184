/*
 * Draws a stroked arc that rotates while its length grows and shrinks, as an endless progress
 * spinner. Stroke colour, width and a speed level come from XML attributes or setters. The nested
 * ArcShape turns the speed level into degrees per second and computes the arc's start and sweep
 * angles from the time elapsed since it was created. The animation is a redraw loop in which each
 * onDraw asks for the next frame while the view is active. The view is active only while it is
 * attached to a window and its activity is resumed.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.ui.views.drawables.ArcShapeDrawable;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.ViewUtils;

/**
 * A view with an animated arc
 */
public class CircularProgressView extends android.view.View implements ActivityExtension.LifecycleEventsListener, ViewUtils.MeasureFunction {

    /**
     * Speed levels accepted by setRotationSpeed and the rotationSpeed attribute; ArcShape maps
     * them to 180, 270 and 360 degrees per second.
     */
    public static final int ROTATION_SPEED_SLOW = 0;
    public static final int ROTATION_SPEED_MEDIUM = 1;
    public static final int ROTATION_SPEED_FAST = 2;

    /**
     * Delay in milliseconds between frames on platforms before Jelly Bean, where
     * postInvalidateOnAnimation is not available.
     */
    private static final long LEGACY_ANIMATION_UPDATE_PERIOD = 10;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the view must be built
     * on a looper thread such as the UI thread.
     */
    private final Handler mHandler = new Handler();
    private final ArcShape mArcShape = new ArcShape();
    private int mStrokeColor = 0;
    private int mStrokeWidth = 0;
    private int mRotationSpeed = 0;
    /**
     * True while the redraw loop should keep scheduling frames; changed only by activate and
     * deactivate.
     */
    private boolean mIsActive = false;
    private boolean mIsAttached = false;

    public CircularProgressView(Context context) {
        super(context);
        init(null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Each attribute falls back to 0 when absent, so a view without strokeWidth draws nothing and
     * a missing speed means the slow level.
     */
    private void init(AttributeSet attrs) {
        mStrokeColor = ResourcesUtils.getColorFromAttributes(getContext(), attrs, R.styleable.CircularProgressView, R.styleable.CircularProgressView_strokeColor, 0);
        mStrokeWidth = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.CircularProgressView, R.styleable.CircularProgressView_strokeWidth, 0);
        mRotationSpeed = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.CircularProgressView, R.styleable.CircularProgressView_rotationSpeed, 0);
        mArcShape.setRotationSpeed(mRotationSpeed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag must be set before updateActivation, which reads it to decide whether to start
        // or stop the loop.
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
    public void onActivityLifecycleEvent(@NonNull final Activity activity, final int event) {
        // Any lifecycle event re-evaluates activation, so pausing the activity stops the loop and
        // resuming it starts the loop again.
        updateActivation();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only stroke colour and width are written to the saved state.
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.mStrokeColor = mStrokeColor;
        state.mStrokeWidth = mStrokeWidth;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // A state that onSaveInstanceState did not produce goes to the superclass whole, and the
        // current values stay in place.
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mStrokeColor = savedState.mStrokeColor;
            mStrokeWidth = savedState.mStrokeWidth;

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private void updateActivation() {
        // Both conditions are needed: the view must be attached so invalidation reaches a window,
        // and the activity must be resumed so a hidden screen does not keep redrawing.
        if (mIsAttached && ActivityExtension.Utils.isActivityResumedForView(this)) {
            activate();
        } else {
            deactivate();
        }
    }

    private void activate() {
        if (!mIsActive) {
            mIsActive = true;
            // This single invalidate starts the loop, and each onDraw then requests the next frame
            // for as long as mIsActive stays true.
            invalidate();
        }
    }

    private void deactivate() {
        if (mIsActive) {
            mIsActive = false;
            // Removing the pending runnable stops the pre-Jelly Bean loop at once. On newer
            // platforms the loop ends because the next onDraw sees mIsActive false and requests no
            // further frame.
            mHandler.removeCallbacks(mLegacyInvalidateOnAnimationRunnable);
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
        // Falls back to the default View measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The default measurement runs first. ViewUtils then re-measures with an aspect ratio of
        // 1.0 and Integer.MAX_VALUE limits, and this view is passed in as its MeasureFunction.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, 1.0f, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    //---ViewUtils.MeasureFunction

    //+++View
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // A stroke width of 0 or less turns off both drawing and the frame loop, so the spinner
        // stays idle until setStrokeWidth gives a positive width.
        if (mStrokeWidth > 0) {
            final int left = getPaddingLeft();
            final int top = getPaddingTop();
            final int right = getWidth() - getPaddingRight();
            final int bottom = getHeight() - getPaddingBottom();

            // The arc is drawn only when the padding leaves a non-empty area. The loop below still
            // runs, so the arc appears as soon as the view grows.
            if ((right > left) && (bottom > top)) {
                // The angles are recomputed from the clock on every frame, so the animation speed
                // does not depend on the frame rate.
                mArcShape.updateProgress();
                mArcShape.mDrawable.setBounds(left, top, right, bottom);
                mArcShape.mDrawable.setIntrinsicWidth(right - left);
                mArcShape.mDrawable.setIntrinsicHeight(bottom - top);
                mArcShape.mDrawable.getPaint().setColor(mStrokeColor);
                mArcShape.mDrawable.getPaint().setStrokeWidth(mStrokeWidth);
                mArcShape.mDrawable.draw(canvas);
            }

            if (mIsActive) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();

                } else {
                    // Removing first keeps at most one runnable pending when onDraw runs several
                    // times within one period.
                    mHandler.removeCallbacks(mLegacyInvalidateOnAnimationRunnable);
                    mHandler.postDelayed(mLegacyInvalidateOnAnimationRunnable, LEGACY_ANIMATION_UPDATE_PERIOD);
                }
            }
        }
    }
    //---View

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

    public int getRotationSpeed() {
        return mRotationSpeed;
    }

    /**
     * The new speed applies from the next frame. The angles are computed from ArcShape's fixed
     * start time, so the arc may jump to a new position instead of continuing smoothly.
     */
    public void setRotationSpeed(final int rotationSpeed) {
        if (mRotationSpeed != rotationSpeed) {
            mRotationSpeed = rotationSpeed;
            mArcShape.setRotationSpeed(mRotationSpeed);
            invalidate();
        }
    }

    private final Runnable mLegacyInvalidateOnAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Computes the arc's start and sweep angles from the time elapsed since construction. It owns
     * the ArcShapeDrawable that the view positions and draws.
     */
    public static class ArcShape {
        public final ArcShapeDrawable mDrawable = new ArcShapeDrawable();
        /**
         * Every angle is computed from this fixed origin and is never accumulated frame by frame.
         */
        private final long mAnimationStartTime = android.os.SystemClock.elapsedRealtime();
        private final float mStartAngle = 270.0f;
        private final float mMaxSweepAngle = 315.0f;
        private float mRotationSpeed = 180.0f; // Rotation degrees per second
        /**
         * Both setRotationSpeed overloads keep the sweep speed at half the rotation speed.
         */
        private float mSweepSpeed = mRotationSpeed / 2.0f; // Sweep degrees per second

        public ArcShape() {
            mDrawable.setSweepAngle(mMaxSweepAngle * (float)Math.random());
            mDrawable.getPaint().setStyle(Paint.Style.STROKE);
            mDrawable.getPaint().setAntiAlias(true);
        }

        /**
         * Maps the speed level to degrees per second: slow is 180, medium is 270 and fast is 360.
         * An unknown level fails the assertion and falls back to 180.
         */
        public void setRotationSpeed(final int enumeratedRotationSpeed) {
            float rotationSpeed = 180.0f;
            switch (enumeratedRotationSpeed) {
                case ROTATION_SPEED_SLOW:
                    rotationSpeed = 180.0f;
                    break;

                case ROTATION_SPEED_MEDIUM:
                    rotationSpeed = 270.0f;
                    break;

                case ROTATION_SPEED_FAST:
                    rotationSpeed = 360.0f;
                    break;

                default:
                    Assert.ASSERT();
                    rotationSpeed = 180.0f;
                    break;
            }

            if (!CommonUtils.floatEquals(mRotationSpeed, rotationSpeed, Float.NaN)) {
                mRotationSpeed = rotationSpeed;
                mSweepSpeed = mRotationSpeed / 2.0f;
            }
        }

        /**
         * Takes degrees per second directly and keeps the sweep speed at half of it.
         */
        public void setRotationSpeed(final float rotationSpeed) {
            if (!CommonUtils.floatEquals(mRotationSpeed, rotationSpeed, Float.NaN)) {
                mRotationSpeed = rotationSpeed;
                mSweepSpeed = mRotationSpeed / 2.0f;
            }
        }

        public void updateProgress() {
            updateStartAngle();
            updateSweepAngle();
        }

        private void updateStartAngle() {
            final long now = android.os.SystemClock.elapsedRealtime();
            // One full turn takes 360 / speed seconds, which is 2000 ms at 180 degrees per second.
            // With 2500 ms elapsed, duration is 500 ms, the offset is 90 degrees, and the start
            // angle becomes (270 + 90) % 360 = 0.
            final long circleTime = (long)((360.0f / mRotationSpeed) * 1000.0f);
            final long duration = (now - mAnimationStartTime) % circleTime;
            final float angleOffset = ((mRotationSpeed * duration) / 1000.0f);
            mDrawable.setStartAngle((mStartAngle + angleOffset) % 360.0f);
        }

        private void updateSweepAngle() {
            final long now = android.os.SystemClock.elapsedRealtime();
            // At the default sweep speed of 90 degrees per second, reaching the 315 degree maximum
            // takes 3500 ms.
            final long maxSweepTime = (long)((mMaxSweepAngle / mSweepSpeed) * 1000.0f);
            // Adding one maxSweepTime shifts the phase, so the arc starts at full sweep and
            // shrinks first.
            long duration = maxSweepTime + now - mAnimationStartTime;

            // Alternate the sweep direction after reaching max sweep angle.
            duration = ((duration / maxSweepTime) % 2 == 0) ?
                    (duration % maxSweepTime) :
                    (maxSweepTime - (duration % maxSweepTime));

            // Example at 90 degrees per second. Elapsed 0 gives duration 3500, which falls in
            // period 1 (odd), so the value is 3500 - 0 = 3500 and the sweep is 315. Elapsed 1000
            // gives 2500 and a sweep of 225. Elapsed 3500 gives 7000, which falls in period 2
            // (even), so the value is 0 and the arc then grows again.
            mDrawable.setSweepAngle(mSweepSpeed * duration / 1000.0f);
        }

    }

    /**
     * Carries stroke colour and width through a Parcel after the superclass state.
     */
    protected static class SavedState extends AbsViewSavedState {
        private int mStrokeColor = 0;
        private int mStrokeWidth = 0;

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
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mStrokeColor);
            out.writeInt(mStrokeWidth);
        }

        /**
         * The loader-less overload passes a null class loader to the superclass state.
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
