/*
 * Extends the AndroidX swipe-to-refresh container in two ways. Whether the content can scroll up
 * is judged from the point where the current gesture went down. A child's request to block
 * interception is stored here and checked before the base class decides. The indicator colours are
 * set each time the view is attached.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.ViewUtils;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    private float mTouchDownX = 0;
    private float mTouchDownY = 0;
    private boolean mIsTouchInterceptionAllowed = true;

    public interface Suppressor {
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
        init(null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All four scheme slots get the same colour, so the spinner shows one colour throughout.
        setColorSchemeResources(
                R.color.swipe_refresh_layout_indicator,
                R.color.swipe_refresh_layout_indicator,
                R.color.swipe_refresh_layout_indicator,
                R.color.swipe_refresh_layout_indicator);
    }

    @Override
    public boolean canChildScrollUp() {
        // Uses the touch-down point recorded in onInterceptTouchEvent; before any gesture both
        // coordinates are 0.
        return ViewUtils.canScrollChild(this, 0, -1,
                mTouchDownX, mTouchDownY, true);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        // Only records the flag and does not forward it to the base class; onInterceptTouchEvent
        // reads it.
        mIsTouchInterceptionAllowed = !disallowIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture clears any block a child set during the previous one.
            requestDisallowInterceptTouchEvent(false);
            mTouchDownX = event.getX();
            mTouchDownY = event.getY();
        }

        // While a child has disallowed interception, returns false without consulting the base
        // class.
        return mIsTouchInterceptionAllowed && super.onInterceptTouchEvent(event);
    }

}
