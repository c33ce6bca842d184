/*
 * Lays out pairs of child views as equal side-by-side columns, one pair per switch position, and
 * cross-fades each pair's inactive and active child as a selection overlay slides between columns.
 * The overlay's centre is a fraction of the content width held in mOverlayLocation. setPosition
 * and taps change mPosition, and settleOverlay then either jumps that fraction or animates it
 * frame by frame through a posted runnable. Every change goes through update, which sets child
 * alpha and requests layout and redraw, and onDraw paints the optional overlay drawable around the
 * fraction.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.anim.AnimatableFloatVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;

public class SwitchHorizontalLayout extends FrameLayout {

    public interface Listener {
        void onPositionTap(int position);

        void onPositionChanged(int position);
    }

    /**
     * Carries the overlay fraction from its current value to the target position's fraction during
     * an animated settle.
     */
    private final AnimatableFloatVariable mAnimatableVariable =
            new AnimatableFloatVariable(Interpolators.getAcceleratedInterpolator());

    private Drawable mOverlayDrawable = null;
    /**
     * Number of columns; layout and fading need at least twice this many children, ordered
     * inactive then active for each position.
     */
    private int mPositionsCount = 2;
    /**
     * Overlay width rule, clamped to [-1, 1] in init: positive is a fraction of content width,
     * negative a multiple of content height, zero draws nothing.
     */
    private float mOverlayBias = 0.5f;
    /**
     * When true, the first and last positions put the overlay at the very edges, 0 and 1, instead
     * of at column centres.
     */
    private boolean mSnapOverlayToBounds = false;

    private int mPosition = 0;
    /**
     * 0 is the left padding edge and 1 the right one.
     */
    private float mOverlayLocation = 0;

    private final Point mTouchDownPoint = new Point();
    /**
     * Set once CommonUtils reports a real pointer move, so the release is not taken as a tap.
     */
    private boolean mIsMoveDetected = false;

    private Listener mListener = null;

    public SwitchHorizontalLayout(Context context) {
        super(context);
        init(null);
    }

    public SwitchHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwitchHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        {
            final int drawableResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs,
                    R.styleable.SwitchHorizontalLayout,
                    R.styleable.SwitchHorizontalLayout_overlayDrawable,
                    0);
            if (drawableResId != 0) {
                mOverlayDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
            }
        }

        mPositionsCount = ResourcesUtils.getIntFromAttributes(getContext(), attrs,
                R.styleable.SwitchHorizontalLayout,
                R.styleable.SwitchHorizontalLayout_switchPositionsCount,
                2);

        // For example, a bias of 1.5 becomes 1, so the overlay fills the whole width.
        mOverlayBias = Math.min(Math.max(
                ResourcesUtils.getFloatFromAttributes(getContext(), attrs,
                        R.styleable.SwitchHorizontalLayout,
                        R.styleable.SwitchHorizontalLayout_overlayBias,
                        0.5f),
                -1), 1);

        mSnapOverlayToBounds = ResourcesUtils.getBooleanFromAttributes(getContext(), attrs,
                R.styleable.SwitchHorizontalLayout,
                R.styleable.SwitchHorizontalLayout_overlaySnapToBounds,
                false);

        // Checked after all attributes are read; fewer than two positions fails construction.
        if (mPositionsCount < 2) {
            throw new IllegalArgumentException("Invalid number of positions: " + mPositionsCount);
        }

        // A ViewGroup skips onDraw by default; this enables it so the overlay gets painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Jumps the overlay to the current position without animation.
        mOverlayLocation = getOverlayLocation(mPosition);
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Aborts the animation and drops the posted runnable so it stops reposting itself after
        // detach.
        stopAnimation();
    }

    // region - Listener

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    // endregion

    // region - Positions

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(final int position) {
        setPosition(position, false, true);
    }

    public void setPosition(final int position, final boolean animated, final boolean notify) {
        // Setting the current position again does nothing, not even a listener call; the value is
        // not range-checked.
        if (mPosition != position) {
            mPosition = position;
            // The listener hears the change before the overlay starts moving.
            if (notify && mListener != null) {
                mListener.onPositionChanged(mPosition);
            }

            // Move the overlay to the new position
            settleOverlay(animated);
        }
    }

    public View getInactiveSubViewAt(final int position) {
        // Children are paired: the even index is the inactive view and the next odd index the
        // active one, so position 2 uses children 4 and 5.
        return getChildAt(position * 2);
    }

    public View getActiveSubViewAt(final int position) {
        return getChildAt(position * 2 + 1);
    }

    // endregion

    // region - Animation

    private void stopAnimation() {
        mAnimatableVariable.abort();
        removeCallbacks(mAnimationRunnable);
    }

    // endregion

    // region - Layout

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first 2 × positions children are placed in columns; with fewer children
        // FrameLayout's placement stays.
        if (mPositionsCount > 0 && getChildCount() >= 2 * mPositionsCount) {
            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();

            final int w = getWidth() - paddingLeft - paddingRight;
            final int h = getHeight() - paddingTop - paddingBottom;

            for (int i = 0; i < 2 * mPositionsCount; ++i) {
                final View subView = getChildAt(i);

                // Both children of a pair share one column. With w = 300 and three positions,
                // position 1 spans 100 to 200 after the left padding.
                final int position = (i / 2);
                subView.layout(
                        paddingLeft + (int) ((float) w * position / mPositionsCount),
                        paddingTop,
                        paddingLeft + (int) ((float) w * (position + 1) / mPositionsCount),
                        paddingTop + h);
            }
        }
    }

    // endregion

    // region - Touch handling

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When disabled, returns false so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }

        final int action = event.getActionMasked();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            mIsMoveDetected = false;
            mTouchDownPoint.set(x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once a move is seen, the flag stays set until the next ACTION_DOWN.
            if (!mIsMoveDetected) {
                mIsMoveDetected = CommonUtils.isActualPointerMoveEvent(
                        getContext(),
                        x, y,
                        mTouchDownPoint.x, mTouchDownPoint.y);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!mIsMoveDetected) {
                final int paddingLeft = getPaddingLeft();
                final int paddingRight = getPaddingRight();
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();

                final int w = getWidth() - paddingLeft - paddingRight;
                final int h = getHeight() - paddingTop - paddingBottom;

                if (w > 0 && h > 0) {
                    int position = -1;
                    // Scans columns from the right and takes the first whose left edge lies
                    // strictly left of x. With w = 300, three positions and no padding, x = 150
                    // gives position 1, while x = 100 gives position 0 because the edge must be
                    // passed.
                    for (int i = mPositionsCount - 1; i >= 0; --i) {
                        final int left = paddingLeft + (int) ((float) i * w / mPositionsCount);
                        if (x > left) {
                            position = i;
                            break;
                        }

                        // Column 0 catches everything left of column 1, including taps in the left
                        // padding.
                        if (i == 0) {
                            position = 0;
                            break;
                        }
                    }

                    if (position >= 0) {
                        playSoundEffect(SoundEffectConstants.CLICK);

                        // The tap is reported even when that position is already selected;
                        // onPositionChanged fires only on a real change.
                        if (mListener != null) {
                            mListener.onPositionTap(position);
                        }

                        setPosition(position, true, true);
                    }
                }
            }
        }

        // Consumes every event while enabled so the rest of the gesture keeps arriving here.
        return true;
    }

    // endregion

    // region - Draw

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable drawable = mOverlayDrawable;

        if (drawable != null && mPositionsCount > 0) {
            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();

            final int w = getWidth() - paddingLeft - paddingRight;
            final int h = getHeight() - paddingTop - paddingBottom;

            if (w > 0 && h > 0) {
                int maxRectWidth = 0;

                // For example, bias 0.5 with w = 300 gives 150, and bias -0.5 with h = 80 gives
                // 40.
                if (mOverlayBias > 0) {
                    maxRectWidth = (int) (w * mOverlayBias);
                } else if (mOverlayBias < 0) {
                    maxRectWidth = (int) (h * -mOverlayBias);
                }

                maxRectWidth = Math.min(maxRectWidth, w);
                maxRectWidth = Math.max(maxRectWidth, 0);

                if (maxRectWidth > 0) {
                    int rectWidth = maxRectWidth;

                    // Centres the rectangle on the location. With w = 300, width 150 and location
                    // 1/6, the centre is 50 and the left edge is -25, which the clamp below moves
                    // to the padding edge.
                    int rectLeft = Math.round(paddingLeft + w * mOverlayLocation);
                    rectLeft -= Math.round(rectWidth / 2.0f);

                    int rectRight = rectLeft + rectWidth;

                    // Keeps the overlay inside the padded content area, first against the right
                    // edge and then against the left.
                    if (rectRight > (paddingLeft + w)) {
                        rectLeft = (paddingLeft + w) - rectWidth;
                    }

                    if (rectLeft < paddingLeft) {
                        rectLeft = paddingLeft;
                    }

                    drawable.setBounds(rectLeft, paddingTop, rectLeft + rectWidth, paddingTop + h);
                    drawable.draw(canvas);
                }
            }
        }
    }

    // endregion

    private void update() {
        if (mPositionsCount > 0 && getChildCount() >= 2 * mPositionsCount) {
            final float location = Math.max(Math.min(mOverlayLocation, 1), 0);

            for (int i = 0; i < mPositionsCount; ++i) {
                final float loc = getOverlayLocation(i);
                // The inactive child's alpha grows with distance from the overlay and reaches 1
                // one column width away. With three positions and the overlay at 0.5, pair 0 is
                // 1/3 away, so its inactive child gets 1 and its active child 0; halfway between
                // them both get 0.5.
                float alpha = Math.abs(loc - location);
                alpha = Math.max(Math.min((alpha * mPositionsCount), 1), 0);
                getChildAt(2 * i).setAlpha(alpha);
                getChildAt(2 * i + 1).setAlpha(1 - alpha);
            }
        }

        // Runs on every animation frame, so each frame requests a layout pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    private float getOverlayLocation(final int position) {
        if (mPositionsCount > 0) {
            // With three positions and snapping, position 0 gives 0 and position 2 gives 1, while
            // position 1 still gives 0.5.
            if (mSnapOverlayToBounds) {
                if (position <= 0) {
                    return 0;
                } else if (position >= (mPositionsCount - 1)) {
                    return 1;
                }
            }

            // Otherwise returns the column centre, (position + 0.5) / count, for example 2.5 / 3 ≈
            // 0.83 for position 2 of three.
            return Math.min(Math.max((position + 0.5f) / mPositionsCount, 0), 1);
        }
        return 0;
    }

    private void settleOverlay(final boolean animated) {
        // Aborts any running animation first. An animated settle then starts from the current,
        // possibly mid-flight location, so a quick second tap redirects the overlay without a
        // jump.
        stopAnimation();
        if (animated) {
            mAnimatableVariable.animate(mOverlayLocation, getOverlayLocation(mPosition));
            post(mAnimationRunnable);
        } else {
            mOverlayLocation = getOverlayLocation(mPosition);
        }
        update();
    }

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy so only one frame callback is ever pending.
            removeCallbacks(this);

            mOverlayLocation = mAnimatableVariable.calculate().getValue();
            // Clamped to [0, 1] before it feeds update and onDraw.
            mOverlayLocation = Math.max(Math.min(mOverlayLocation, 1), 0);

            update();

            if (!mAnimatableVariable.isFinished()) {
                // Reposts itself until the animation reports it is finished, giving one update per
                // pass of the message queue.
                post(this);
            }
        }
    };

}
