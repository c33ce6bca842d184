/*
 * A two-state switch view that draws a bar with a sliding handle, lets the user tap or drag the
 * handle, and moves the handle to rest at the end of each gesture. A single float handle position
 * from 0 (off) to 1 (on) is shared by touch handling, drawing, the scroll queries and the
 * animation runnable. Drag moves write that position directly, relative to where it was at
 * touch-down. Lifting the finger decides the new state through setIsOn, and settleHandle then
 * either snaps the position or starts an AnimatableFloatVariable whose runnable re-posts itself
 * each frame until the animation finishes.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.anim.AnimatableFloatVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;

public class ToggleView extends View {

    /**
     * Called from setIsOn only when the state really changes and notifyListener is true, before
     * the handle begins to settle.
     */
    public interface Listener {
        void onToggle(ToggleView toggleView, boolean isOn);
    }

    /**
     * Drives the handle position from wherever it currently is to 0 or 1; stopAnimation aborts it.
     */
    private final AnimatableFloatVariable   mAnimatableVariable = new AnimatableFloatVariable(Interpolators.getAcceleratedInterpolator());
    private Drawable                        mBarDisabledDrawable = null;
    private Drawable                        mBarOnDrawable = null;
    private Drawable                        mBarOffDrawable = null;
    private Drawable                        mHandleDisabledDrawable = null;
    private Drawable                        mHandleOnDrawable = null;
    private Drawable                        mHandleOffDrawable = null;
    /**
     * Sized to the largest intrinsic width and height among the three bar drawables, so one
     * rectangle covers every state; measuring uses its aspect ratio, and drawing is skipped while
     * it is empty.
     */
    private final Rect                      mBarDrawableRect = new Rect();
    private final Rect                      mHandleDrawableRect = new Rect();
    private boolean                         mIsOn = false;
    /**
     * Normally 0 or 1, matching mIsOn, but it holds values in between while a drag or an animation
     * is in progress, so it can lag behind mIsOn.
     */
    private float                           mHandlePosition = 0;
    private final Point                     mTouchDownPoint = new Point();
    /**
     * Position at touch-down, so a drag offset is added to the handle's starting point rather than
     * to zero.
     */
    private float                           mTouchDownHandlePosition = 0;
    /**
     * Tells a drag from a tap; once set during a gesture it stays true until the gesture ends.
     */
    private boolean                         mHandleMoveInProgress = false;
    private Listener                        mListener = null;

    // Constructors

    public ToggleView(Context context) {
        super(context);
        init(null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * attrs is null for the code-only constructor; each drawable is resolved through
     * ResourcesUtils from its ToggleView styleable attribute, with a built-in drawable resource
     * passed alongside.
     */
    private void init(AttributeSet attrs) {

        mBarDisabledDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_barDisabledDrawable,
                        R.drawable.ic_toggle_bar_disabled));

        mBarOnDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_barOnDrawable,
                        R.drawable.ic_toggle_bar_on));

        mBarOffDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_barOffDrawable,
                        R.drawable.ic_toggle_bar_off));

        mHandleDisabledDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_handleDisabledDrawable,
                        R.drawable.ic_toggle_handle_disabled));

        mHandleOnDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_handleOnDrawable,
                        R.drawable.ic_toggle_handle_on));

        mHandleOffDrawable = ContextCompat.getDrawable(
                getContext(),
                ResourcesUtils.getResourceRefFromAttributes(
                        getContext(),
                        attrs,
                        R.styleable.ToggleView,
                        R.styleable.ToggleView_handleOffDrawable,
                        R.drawable.ic_toggle_handle_off));

        // Example: bar widths 40, 48 and 44 give a rectangle 48 wide; heights are taken the same
        // way.
        mBarDrawableRect.set(0, 0,
                Math.max(mBarDisabledDrawable.getIntrinsicWidth(), Math.max(mBarOnDrawable.getIntrinsicWidth(), mBarOffDrawable.getIntrinsicWidth())),
                Math.max(mBarDisabledDrawable.getIntrinsicHeight(), Math.max(mBarOnDrawable.getIntrinsicHeight(), mBarOffDrawable.getIntrinsicHeight())));
        mHandleDrawableRect.set(0, 0,
                Math.max(mHandleDisabledDrawable.getIntrinsicWidth(), Math.max(mHandleOnDrawable.getIntrinsicWidth(), mHandleOffDrawable.getIntrinsicWidth())),
                Math.max(mHandleDisabledDrawable.getIntrinsicHeight(), Math.max(mHandleOnDrawable.getIntrinsicHeight(), mHandleOffDrawable.getIntrinsicHeight())));
    }

    // Overrides

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending frame so nothing is posted after detaching; the handle keeps
        // whatever intermediate position it had.
        stopAnimation();
    }

    // Public interface

    public boolean isOn() {
        return mIsOn;
    }

    public void setIsOn(boolean isOn) {
        // Snaps the handle without animation and does notify the listener.
        setIsOn(isOn, false, true);
    }

    public void setIsOn(boolean isOn, boolean animated, boolean notifyListener) {
        // Setting the current state again does nothing: no listener call and no settle.
        if (mIsOn != isOn) {
            mIsOn = isOn;
            if (notifyListener && (mListener != null)) {
                mListener.onToggle(this, mIsOn);
            }
            settleHandle(animated);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    // Animation

    private void stopAnimation() {
        mAnimatableVariable.abort();
        removeCallbacks(mAnimationRunnable);
    }

    // Input processing

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false leaves disabled-view touches unconsumed.
        if (!isEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        final int x = (int)event.getX();
        final int y = (int)event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            mHandleMoveInProgress = false;
            // Captured here because calcHandlePosition measures every later move against this
            // baseline.
            mTouchDownHandlePosition = mHandlePosition;
            mTouchDownPoint.set(x, y);
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            if (!mHandleMoveInProgress) {
                // The threshold test lives in CommonUtils; until it passes, small jitter does not
                // move the handle.
                mHandleMoveInProgress = CommonUtils.isActualPointerMoveEvent(getContext(), x, y, mTouchDownPoint.x, mTouchDownPoint.y);
            }
            if (mHandleMoveInProgress) {
                final int width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    // Example: width 100, touch-down position 0, finger 30 px to the right gives
                    // 0.3.
                    mHandlePosition = calcHandlePosition(x - mTouchDownPoint.x);
                    invalidate();
                }
            }
        }
        else {
            // Only ACTION_UP decides the state; ACTION_CANCEL and any other masked action, such as
            // a second pointer going down, just end the drag and send the handle back to the
            // current state.
            if (action == MotionEvent.ACTION_UP) {
                final float handlePosition = calcHandlePosition(x - mTouchDownPoint.x);
                if (mHandleMoveInProgress) {
                    // Exactly 0.5 counts as off. The click sound and state change happen only when
                    // the drag crosses the midpoint.
                    final boolean isOn = handlePosition > 0.5f;
                    if (isOn != mIsOn) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        setIsOn(isOn, true, true);
                    }
                }
                else {
                    // A tap that never passed the move threshold toggles whatever the handle
                    // position is.
                    playSoundEffect(SoundEffectConstants.CLICK);
                    setIsOn(!mIsOn, true, true);
                }
            }
            mHandleMoveInProgress = false;
            // Runs even when the state did not change, so a drag released on the same side
            // animates back. When setIsOn has already settled, this restarts the same animation
            // from the same position.
            settleHandle(true);
        }
        // While dragging, the parent is asked not to intercept, so an enclosing scroll container
        // cannot take the horizontal drag; afterwards false hands control back.
        getParent().requestDisallowInterceptTouchEvent(mHandleMoveInProgress);
        return true;
    }

    /**
     * Example: baseline 0.8, dX +50, width 100 gives 1.3, which is clamped to 1.0; a zero-width
     * view always yields 0.
     */
    private float calcHandlePosition(int dX) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return (width > 0)
                ? Math.max(Math.min(mTouchDownHandlePosition + ((float)dX) / width, 1.0f), 0.0f)
                : 0.0f;
    }

    // Scrolling

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Positive direction reports scrollable while the handle is above 0, negative while it is
        // below 1, and a direction of 0 reports false. Example: handle at 1.0 answers true for
        // positive and false for negative.
        return (direction > 0)
                ? (mHandlePosition > 0.0f)
                : ((direction < 0) && (mHandlePosition < 1.0f));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    // Layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Content-area sizes with padding removed, never negative.
        final int specWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
        final int specHeight = Math.max(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), 0);
        // AT_MOST and UNSPECIFIED both count as resizable.
        final boolean widthResizable = (wMode != MeasureSpec.EXACTLY);
        final boolean heightResizable = (hMode != MeasureSpec.EXACTLY);
        int width;
        int height;

        // EXACTLY takes the spec, AT_MOST takes the bar's intrinsic size capped by the spec, and
        // UNSPECIFIED takes the intrinsic size.
        if (wMode == MeasureSpec.EXACTLY) {
            width = specWidth;
        }
        else if (wMode == MeasureSpec.AT_MOST) {
            width = Math.min(mBarDrawableRect.width(), specWidth);
        }
        else {
            width = mBarDrawableRect.width();
        }

        if (hMode == MeasureSpec.EXACTLY) {
            height = specHeight;
        }
        else if (hMode == MeasureSpec.AT_MOST) {
            height = Math.min(mBarDrawableRect.height(), specHeight);
        }
        else {
            height = mBarDrawableRect.height();
        }

        // Only when exactly one dimension is fixed is the other derived from the bar's aspect
        // ratio; otherwise the values above stand. The emptiness check keeps the bar height
        // nonzero for the division.
        if ((widthResizable && !heightResizable) || (!widthResizable && heightResizable)) {
            if (!mBarDrawableRect.isEmpty() && !mHandleDrawableRect.isEmpty()) {
                final float aspectRatio = ((float)mBarDrawableRect.width()) / ((float)mBarDrawableRect.height());
                if (widthResizable) {
                    // Example: bar 60x30 (ratio 2), exact height 40 and width AT_MOST 200 give
                    // width 80.
                    final int desiredWidth = Math.round(height * aspectRatio);
                    width = (wMode == MeasureSpec.AT_MOST)
                            ? Math.min(desiredWidth, specWidth)
                            : desiredWidth;
                }
                else if (heightResizable) {
                    final int desiredHeight = Math.round(width / aspectRatio);
                    height = (hMode == MeasureSpec.AT_MOST)
                            ? Math.min(desiredHeight, specHeight)
                            : desiredHeight;
                }
            }
        }

        // Sizes above are for the content area, so padding is added back here.
        setMeasuredDimensionWithPadding(width, height);
    }

    private void setMeasuredDimensionWithPadding(int width, int height) {
        setMeasuredDimension(
                width + getPaddingLeft() + getPaddingRight(),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBarDrawableRect.isEmpty() || mHandleDrawableRect.isEmpty()) {
            return;
        }
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if ((width <= 0) || (height <= 0)) {
            return;
        }

        // Used to fade the on drawables in. Example: position 0.5 gives alpha 127.
        final int alpha = Math.max(Math.min((int)(255.0f * mHandlePosition), 255), 0);
        final float handleAspectRatio = ((float)mHandleDrawableRect.width()) / ((float)mHandleDrawableRect.height());
        // The handle keeps its own aspect ratio and fills the content height. Example: a 30x30
        // handle at height 40 is 40 wide; with width 100 the range is 60, so position 0.5 puts its
        // left edge 30 px past the left padding.
        final int handleWidth = Math.round(height * handleAspectRatio);
        final int handleRange = width - handleWidth;
        // Clamping keeps the handle inside the bar; if the handle is wider than the bar, the range
        // is negative and the handle sits at the left padding.
        final int handleLeft = getPaddingLeft() + Math.max(Math.min((int)(handleRange * mHandlePosition), handleRange), 0);

        // Enabled drawing layers the on drawables over the off ones: at 0 only the off look shows,
        // at 1 the on drawables are fully opaque on top.
        if (isEnabled()) {

            mBarOffDrawable.setBounds(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + width,
                    getPaddingTop() + height);

            mBarOnDrawable.setBounds(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + width,
                    getPaddingTop() + height);

            mHandleOffDrawable.setBounds(
                    handleLeft,
                    getPaddingTop(),
                    handleLeft + handleWidth,
                    getPaddingTop() + height);

            mHandleOnDrawable.setBounds(
                    handleLeft,
                    getPaddingTop(),
                    handleLeft + handleWidth,
                    getPaddingTop() + height);

            mBarOnDrawable.setAlpha(alpha);
            mHandleOnDrawable.setAlpha(alpha);

            mBarOffDrawable.draw(canvas);
            mBarOnDrawable.draw(canvas);
            mHandleOffDrawable.draw(canvas);
            mHandleOnDrawable.draw(canvas);

        }
        else {

            // Disabled drawing shows no crossfade, but the handle still sits at the current
            // position.
            mBarDisabledDrawable.setBounds(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + width,
                    getPaddingTop() + height);

            mHandleDisabledDrawable.setBounds(
                    handleLeft,
                    getPaddingTop(),
                    handleLeft + handleWidth,
                    getPaddingTop() + height);

            mBarDisabledDrawable.draw(canvas);
            mHandleDisabledDrawable.draw(canvas);
        }
    }

    // Handle animation

    private void settleHandle(boolean animated) {
        // Cancels any earlier animation and pending frame first, so only one animation moves the
        // handle at a time.
        stopAnimation();
        if (animated) {
            // Starts from the current position, which may be mid-drag, so the handle continues
            // smoothly from where the finger left it.
            mAnimatableVariable.animate(mHandlePosition, mIsOn ? 1.0f : 0.0f);
            post(mAnimationRunnable);
        }
        else {
            mHandlePosition = (mIsOn ? 1.0f : 0.0f);
            invalidate();
        }
    }

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame samples the animation and clamps the value to the 0 to 1 range that the
            // drawing and touch code expect.
            mHandlePosition = Math.max(Math.min(mAnimatableVariable.calculate().getValue(), 1.0f), 0.0f);
            invalidate();
            // Removing before re-posting keeps at most one frame queued; once the animation
            // reports finished, no further frame is posted.
            removeCallbacks(mAnimationRunnable);
            if (!mAnimatableVariable.isFinished()) {
                post(mAnimationRunnable);
            }
        }
    };
}
