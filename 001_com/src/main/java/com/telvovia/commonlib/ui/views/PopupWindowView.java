/*
 * A popup added straight to a window through the system WindowManager. Its position is the x and y
 * of its WindowManager.LayoutParams, which moveTo and moveBy change directly and moveToAnimated
 * changes step by step through a self-posting runnable. It caps its measured size with an optional
 * maximum width and height. A touch-down outside its bounds, or an outside-touch event, posts a
 * request to PopupWindowManager to hide it. Position changes take effect only while the view is
 * shown and carries WindowManager.LayoutParams.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telvovia.commonlib.ui.PopupWindowManager;
import com.telvovia.commonlib.ui.anim.AnimatableIntVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;

public class PopupWindowView extends FrameLayout {

    //****************************************************************************************************
    // Fields
    //----------------------------------------------------------------------------------------------------

    private final AnimatableIntVariable mXAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());
    /**
     * The animated x and y of the window. moveToAnimated seeds both values and mAnimationRunnable
     * advances both on each step.
     */
    private final AnimatableIntVariable mYAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());

    private WindowManager mWindowManager = null;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    //****************************************************************************************************
    // Construction
    //----------------------------------------------------------------------------------------------------


    public PopupWindowView(Context context) {
        super(context);
        init();
    }

    public PopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Fetched once from the context and used by moveTo to push updated params to the window.
        mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    //****************************************************************************************************
    // Lifecycle
    //----------------------------------------------------------------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAnimationRunnable);
        // Cancels queued animation steps and hide requests so none of them runs after the view
        // leaves its window.
        removeCallbacks(mHideRunnable);
    }

    //****************************************************************************************************
    // Touch
    //----------------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean hide = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final int x = (int)ev.getX();
                final int y = (int)ev.getY();
                // Coordinates are relative to this view, so a negative value or one beyond the
                // width or height means the press landed outside it. With a width of 300, x 310
                // hides the popup, while x exactly 300 does not.
                if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                    hide = true;
                }

                break;
            }
            // The window manager sends this for a touch outside the window when the window's flags
            // ask for such events.
            case MotionEvent.ACTION_OUTSIDE: {
                hide = true;
                break;
            }
        }

        if (hide) {
            // Hiding is posted rather than done here, so it happens after this dispatch finishes.
            // The event is still passed to the superclass in every case.
            this.post(mHideRunnable);
        }
        return super.dispatchTouchEvent(ev);
    }

    //****************************************************************************************************
    // onMeasure
    //----------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int mw = MeasureSpec.getMode(widthMeasureSpec);
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int mh = MeasureSpec.getMode(heightMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        // A set cap turns the spec into AT_MOST min(offered size, cap), or AT_MOST cap when the
        // parent leaves it UNSPECIFIED. For example, EXACTLY 1080 with a cap of 720 gives AT_MOST
        // 720. The mask keeps the size out of the mode bits.
        if (mMaxWidth != Integer.MAX_VALUE) {
            final int wa = (mw != MeasureSpec.UNSPECIFIED) ? w : mMaxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(wa, mMaxWidth) & MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }

        if (mMaxHeight != Integer.MAX_VALUE) {
            final int ha = (mh != MeasureSpec.UNSPECIFIED) ? h : mMaxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(ha, mMaxHeight) & MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //****************************************************************************************************
    // Setters
    //----------------------------------------------------------------------------------------------------

    /**
     * Sets maximum width of the popup.
     */

    public void setMaxWidth(int maxWidth) {
        // Only a change requests layout, and Integer.MAX_VALUE lifts the cap.
        if (mMaxWidth != maxWidth) {
            mMaxWidth = maxWidth;
            requestLayout();
        }
    }

    /**
     * Sets maximum height of the popup.
     */

    public void setMaxHeight(int maxHeight) {
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    //****************************************************************************************************
    // Position and animation
    //----------------------------------------------------------------------------------------------------

    protected WindowManager.LayoutParams getWindowManagerLayoutParams() {
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Returns null when the view has no params or its params are not
        // WindowManager.LayoutParams. Every position method treats null as nothing to do.
        return (lp instanceof WindowManager.LayoutParams) ? (WindowManager.LayoutParams)getLayoutParams() : null;
    }

    protected void stopMoveAnimation() {
        // Stops both axes and drops any queued step, so the window stays at its last applied
        // position.
        mXAnimatableVariable.abort();
        mYAnimatableVariable.abort();
        removeCallbacks(mAnimationRunnable);
    }

    /**
     * Updates current view position. The position is specified relative to current position.
     */

    protected void moveBy(int dX, int dY) {
        final WindowManager.LayoutParams params = getWindowManagerLayoutParams();
        // Moves relative to the current window position: at x 100, dX -20 moves the window to 80.
        if (params != null && isShown()) {
            moveTo(params.x + dX, params.y + dY);
        }
    }

    /**
     * Updates current view position.
     */

    protected void moveTo(int x, int y) {
        final WindowManager.LayoutParams params = getWindowManagerLayoutParams();
        // The params are edited in place and then handed to the WindowManager, because editing
        // them alone does not move the window. The move is skipped when the view is not shown.
        if (params != null && isShown()) {
            params.x = x;
            params.y = y;
            mWindowManager.updateViewLayout(this, params);
        }
    }

    /**
     * Starts animation to the specified position.
     * @param x Final x coordinate.
     * @param y Final y coordinate.
     * @param velX Current X velocity of the popup.
     * @param velY Current Y velocity of the popup.
     * */

    protected void moveToAnimated(int x, int y, float velX, float velY) {
        final WindowManager.LayoutParams params = getWindowManagerLayoutParams();
        // Unlike moveTo, this method does not check isShown. While the view is hidden, each step's
        // moveTo changes nothing, but the values still advance and steps keep being posted until
        // both finish.
        if (params != null) {
            stopMoveAnimation();
            // Each axis starts from the current window position and uses the given velocity as its
            // starting velocity.
            mXAnimatableVariable.animate(params.x, x, velX);
            mYAnimatableVariable.animate(params.y, y, velY);
            this.post(mAnimationRunnable);
        }
    }

    //****************************************************************************************************
    // Handlers
    //----------------------------------------------------------------------------------------------------

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {

            // Each pass advances both values once and applies them together with a single moveTo.
            moveTo(
                   mXAnimatableVariable.calculate().getValue(),
                   mYAnimatableVariable.calculate().getValue()
            );

            // Removing queued copies before re-posting keeps at most one step waiting.
            removeCallbacks(mAnimationRunnable);

            if (!mXAnimatableVariable.isFinished() || !mYAnimatableVariable.isFinished()) {
                PopupWindowView.this.post(mAnimationRunnable);
            }
        }
    };

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding is left to the PopupWindowManager singleton.
            PopupWindowManager.getInstance().hidePopup(PopupWindowView.this);
        }
    };

}
