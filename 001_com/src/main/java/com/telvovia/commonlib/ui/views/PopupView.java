/*
 * A popup panel placed in a PopupsLayout. It keeps its measured size within an optional maximum
 * width and height, and it consumes every touch that reaches its own onTouchEvent. It is
 * positioned through the margins of its PopupsLayout.LayoutParams. Margins change only through
 * setMargins, which is called directly, through offsets from the current margins, or step by step
 * from setMarginsAnimated. That method seeds four animatable values and posts a runnable that
 * applies them on each pass until all are finished. A list of weakly held views lets callers ask
 * whether a point lies over one of them, and a hide runnable routes removal through the owning
 * activity's PopupsLayout.
 */
package com.telvovia.commonlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.ui.anim.AnimatableIntVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;
import com.telvovia.commonlib.utils.ActivityUtils;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PopupView extends FrameLayout {

    //****************************************************************************************************
    // Fields
    //----------------------------------------------------------------------------------------------------

    private final ArrayList<WeakReference<View>> mTouchableViews = new ArrayList<>();

    /**
     * There is one animatable value per margin. setMarginsAnimated starts all four together and
     * mAnimationRunnable advances all four on each step, so they move in step.
     */
    private final AnimatableIntVariable mLeftMarginAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());
    private final AnimatableIntVariable mTopMarginAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());
    private final AnimatableIntVariable mRightMarginAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());
    private final AnimatableIntVariable mBottomMarginAnimatableVariable = new AnimatableIntVariable(Interpolators.getAcceleratedInterpolator());

    /**
     * Integer.MAX_VALUE means no cap, and onMeasure rewrites the spec only for other values.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    //****************************************************************************************************
    // Construction
    //----------------------------------------------------------------------------------------------------


    public PopupView(Context context) {
        super(context);
        init();
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    //****************************************************************************************************
    // Lifecycle
    //----------------------------------------------------------------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending animation step or hide request so neither runs against a detached
        // view. The animatable values themselves are not aborted here.
        removeCallbacks(mAnimationRunnable);
        removeCallbacks(mHideRunnable);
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

        // With a cap set, the spec becomes AT_MOST min(offered size, cap), so an EXACTLY size from
        // the parent is loosened and the popup may shrink to its content. For example, EXACTLY 900
        // with a cap of 600 gives AT_MOST 600, and UNSPECIFIED with a cap of 600 uses the cap
        // itself, also giving AT_MOST 600.
        if (mMaxWidth != Integer.MAX_VALUE) {
            final int wa = (mw != MeasureSpec.UNSPECIFIED) ? w : mMaxWidth;
            // Masking with MEASURED_SIZE_MASK keeps the size within the bits reserved for size, so
            // it cannot spill into the mode bits.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(wa, mMaxWidth) & MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }

        if (mMaxHeight != Integer.MAX_VALUE) {
            final int ha = (mh != MeasureSpec.UNSPECIFIED) ? h : mMaxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(ha, mMaxHeight) & MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //****************************************************************************************************
    // Touches
    //----------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The superclass handling still runs, but returning true marks every event as consumed by
        // this view, so touches that land on the popup are not passed on to views behind it.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Null is ignored. The view is stored through a weak reference, so registering it does not
     * keep it alive.
     */
    public void addTouchableView(View view) {
        if (view != null) {
            CommonUtils.addWeakObjectToList(view, mTouchableViews);
        }
    }

    public void removeTouchableView(View view) {
        if (view != null) {
            CommonUtils.removeWeakObjectFromList(view, mTouchableViews);
        }
    }

    public void removeAllTouchableViews() {
        mTouchableViews.clear();
    }

    /**
     * Returns true as soon as ViewUtils.isViewAtLocation reports that a registered view covers the
     * point, and false for an empty list. References whose views have been collected are passed on
     * as null.
     */
    public boolean isTouchableViewAtLocation(ViewGroup viewGroup, int x, int y, boolean transformedCoordinates) {
        for (WeakReference<View> ref : mTouchableViews) {
            if (ViewUtils.isViewAtLocation(viewGroup, ref.get(), x, y, transformedCoordinates)) {
                return true;
            }
        }
        return false;
    }

    //****************************************************************************************************
    // Setters
    //----------------------------------------------------------------------------------------------------

    /**
     * Sets maximum width of the popup.
     */

    public void setMaxWidth(int maxWidth) {
        // Layout is requested only when the value changes, and passing Integer.MAX_VALUE removes
        // the cap.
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
    // Move and animation
    //----------------------------------------------------------------------------------------------------

    protected void stopMoveAnimation() {
        // Aborts all four margin animations and drops any queued step, which leaves the margins
        // where the last step put them.
        mLeftMarginAnimatableVariable.abort();
        mTopMarginAnimatableVariable.abort();
        mRightMarginAnimatableVariable.abort();
        mBottomMarginAnimatableVariable.abort();
        removeCallbacks(mAnimationRunnable);
    }

    /**
     * Shifts the margins relative to their current values: with leftMargin 40, an offset of -15
     * sets it to 25. Nothing happens unless the popup's params are PopupsLayout.LayoutParams.
     */
    protected void setMarginsOffsets(int leftMarginOffset, int topMarginOffset, int rightMarginOffset, int bottomMarginOffset) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof PopupsLayout.LayoutParams) {
            final PopupsLayout.LayoutParams layoutParams = (PopupsLayout.LayoutParams) lp;
            setMargins(
                    (layoutParams.leftMargin + leftMarginOffset),
                    (layoutParams.topMargin + topMarginOffset),
                    (layoutParams.rightMargin + rightMarginOffset),
                    (layoutParams.bottomMargin + bottomMarginOffset)
            );
        }
    }

    protected void setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {

        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof PopupsLayout.LayoutParams) {

            final PopupsLayout.LayoutParams layoutParams = (PopupsLayout.LayoutParams) lp;

            // Layout is requested only when at least one margin actually changes, so repeated
            // animation steps at the same value cause no relayout.
            if (layoutParams.leftMargin != leftMargin
                    || layoutParams.topMargin != topMargin
                    || layoutParams.rightMargin != rightMargin
                    || layoutParams.bottomMargin != bottomMargin
                    ) {
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.rightMargin = rightMargin;
                layoutParams.bottomMargin = bottomMargin;
                requestLayout();
            }
        }
    }

    /**
     * Starts animation to the specified position.
     * @param leftMargin Final left margin.
     * @param topMargin Final top margin.
     * @param rightMargin Final right margin.
     * @param bottomMargin Final bottom margin.
     * */

    protected void setMarginsAnimated(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof PopupsLayout.LayoutParams) {
            // Any running animation is cancelled first, so the new one starts from the margins
            // currently applied.
            stopMoveAnimation();
            // Each margin animates from its current value to the target, starting with a velocity
            // of 0.
            mLeftMarginAnimatableVariable.animate(((LayoutParams) lp).leftMargin, leftMargin, 0);
            mTopMarginAnimatableVariable.animate(((LayoutParams) lp).topMargin, topMargin, 0);
            mRightMarginAnimatableVariable.animate(((LayoutParams) lp).rightMargin, rightMargin, 0);
            mBottomMarginAnimatableVariable.animate(((LayoutParams) lp).bottomMargin, bottomMargin, 0);
            // The first step runs on a later pass of the view's message queue, and
            // mAnimationRunnable then re-posts itself until the animation is done.
            this.post(mAnimationRunnable);
        }
    }

    //****************************************************************************************************
    // Handlers
    //----------------------------------------------------------------------------------------------------

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {

            // Each pass advances every animatable value once and writes all four margins in one
            // setMargins call, so at most one layout request is made per step.
            setMargins(
                    mLeftMarginAnimatableVariable.calculate().getValue(),
                    mTopMarginAnimatableVariable.calculate().getValue(),
                    mRightMarginAnimatableVariable.calculate().getValue(),
                    mBottomMarginAnimatableVariable.calculate().getValue()
            );

            // Removing any queued copy before re-posting keeps at most one step waiting in the
            // queue.
            removeCallbacks(mAnimationRunnable);

            // Stepping continues while any of the four values is unfinished. Once all report
            // finished, no further step is posted.
            if (!mLeftMarginAnimatableVariable.isFinished()
                    || !mTopMarginAnimatableVariable.isFinished()
                    || !mRightMarginAnimatableVariable.isFinished()
                    || !mBottomMarginAnimatableVariable.isFinished()) {
                PopupView.this.post(mAnimationRunnable);
            }
        }
    };

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only an activity that implements ActivityExtension.ExtensibleActivity supplies a
            // PopupsLayout to ask. For any other context this does nothing.
            final Activity activity = ActivityUtils.resolveActivity(getContext());
            if (activity instanceof ActivityExtension.ExtensibleActivity) {
                final ActivityExtension extension = ((ActivityExtension.ExtensibleActivity) activity).getExtension();
                final PopupsLayout popupsLayout = extension.getPopupsLayout();
                popupsLayout.hidePopup(PopupView.this);
            }
        }
    };

}
