/*
 * Draws a row of flat bars, one per page, and reports which bar was tapped, for pages such as
 * those of a ViewPager. Bar sizes, the gap and the colors come from the subclass through
 * getIndicatorConfig and are converted from dp to pixels on every measure, draw and hit test. When
 * there are more pages than bars that fit, only a window of pages is drawn, and
 * itemIndexToPageIndex and pageIndexToItemIndex translate between bar slots and page indexes.
 * onDraw and getPageIndexByX repeat the same geometry, so a touch resolves to the bar actually
 * drawn under the finger. onTouchEvent turns a press and release on the same bar into a Listener
 * call.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telvovia.commonlib.utils.Dimension;

public abstract class AbsViewPagerIndicator
        extends View
{
    /**
     * Receives the page index of the tapped bar, not its slot in the visible window.
     */
    public interface Listener
    {
        void onPageClick(int pageIndex);
    }

    /**
     * Read on every measure, draw and hit test. Widths, height and gap are in dp, and the colors
     * are ARGB ints passed to Paint.setColor.
     */
    public static class IndicatorConfig
    {
        public int mColorUnselected = 0x80555555;
        public int mColorSelected = 0xFF33B5E5;
        public int mColorPressed = 0xFF33B5E5;
        /**
         * Bars shrink to this width before pages are dropped from view, and they never grow past
         * mIndicatorItemMaxWidth.
         */
        public int mIndicatorItemMinWidth = 20;
        public int mIndicatorItemMaxWidth = 90;
        public int mIndicatorItemHeight = 3;
        public int mIndicatorItemGap = 4;
    }

    // Page click listener

    private Listener mListener = null;

    // Total pages

    private int mPagesCount = 0;

    // Current page

    private int mCurrentPageIndex = 0;

    // Pressed page

    private int mPressedPageIndex = -1;

    // Paint

    private final Paint mPaint = new Paint();

    ///////////////////////////////////////////////////
    //
    //
    //      Constructors
    //
    //
    //////////////////////////////////////////////////

    public AbsViewPagerIndicator(final Context context)
    {
        super(context);
        init();
    }

    public AbsViewPagerIndicator(final Context context, final AttributeSet attr)
    {
        super(context, attr);
        init();
    }

    public AbsViewPagerIndicator(final Context context, final AttributeSet attr, final int defStyle)
    {
        super(context, attr, defStyle);
        init();
    }

    private void init()
    {

    }

    ///////////////////////////////////////////////////
    //
    //
    //      onMeasure
    //
    //
    //////////////////////////////////////////////////

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // The size measured by the superclass is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        final int itemMinWidth = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemMinWidth);
        final int itemHeight = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemHeight);
        final int itemGap = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemGap);

        // When not exact, the width fits every page at minimum width plus gaps. With 3 pages: 3*20
        // + 2*4 = 68dp plus padding. With 0 pages the width stays 0. An AT_MOST limit caps it.
        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else if (this.mPagesCount > 0)
        {
            width = itemMinWidth * this.mPagesCount + itemGap * (this.mPagesCount - 1) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST)
            {
                width = Math.min(width, widthSize);
            }
        }

        // Unless the parent fixes the height, it is the bar height plus vertical padding, and an
        // AT_MOST limit is not applied to it.
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            height = itemHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    ///////////////////////////////////////////////////
    //
    //
    //      onDraw
    //
    //
    //////////////////////////////////////////////////

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        // With zero pages nothing is drawn, which also avoids dividing by zero below.
        if (this.mPagesCount > 0)
        {
            final int itemMinWidth = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemMinWidth);
            final int itemMaxWidth = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemMaxWidth);
            final int itemHeight = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemHeight);
            final int itemGap = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemGap);

            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Bar width spreads the available width over all pages and is then clamped between min
            // and max. At density 1 with 300px available, a gap of 4 and 3 pages: (300 + 4 - 12) /
            // 3 = 97, clamped to 90, and (300 + 4) / 94 = 3 bars fit.
            final int itemWidth = Math.max(itemMinWidth, Math.min(itemMaxWidth, (availableWidth + itemGap - this.mPagesCount * itemGap) / this.mPagesCount));
            final int maxItemsCount = (availableWidth + itemGap) / (itemWidth + itemGap);

            // Determine how many items can be shown at this screen

            final int itemsCount = Math.min(this.mPagesCount, maxItemsCount);

            // With 20 pages in the same 300px, the width (304 - 80) / 20 = 11 is raised to the
            // 20px minimum, so 304 / 24 = 12 bars fit and 8 pages are hidden. itemsCount is 0 when
            // not even one minimum-width bar fits, and then nothing is drawn.
            if (itemsCount > 0)
            {
                final int requiredWidth = itemsCount > 0
                                        ? itemWidth * itemsCount + itemGap * (itemsCount - 1)
                                        : 0;

                // Centers the group of bars. Three bars of 90 with gaps of 4 use 278px, so the
                // first bar starts 11px after the left padding.
                int itemOffset = (availableWidth - requiredWidth) / 2 + getPaddingLeft();

                // Slot of the selected page inside the visible window.
                final int currentItemIndex = pageIndexToItemIndex(this.mCurrentPageIndex, this.mCurrentPageIndex, this.mPagesCount, itemsCount);

                // Draw all items

                for (int i = 0; i < itemsCount; i++)
                {
                    final int pageIndex = itemIndexToPageIndex(i, this.mCurrentPageIndex, this.mPagesCount, itemsCount);

                    // A pressed bar takes the pressed color even when it is the selected one.
                    // Otherwise the selected slot gets the selected color.
                    this.mPaint.setColor(pageIndex == this.mPressedPageIndex
                            ? getIndicatorConfig().mColorPressed
                            : i == currentItemIndex
                                ? getIndicatorConfig().mColorSelected
                                : getIndicatorConfig().mColorUnselected);

                    final int left = itemOffset;
                    // Bars sit on the bottom padding edge. If the view is too short for a bar, its
                    // top is held at the top padding.
                    final int top = Math.max(getPaddingTop(), getHeight() - getPaddingBottom() - itemHeight);
                    final int right = left + itemWidth;
                    final int bottom = getHeight() - getPaddingBottom();

                    canvas.drawRect(left, top, right, bottom, this.mPaint);

                    // Shift

                    itemOffset += itemWidth + itemGap;
                }
            }
        }
    }

    ///////////////////////////////////////////////////
    //
    //
    //      Helper functions
    //
    //
    //////////////////////////////////////////////////

    private int getPageIndexByX(final int x)
    {
        // Stays -1 when there are no pages or no bar lies under x.
        int foundPageIndex = -1;

        if (this.mPagesCount > 0)
        {
            final int itemMinWidth = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemMinWidth);
            final int itemMaxWidth = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemMaxWidth);
            final int itemGap = Dimension.dpToPixels(getContext(), getIndicatorConfig().mIndicatorItemGap);

            // This layout math must stay identical to onDraw, or taps will map to a different bar
            // than the one shown.
            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int itemWidth = Math.max(itemMinWidth, Math.min(itemMaxWidth, (availableWidth + itemGap - this.mPagesCount * itemGap) / this.mPagesCount));
            final int maxItemsCount = (availableWidth + itemGap) / (itemWidth + itemGap);

            // Determine how many items can be shown at this screen

            final int itemsCount = Math.min(this.mPagesCount, maxItemsCount);

            if (itemsCount > 0)
            {
                final int requiredWidth = itemsCount > 0
                                        ? itemWidth * itemsCount + itemGap * (itemsCount - 1)
                                        : 0;

                int itemOffset = (availableWidth - requiredWidth) / 2 + getPaddingLeft();

                // Compare X with every item offset

                for (int i = 0; i < itemsCount; i++)
                {
                    final int left = itemOffset;
                    final int right = left + itemWidth;

                    // Base on the item width and gap we provide additional space (gap / 2)

                    if (x > (left - itemGap / 2) && (x < (right + itemGap / 2)))
                    {
                        foundPageIndex = itemIndexToPageIndex(i, this.mCurrentPageIndex, this.mPagesCount, itemsCount);
                        break;
                    }

                    // Shift

                    itemOffset += itemWidth + itemGap;
                }
            }
        }

        return foundPageIndex;
    }

    /**
     * Maps a page to its bar slot, and is only called with pageIndex equal to currentPageIndex, so
     * the first term is 0. The result is 0 while the window starts at the current page, and
     * currentPageIndex - skippedItems after that. With 20 pages and 12 bars, page 10 falls in slot
     * 2.
     */
    private int pageIndexToItemIndex(final int pageIndex,
                                     final int currentPageIndex,
                                     final int pagesCount,
                                     final int itemsCount)
    {
        int index = pageIndex - currentPageIndex;

        final int skippedItems = pagesCount > itemsCount
                ? pagesCount - itemsCount : 0;

        if (currentPageIndex < skippedItems)
        {
            index += 0;
        }
        else
        {
            index += currentPageIndex - skippedItems;
        }

        return index;
    }

    /**
     * Maps a bar slot to a page. While the current page is below the number of hidden pages, the
     * window starts at the current page, and after that it shows the last itemsCount pages. With
     * 20 pages and 12 bars, current page 3 shows pages 3 to 14 and current page 10 shows pages 8
     * to 19. With no hidden pages, slot and page are equal.
     */
    private int itemIndexToPageIndex(final int itemIndex,
                                     final int currentPageIndex,
                                     final int pagesCount,
                                     final int itemsCount)
    {
        int index = 0;

        final int skippedItems = pagesCount > itemsCount
                ? pagesCount - itemsCount : 0;

        if (currentPageIndex < skippedItems)
        {
            index = currentPageIndex + itemIndex;
        }
        else
        {
            index = itemIndex + skippedItems;
        }

        return index;
    }

    ///////////////////////////////////////////////////
    //
    //
    //      Touch handling
    //
    //
    //////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // A disabled view leaves the event to the default View handling, so no press is tracked.
        if (!isEnabled())
        {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:

                // Find an item that was pressed

                this.mPressedPageIndex = getPageIndexByX((int) event.getX());
                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // If the same item was pressed then make a click

                if (this.mPressedPageIndex == getPageIndexByX((int) event.getX()))
                {
                    if (this.mPressedPageIndex != -1 && this.mListener != null)
                    {
                        this.mListener.onPageClick(this.mPressedPageIndex);
                    }

                    this.mPressedPageIndex = -1;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                // If coordinates changed then mark that item as not selected

                if (this.mPressedPageIndex != getPageIndexByX((int) event.getX()))
                {
                    this.mPressedPageIndex = -1;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                this.mPressedPageIndex = -1;
                invalidate();
                break;
        }

        // Consumes every event while enabled, so that the move and up events of the same gesture
        // reach this view.
        return true;
    }

    ///////////////////////////////////////////////////
    //
    //
    //      Public methods
    //
    //
    //////////////////////////////////////////////////

    public void setPagesCount(final int count)
    {
        // The page count feeds the measured width, so a new layout pass is requested as well.
        if (this.mPagesCount != count)
        {
            this.mPagesCount = count;
            requestLayout();
            invalidate();
        }
    }

    public void setCurrentPageIndex(final int index)
    {
        if (this.mCurrentPageIndex != index)
        {
            // Changing the selection does not change the size, so only a redraw is requested.
            this.mCurrentPageIndex = index;
            invalidate();
        }
    }

    /**
     * Copies the page count and current item from the pager. A pager without an adapter counts as
     * 0 pages, and then no bars are drawn.
     */
    public void updateParams(final ViewPager viewPager)
    {
        this.setPagesCount(viewPager.getAdapter() != null
                    ? viewPager.getAdapter().getCount()
                    : 0);
        this.setCurrentPageIndex(viewPager.getCurrentItem());
    }

    /**
     * Null removes the listener. Taps are still tracked and drawn in the pressed color, but not
     * reported.
     */
    public void setListener(final Listener listener)
    {
        this.mListener = listener;
    }

    ///////////////////////////////////////////////////
    //
    //
    //      Data holder
    //
    //
    //////////////////////////////////////////////////

    private static class SavedState extends AbsViewSavedState
    {
        // Pages count

        private int mPagesCount = 0;

        // Selected page index

        private int mCurrentPageIndex = 0;

        public SavedState(final Parcelable superState)
        {
            super(superState);
        }

        /**
         * Reads both fields in the order writeToParcel writes them.
         */
        protected SavedState(final Parcel parcel, final ClassLoader classLoader)
        {
            super(parcel, classLoader);
            this.mPagesCount = parcel.readInt();
            this.mCurrentPageIndex = parcel.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mPagesCount);
            dest.writeInt(this.mCurrentPageIndex);
        }

        /**
         * Framework entry point for rebuilding the state. The variant without a class loader
         * passes null on to the base class.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(final Parcel parcel)
            {
                return new SavedState(parcel, null);
            }

            @Override
            public SavedState createFromParcel(final Parcel parcel, final ClassLoader classLoader)
            {
                return new SavedState(parcel, classLoader);
            }

            @Override
            public SavedState[] newArray(final int size)
            {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Stores the page count and current page, but not the pressed page, so a press in progress
        // is lost.
        final SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.mPagesCount = this.mPagesCount;
        ss.mCurrentPageIndex = this.mCurrentPageIndex;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state)
    {
        if (state instanceof SavedState)
        {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.mPagesCount = savedState.mPagesCount;
            this.mCurrentPageIndex = savedState.mCurrentPageIndex;
            // A layout pass is needed because the restored page count feeds the measured width.
            requestLayout();
        }
        else
        {
            super.onRestoreInstanceState(state);
        }
    }

    ///////////////////////////////////////////////////
    //
    //
    //      Callbacks
    //
    //
    //////////////////////////////////////////////////

    protected abstract IndicatorConfig getIndicatorConfig();
}
