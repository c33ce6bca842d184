/*
 * Draws a divider after each item except the adapter's last one, and reserves matching space
 * behind that item through getItemOffsets. Drawing and spacing both take their size from
 * resolveThickness: the explicit thickness when positive, otherwise the drawable's intrinsic width
 * or height along the list's orientation. onDraw paints under the items. Each divider starts just
 * past the child's right or bottom edge plus its margin and spans the list's padded cross axis. A
 * layout manager other than LinearLayoutManager trips an assertion and gets no dividers or
 * offsets.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.ResourcesUtils;

/**
 *
 * RecyclerView.ItemDecoration that uses a Drawable object as a divider
 * between items in a RecyclerView. Only linear layouts are supported.
 *
 */

public class DividerItemDecoration
    extends RecyclerView.ItemDecoration {

    /**
     * May be null, in which case onDraw draws nothing; a positive mThickness still reserves space
     * in getItemOffsets.
     */
    private Drawable mDrawable = null;
    /**
     * Zero or less means the size comes from the drawable's intrinsic size.
     */
    private int mThickness = 0;

    //
    //	Constructors:
    //
    public DividerItemDecoration() {
        super();
    }

    public DividerItemDecoration(final Context context, final int drawableRes) {
        this(context, drawableRes, 0);
    }

    public DividerItemDecoration(final Drawable drawable) {
        this(drawable, 0);
    }

    public DividerItemDecoration(final Context context, final int drawableRes, final int thickness) {
        this(ResourcesUtils.getDrawable(context, drawableRes), thickness);
    }

    public DividerItemDecoration(final Drawable drawable, final int thickness) {
        super();

        mDrawable = drawable;
        mThickness = thickness;
    }

    //
    //	public
    //
    public void setDrawable(final Drawable drawable) {
        // The new drawable or thickness applies on the next layout or draw pass; neither setter
        // asks for one.
        mDrawable = drawable;
    }

    public void setThickness(final int thickness) {
        mThickness = thickness;
    }

    public int getOrientation(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
        } else {
            Assert.ASSERT();
            // -1 matches neither RecyclerView.HORIZONTAL nor VERTICAL, so callers fall into their
            // default branch.
            return -1;
        }
    }

    //
    //	RecyclerView.ItemDecoration
    //
    @Override
    public void onDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.State state) {
        if (mDrawable != null) {
            final int orientation = getOrientation(recyclerView);
            switch (orientation) {
                case RecyclerView.HORIZONTAL:
                    drawHorizontal(c, recyclerView);
                    break;

                case RecyclerView.VERTICAL:
                    drawVertical(c, recyclerView);
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    public int resolveThickness(final RecyclerView recyclerView) {
        // An explicit positive thickness wins over the drawable. For example, thickness 0 with a
        // drawable 2 px tall in a vertical list gives 2.
        if (mThickness > 0) {
            return mThickness;
        } else if (mDrawable != null) {
            final int orientation = getOrientation(recyclerView);
            switch (orientation) {
                case RecyclerView.HORIZONTAL:
                    // A drawable with no intrinsic size reports -1; clamping it to 0 means no
                    // divider and no offset.
                    return Math.max(mDrawable.getIntrinsicWidth(), 0);

                case RecyclerView.VERTICAL:
                    return Math.max(mDrawable.getIntrinsicHeight(), 0);

                default:
                    Assert.ASSERT();
                    break;
            }
        }
        return 0;
    }

    //
    //	Implementation:
    //
    private void drawHorizontal(final Canvas c, final RecyclerView recyclerView) {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        final int thickness = resolveThickness(recyclerView);

        // Dividers are drawn after every item except the last adapter item. That is what
        // lastItemPosition holds: the last adapter index, not a visible one.
        if (adapter != null && thickness > 0) {
            final int childCount = recyclerView.getChildCount();
            final int lastItemPosition = adapter.getItemCount() - 1;
            final int top = recyclerView.getPaddingTop();
            final int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();

            // Only attached children are visited. Each divider spans from top to bottom inside the
            // list's vertical padding.
            for (int i = 0; i < childCount; ++i) {
                final View childView = recyclerView.getChildAt(i);
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                if (viewHolder != null && params != null) {
                    // Example: with 3 items, lastItemPosition is 2, so children at positions 0 and
                    // 1 get a divider and position 2 does not.
                    if (viewHolder.getAdapterPosition() < lastItemPosition) {
                        // Starting past the right margin puts the divider in the gap that
                        // getItemOffsets reserved on the child's right side.
                        final int left = childView.getRight() + params.rightMargin;
                        final int right = left + thickness;

                        if (mDrawable != null) {
                            mDrawable.setBounds(left, top, right, bottom);
                            mDrawable.draw(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors drawHorizontal with the axes swapped: dividers span the padded width and start below
     * each child's bottom margin.
     */
    private void drawVertical(final Canvas c, final RecyclerView recyclerView) {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        final int dividerHeight = resolveThickness(recyclerView);

        if (adapter != null && dividerHeight > 0) {
            final int childCount = recyclerView.getChildCount();
            final int lastItemPosition = adapter.getItemCount() - 1;
            final int left = recyclerView.getPaddingLeft();
            final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

            for (int i = 0; i < childCount; ++i) {
                final View childView = recyclerView.getChildAt(i);
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                if (viewHolder != null && params != null) {
                    // Example: with 4 items, lastItemPosition is 3, so rows at positions 0 to 2
                    // get a divider below them.
                    if (viewHolder.getAdapterPosition() < lastItemPosition) {
                        final int top = childView.getBottom() + params.bottomMargin;
                        final int bottom = top + dividerHeight;

                        if (mDrawable != null) {
                            mDrawable.setBounds(left, top, right, bottom);
                            mDrawable.draw(c);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        final RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        final int thickness = resolveThickness(parent);

        // Reset first, so that the last item, a missing adapter or an unsupported orientation all
        // leave no space.
        outRect.set(0, 0, 0, 0);

        if (adapter != null && viewHolder != null) {
            final int lastItemPosition = adapter.getItemCount() - 1;
            if (viewHolder.getAdapterPosition() < lastItemPosition) {
                final int orientation = getOrientation(parent);
                // The gap goes on the trailing side, right or bottom, which is where onDraw paints
                // the divider.
                switch (orientation) {
                    case RecyclerView.HORIZONTAL:
                        outRect.set(0, 0, thickness, 0);
                        break;

                    case RecyclerView.VERTICAL:
                        outRect.set(0, 0, 0, thickness);
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        }
    }

}
