package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

/**
 * A view to pick item from the list
 */
public abstract class AbsListViewPicker extends LinearLayout {

    private static final int SMOOTH_SCROLL_DURATION = 300;

    protected Drawable mForeground = null;

    public AbsListViewPicker(Context context) {
        super(context);
        init();
    }

    public AbsListViewPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a snap that is still pending from running after the view leaves the window.
        removeCallbacks(mSmoothScrollRunnable);
    }

    /**
     * Returns list item marker drawable resource ID to use as foreground
     * @return Drawable resource ID
     */
    protected abstract int getForegroundDrawableResId();

    /**
     * Returns default position in the list
     * @return Default position
     */
    protected abstract int getDefaultPosition();

    /**
     * Scrolls the list smoothly
     */
    protected abstract void smoothScroll();

    /**
     * Initializes the view
     */
    private void init() {
        // LinearLayout skips drawing by default, so it is enabled here to let subclasses paint the
        // foreground marker.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
        // Called from the constructor, so subclasses must return a valid ID before their own
        // fields are set.
        mForeground = ContextCompat.getDrawable(getContext(), getForegroundDrawableResId());
    }

    /**
     * The default list scroll listener implementation to start
     * smooth scrolling right after the user has stop scrolling
     */
    protected final AbsListView.OnScrollListener mOnScrollListener =
            new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                    // Snapping is posted once scrolling goes idle; any new scroll cancels a
                    // pending snap.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        removeCallbacks(mSmoothScrollRunnable);
                        post(mSmoothScrollRunnable);
                    } else {
                        removeCallbacks(mSmoothScrollRunnable);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            };

    /**
     * List scrolling runnable
     */
    private final Runnable mSmoothScrollRunnable = new Runnable() {

        @Override
        public void run() {
            smoothScroll();
        }
    };

    /**
     * Scrolls list to focus the most visible item
     *
     * @param listView List view
     */
    protected void smoothScroll(ListView listView) {

        final View topChild = listView.getChildAt(0);
        if (topChild != null) {
            if (topChild.getTop() != getPaddingTop()) {
                // If more than half of the top row is still showing, it is aligned to the top;
                // otherwise the list scrolls past it so the next row is aligned.
                if (topChild.getBottom() > topChild.getHeight() / 2 + getPaddingTop()) {
                    listView.smoothScrollBy(topChild.getTop() - getPaddingTop(),
                            SMOOTH_SCROLL_DURATION);
                } else {
                    listView.smoothScrollBy(topChild.getBottom() - getPaddingTop(),
                            SMOOTH_SCROLL_DURATION);
                }
            }
        }
    }

    /**
     * Returns currently selected item position
     *
     * @param listView List view
     * @return Item's position in the list (the default position if no item is in the center)
     */
    protected int getCurrentPos(ListView listView) {
        final int focusY = getPaddingTop() +
                (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < listView.getChildCount(); ++i) {
            final View child = listView.getChildAt(i);
            // Looks for the row that strictly covers the vertical center; a row boundary exactly
            // at the center matches nothing.
            if (child.getTop() < focusY && child.getBottom() > focusY) {
                return listView.getFirstVisiblePosition() + i;
            }
        }
        return getDefaultPosition();
    }

    /**
     * Makes specified list item selected and brings it to the UI focus
     *
     * @param listView List view
     * @param pos      List item position
     */
    protected void setCurrentPos(ListView listView, int pos) {
        // The requested row goes one below the top, which for a three-row-high picker is the
        // center row.
        listView.setSelection(pos - 1);
    }
}
