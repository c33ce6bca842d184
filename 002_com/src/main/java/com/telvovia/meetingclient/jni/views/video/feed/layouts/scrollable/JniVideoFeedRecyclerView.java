/*
 * Shows video feed items in a single horizontal or vertical strip, using JniVideoFeedAdapter and
 * JniVideoFeedLayoutManager. The source, orientation, gravity, divider and available-stream
 * setters all lead into update() or updateItemDecorations(). update() chooses the adapter mode and
 * whether scrolling is allowed. In explicit mode the items stay fixed, and gravity positions them
 * with an edge offset. In implicit mode the strip scrolls over an almost endless range and snaps
 * to an item boundary through settle() whenever scrolling stops. A runnable posted after each
 * scroll then reports the visible window to the adapter and pushes scroll steps to the meeting
 * client's video controller. Each item is sized so that 25 items plus 24 dividers fill the padded
 * width or height.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.ui.views.recyclerviews.DividerItemDecoration;
import com.telvovia.commonlib.ui.views.recyclerviews.EdgeOffsetItemDecoration;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedRecyclerView;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.views.JniLayoutDivider;

public class JniVideoFeedRecyclerView<Item extends View & JniVideoFeedItem> extends ExtendedRecyclerView {

    /**
     * These values differ from JniVideoFeedAdapter's: update() maps 1 to the adapter's 0 and 2 to
     * its 1, and 0 removes the adapter.
     */
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_EXPLICIT_STREAMS = 1;
    public static final int SOURCE_IMPLICIT_STREAMS = 2;

    /**
     * Tied to the looper of the thread that builds the view; used only to post
     * mSyncScrollRunnable.
     */
    private final Handler mHandler;
    private final JniVideoFeedLayoutManager mLayoutManager;
    private final JniVideoFeedAdapter<Item> mAdapter;
    private final EdgeOffsetItemDecoration mEdgeOffsetItemDecoration;
    private final DividerItemDecoration mDividerItemDecoration;
    private int mSource;
    private int mOrientation;
    private int mGravity;
    private Drawable mItemsDivider;
    private int mItemsDividerThickness;
    private int mAvailableStreams;
    /**
     * NaN, the default, or an infinite value leaves fling velocities unscaled.
     */
    private float mFlingScrollFactor;
    // 0 - none, 1 - forward, 2 - backward
    private int mScrollDirection;
    /**
     * False right after scrollToInitialPosition, so the next window report updates only the
     * adapter; the runnable sets it to true at the end of a run that finds a valid window.
     */
    private boolean mSyncScroll;
    /**
     * Set when settle() starts a smooth scroll, so the idle state that ends that scroll does not
     * trigger another settle.
     */
    private boolean mIsSettling;

    public JniVideoFeedRecyclerView(Context context, JniVideoFeedItemsFactory<Item> factory) {
        super(context);
        mSource = SOURCE_NONE;
        mOrientation = 0;
        mGravity = 0;
        mItemsDivider = null;
        mItemsDividerThickness = 0;
        mAvailableStreams = 0;
        mFlingScrollFactor = Float.NaN;
        mScrollDirection = 0;
        mSyncScroll = false;
        mIsSettling = false;
        mHandler = new Handler();
        mLayoutManager = new JniVideoFeedLayoutManager(getContext());
        mAdapter = new JniVideoFeedAdapter<>(this, factory);
        mEdgeOffsetItemDecoration = new EdgeOffsetItemDecoration();
        mDividerItemDecoration = new DividerItemDecoration();
        setHasFixedSize(true);
        setLayoutManager(mLayoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addItemDecoration(mEdgeOffsetItemDecoration);
        addItemDecoration(mDividerItemDecoration);
        // Applies the defaults; with SOURCE_NONE this leaves the view without an adapter.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the configuration and jumps to the starting position before scroll events
        // begin to arrive.
        update();
        scrollToInitialPosition();
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending sync so it cannot run after the view has been detached.
        mHandler.removeCallbacks(mSyncScrollRunnable);
        removeOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Item dimensions are derived from the view's width and height, so visible items and
        // gravity offsets must be recomputed.
        updateVisibleItems();
        updateItemDecorations();
    }

    @Override
    protected void onAdapterChanged(@Nullable Adapter oldAdapter, @Nullable Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        scrollToInitialPosition();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scales both velocities by the factor; for example, factor 0.5 turns 3001 into
        // round(1500.5) = 1501.
        if (Float.isNaN(mFlingScrollFactor) || Float.isInfinite(mFlingScrollFactor)) {
            return super.fling(velocityX, velocityY);
        }
        return super.fling(Math.round(velocityX * mFlingScrollFactor), Math.round(velocityY * mFlingScrollFactor));
    }

    public void setSource(int value) {
        if (mSource != value) {
            mSource = value;
            update();
            // A new source also resets the position, because the adapter's starting position
            // depends on the mode.
            scrollToInitialPosition();
        }
    }

    public int getSource() {
        return mSource;
    }

    public void setOrientation(int value) {
        if (mOrientation != value) {
            mOrientation = value;
            update();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setGravity(int value) {
        if (mGravity != value) {
            mGravity = value;
            update();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public void setItemsDivider(int value) {
        // Resolves the resource id to a drawable and goes through the Drawable setter.
        setItemsDivider(ResourcesUtils.getDrawable(getContext(), value));
    }

    public void setItemsDivider(Drawable value) {
        // Compared by reference, so an equal but distinct drawable still counts as a change.
        if (mItemsDivider != value) {
            mItemsDivider = value;
            updateItemDecorations();
        }
    }

    public Drawable getItemsDivider() {
        return mItemsDivider;
    }

    public void setItemsDividerThickness(int value) {
        if (mItemsDividerThickness != value) {
            mItemsDividerThickness = value;
            updateItemDecorations();
        }
    }

    public int getItemsDividerThickness() {
        return mItemsDividerThickness;
    }

    public int resolveItemsDividerThickness() {
        // The result depends on the orientation as well as on the drawable and the thickness.
        return JniLayoutDivider.resolveItemsDividerThickness(mOrientation, mItemsDivider, mItemsDividerThickness);
    }

    public void setAvailableStreams(int value) {
        if (mAvailableStreams != value) {
            mAvailableStreams = value;
            // update() passes the new streams to the adapter.
            update();
        }
    }

    public int getAvailableStreams() {
        return mAvailableStreams;
    }

    public void setFlingScrollFactor(float value) {
        mFlingScrollFactor = value;
    }

    public float getFlingScrollFactor() {
        return mFlingScrollFactor;
    }

    public int getStreamAtPosition(int position) {
        return 0;
    }

    private void update() {
        // Orientation: 0 - horizontal, 1 - vertical
        switch (mOrientation) {
            case 0:
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                break;
            case 1:
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
            default:
                Assert.ASSERT();
                break;
        }
        // Explicit mode turns scrolling off, because all items are laid out at once. The adapter's
        // source is set before its streams, since setStreams rebinds only when the adapter is
        // already in explicit mode.
        switch (mSource) {
            case SOURCE_NONE:
                mLayoutManager.setScrollEnabled(false);
                setAdapter(null);
                break;
            case SOURCE_EXPLICIT_STREAMS:
                mLayoutManager.setScrollEnabled(false);
                mAdapter.setOrientation(mOrientation);
                mAdapter.setSource(JniVideoFeedAdapter.SOURCE_EXPLICIT_STREAMS);
                mAdapter.setStreams(mAvailableStreams);
                setAdapter(mAdapter);
                break;
            case SOURCE_IMPLICIT_STREAMS:
                mLayoutManager.setScrollEnabled(true);
                mAdapter.setOrientation(mOrientation);
                mAdapter.setSource(JniVideoFeedAdapter.SOURCE_IMPLICIT_STREAMS);
                mAdapter.setStreams(mAvailableStreams);
                setAdapter(mAdapter);
                break;
            default:
                Assert.ASSERT();
                break;
        }
        // The decorations depend on the source, the orientation and the item count just set, so
        // they are recomputed last.
        updateItemDecorations();
    }

    /**
     * In implicit mode the client's feed scroll offset is added to the start, so offset 3 gives
     * position 1073741803; with no client the offset is 0. The scroll direction and mSyncScroll
     * are reset so that the following sync records the window without scrolling the client back.
     */
    private void scrollToInitialPosition() {
        final JniMeetingClient client = JniMeetingClient.Instance.get();
        final int offset = (client != null ? client.getJniVideoController().getFeedScrollOffset() : 0);
        final int position = mAdapter.getInitialPosition();
        mScrollDirection = 0;
        mSyncScroll = false;
        mLayoutManager.scrollToPositionWithOffset((mSource == SOURCE_IMPLICIT_STREAMS ? position + offset : position), 0);
        syncScroll();
    }

    /**
     * Snaps the first visible child against the start padding, using a horizontal example with
     * paddingLeft 0, thickness 2 and a child spanning -60 to 40. With no direction, the centre -10
     * lies before 0, so deltaX = 40 - 0 + 2 = 42 brings the next item to the edge. Otherwise it
     * scrolls back by viewLeft to show this child fully. Moving forward, any misalignment advances
     * to the next item; moving backward, it always returns to this child.
     */
    private void settle() {
        if (mSource == SOURCE_IMPLICIT_STREAMS && getChildCount() > 0) {
            final View view = getChildAt(0);
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int viewLeft = view.getLeft();
            final int viewTop = view.getTop();
            final int viewRight = view.getRight();
            final int viewBottom = view.getBottom();
            final int thickness = resolveItemsDividerThickness();
            int deltaX = 0;
            int deltaY = 0;
            switch (mOrientation) {
                case 0:
                    deltaY = 0;
                    switch (mScrollDirection) {
                        case 0:
                            if (((viewLeft + viewRight) / 2) < paddingLeft) {
                                deltaX = viewRight - paddingLeft + thickness;
                            } else {
                                deltaX = viewLeft - paddingLeft;
                            }
                            break;
                        case 1:
                            if (viewLeft != paddingLeft) {
                                deltaX = viewRight - paddingLeft + thickness;
                            } else {
                                deltaX = 0;
                            }
                            break;
                        case 2:
                            deltaX = viewLeft - paddingLeft;
                            break;
                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;
                case 1:
                    deltaX = 0;
                    switch (mScrollDirection) {
                        case 0:
                            if (((viewTop + viewBottom) / 2) < paddingTop) {
                                deltaY = viewBottom - paddingTop + thickness;
                            } else {
                                deltaY = viewTop - paddingTop;
                            }
                            break;
                        case 1:
                            if (viewTop != paddingTop) {
                                deltaY = viewBottom - paddingTop + thickness;
                            } else {
                                deltaY = 0;
                            }
                            break;
                        case 2:
                            deltaY = viewTop - paddingTop;
                            break;
                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            // Non-positive deltas mean a backward snap (2); any positive delta means forward (1).
            if (deltaX != 0 || deltaY != 0) {
                if (deltaX <= 0 && deltaY <= 0) {
                    mScrollDirection = 2;
                } else {
                    mScrollDirection = 1;
                }
                // Tells the scroll listener that the coming idle state ends this snap.
                mIsSettling = true;
                smoothScrollBy(deltaX, deltaY);
            }
        }
    }

    /**
     * Only explicit mode gets an edge offset. Gravity 0 adds none, 1 splits the extra space
     * between both edges, and 2 puts all of it at the start. Example: width 1000 with no padding
     * and thickness 2 gives itemWidth 38. Three items then leave 1000 - (114 + 4) = 882 of extra
     * space, so centring gives an offset of 441.
     */
    public void updateItemDecorations() {
        final long dimensions = getItemDimensions();
        final int itemWidth = DoubleInt.decodeFirstInt(dimensions);
        final int itemHeight = DoubleInt.decodeSecondInt(dimensions);
        final int thickness = resolveItemsDividerThickness();
        int edges = 0;
        int offset = 0;
        if (mSource == SOURCE_EXPLICIT_STREAMS) {
            final int itemsCount = mAdapter.getItemCount();
            // Space left over after all items and dividers
            int extraSize = 0;
            switch (mOrientation) {
                case 0:
                    // getItemCount here is the explicit count of set stream flags, never the
                    // implicit Integer.MAX_VALUE.
                    extraSize = (getWidth() - getPaddingLeft() - getPaddingRight()) - (itemWidth * itemsCount + thickness * (itemsCount - 1));
                    break;
                case 1:
                    extraSize = (getHeight() - getPaddingTop() - getPaddingBottom()) - (itemHeight * itemsCount + thickness * (itemsCount - 1));
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            switch (mGravity) {
                case 0:
                    break;
                case 1:
                    edges = EdgeOffsetItemDecoration.EDGE_START | EdgeOffsetItemDecoration.EDGE_END;
                    offset = extraSize / 2;
                    break;
                case 2:
                    edges = EdgeOffsetItemDecoration.EDGE_START;
                    offset = extraSize;
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
        }
        mEdgeOffsetItemDecoration.setEdges(edges);
        mEdgeOffsetItemDecoration.setOffset(offset);
        mDividerItemDecoration.setDrawable(mItemsDivider);
        mDividerItemDecoration.setThickness(thickness);
        invalidateItemDecorations();
    }

    /**
     * Sizes one item so that 25 items and 24 dividers fill the padded main axis, while the cross
     * axis is MATCH_PARENT. Example: width 1000, thickness 2 gives (1000 - 48) / 25 = 38. The
     * result is packed with the width first and the height second.
     */
    public long getItemDimensions() {
        final int thickness = resolveItemsDividerThickness();
        final int itemsWidth = getWidth() - getPaddingLeft() - getPaddingRight() - thickness * 24;
        final int itemsHeight = getHeight() - getPaddingTop() - getPaddingBottom() - thickness * 24;
        switch (mOrientation) {
            case 0:
                return DoubleInt.encode(itemsWidth / 25, ViewGroup.LayoutParams.MATCH_PARENT);
            case 1:
                return DoubleInt.encode(ViewGroup.LayoutParams.MATCH_PARENT, itemsHeight / 25);
            default:
                Assert.ASSERT();
                break;
        }
        // An unknown orientation falls back to a 0 by 0 size.
        return DoubleInt.encode(0, 0);
    }

    /**
     * Removing before posting leaves at most one pending run, so several scroll events in a row
     * lead to a single sync, placed ahead of other queued messages.
     */
    private void syncScroll() {
        // Sync the scroll and adjust the scroll position if needed
        mHandler.removeCallbacks(mSyncScrollRunnable);
        mHandler.postAtFrontOfQueue(mSyncScrollRunnable);
    }

    /**
     * When scrolling stops, a snap is started unless this stop ends a snap. The direction is
     * cleared only if no new snap began. A user drag cancels a pending snap's flag, so the drag's
     * own stop snaps again.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!mIsSettling) {
                    settle();
                } else {
                    mIsSettling = false;
                }
                if (!mIsSettling) {
                    mScrollDirection = 0;
                }
                syncScroll();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mIsSettling = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The direction comes from the sign of the movement along the scrolling axis: positive
            // is forward (1) and negative is backward (2).
            switch (mOrientation) {
                case 0:
                    mScrollDirection = (dx > 0 ? 1 : (dx < 0 ? 2 : 0));
                    break;
                case 1:
                    mScrollDirection = (dy > 0 ? 1 : (dy < 0 ? 2 : 0));
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            syncScroll();
        }
    };

    /**
     * Remembers the last window and direction it reported, so the adapter and the client are
     * updated only when one of them changes.
     */
    private final Runnable mSyncScrollRunnable = new Runnable() {

        private int mLastWindowStartPosition = 0;
        private int mLastWindowEndPosition = 0;
        private int mLastScrollDirection = 0;

        @Override
        public void run() {
            // Find the window range
            int windowStartPosition = mLayoutManager.findFirstVisibleItemPosition();
            int windowEndPosition = mLayoutManager.findLastVisibleItemPosition();
            // Does nothing outside implicit mode, or when the layout has no visible positions
            // (negative results) or an inverted range.
            if (mSource != SOURCE_IMPLICIT_STREAMS || windowStartPosition < 0 || windowEndPosition < 0 || windowStartPosition > windowEndPosition) {
                return;
            }
            // Calculate the slot representing the start of the window
            final int positionInitial = mAdapter.getInitialPosition();
            // The slot is measured from the starting position. Example: start 1073741800 with
            // visible items 1073741803 to 1073741830 gives 3 when moving backward. Moving forward
            // it gives 1073741830 - 25 + 1 - 1073741800 = 6, which is the slot whose 25 items end
            // at the last visible one.
            int positionInWindow = windowStartPosition - positionInitial;
            switch (mScrollDirection) {
                case 0:
                case 2:
                    // Use the window start slot
                    break;
                case 1:
                    // Use the window end slot
                    positionInWindow = windowEndPosition - 25 - positionInitial + 1;
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            // Narrow the window to completely visible items, fewer than 25 of them
            if (windowEndPosition - windowStartPosition >= 25) {
                windowStartPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                windowEndPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Trims one position from each end until the span is below 25; for example, 4 to
                // 29 (span 25) becomes 5 to 28.
                while (windowEndPosition - windowStartPosition >= 25) {
                    windowStartPosition += 1;
                    windowEndPosition -= 1;
                }
            }
            // Update the window range if it is changed
            if (mLastWindowStartPosition != windowStartPosition || mLastWindowEndPosition != windowEndPosition || mLastScrollDirection != mScrollDirection) {
                mLastWindowStartPosition = windowStartPosition;
                mLastWindowEndPosition = windowEndPosition;
                mLastScrollDirection = mScrollDirection;
                // Update the visible items
                mAdapter.setWindowRange(mLastWindowStartPosition, mLastWindowEndPosition, mLastScrollDirection);
                if (mSyncScroll) {
                    // Get the client
                    final JniMeetingClient client = JniMeetingClient.Instance.get();
                    if (client != null) {
                        // Sync scroll
                        final int currentPositionInWindow = client.getJniVideoController().getFeedScrollOffset();
                        // Sends the difference so that the controller's offset becomes
                        // positionInWindow; for example, current 3 and new 6 gives scrollFeed(3).
                        if (positionInWindow != currentPositionInWindow) {
                            client.getJniVideoController().scrollFeed(positionInWindow - currentPositionInWindow);
                        }
                    }
                }
            }
            // Reached on every run that finds a valid window, so the sync after the initial scroll
            // only records the window, and later runs can scroll the client.
            mSyncScroll = true;
        }
    };
}
