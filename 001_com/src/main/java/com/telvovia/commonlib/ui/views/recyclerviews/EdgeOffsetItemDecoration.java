/*
 * Adds an extra gap before the first item and/or after the last item of a list laid out by a
 * LinearLayoutManager, without touching the items in between. The EDGE_START and EDGE_END bits
 * choose which ends get it. The side follows the orientation: left or right for horizontal lists,
 * top or bottom for vertical ones.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.Assert;

public class EdgeOffsetItemDecoration
    extends RecyclerView.ItemDecoration {

    /**
     * Bit flags for mEdges; EDGE_START | EDGE_END is 3 and pads both ends.
     */
    public static final int EDGE_START = 1;
    public static final int EDGE_END = 1 << 1;

    //
    //  Data:
    //
    private int mEdges = 0;
    private int mOffset = 0;

    //
    //  Constructors:
    //
    public EdgeOffsetItemDecoration() {
        super();
    }

    public EdgeOffsetItemDecoration(final int edges, final int offset) {
        super();
        mEdges = edges;
        mOffset = offset;
    }

    //
    //  public
    //
    public void setEdges(final int edges) {
        mEdges = edges;
    }

    public void setOffset(final int offset) {
        mOffset = offset;
    }

    //
    //  private
    //
    private int getOrientation(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
        } else {
            Assert.ASSERT();
            // Returns -1, which matches neither orientation, so getItemOffsets leaves the rect
            // empty.
            return -1;
        }
    }

    //
    //  RecyclerView.ItemDecoration
    //
    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);

        // An offset of zero or less adds nothing, even when edges are set.
        if (mOffset > 0) {
            // Uses the layout position and the state's item count, so the check follows the
            // current layout pass. A child with no position gets no offset.
            final int position = parent.getChildLayoutPosition(view);
            final int totalItemsCount = state.getItemCount();
            if (position != RecyclerView.NO_POSITION) {
                final int orientation = getOrientation(parent);
                switch (orientation) {
                    case LinearLayoutManager.HORIZONTAL:
                        // In a one-item list, position 0 is also the last position, so with both
                        // bits set that item gets the offset on both sides.
                        if (position == 0 && (mEdges & EDGE_START) != 0) {
                            outRect.left = mOffset;
                        }
                        if (position == totalItemsCount - 1 && (mEdges & EDGE_END) != 0) {
                            outRect.right = mOffset;
                        }
                        break;

                    case LinearLayoutManager.VERTICAL:
                        if (position == 0 && (mEdges & EDGE_START) != 0) {
                            outRect.top = mOffset;
                        }
                        if (position == totalItemsCount - 1 && (mEdges & EDGE_END) != 0) {
                            outRect.bottom = mOffset;
                        }
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        }
    }

}
