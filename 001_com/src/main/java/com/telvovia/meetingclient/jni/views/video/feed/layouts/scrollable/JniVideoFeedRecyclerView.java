/*
 * Shows a feed of video items in a RecyclerView, in one of three modes set by setSource: no
 * adapter, a fixed non-scrolling list, or a scrollable list. update() pushes orientation, source
 * and stream count into the layout manager and adapter, then recomputes item decorations. In the
 * scrollable mode a scroll listener tracks the scroll direction and, once a scroll ends, snaps the
 * first visible item to the padded start edge. After each scroll or reposition, a runnable posted
 * on mHandler reports the visible window to the adapter and aligns the meeting client's feed
 * scroll offset with it. mScrollDirection, mIsSettling and mSyncScroll are shared by the listener,
 * settle() and that runnable.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.ui.views.recyclerviews.DividerItemDecoration;
import com.telvovia.commonlib.ui.views.recyclerviews.EdgeOffsetItemDecoration;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedRecyclerView;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.views.JniLayoutDivider;

@SuppressWarnings({"deprecation", "FieldCanBeLocal"})
public class JniVideoFeedRecyclerView<Item extends View & JniVideoFeedItem> extends ExtendedRecyclerView {

    // With SOURCE_NONE the adapter is removed. SOURCE_EXPLICIT_STREAMS keeps scrolling off and
    // applies gravity offsets. SOURCE_IMPLICIT_STREAMS is the only mode that scrolls, snaps and
    // syncs with the video controller.
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_EXPLICIT_STREAMS = 1;
    public static final int SOURCE_IMPLICIT_STREAMS = 2;

    // A no-argument Handler binds to the constructing thread's Looper, so mSyncScrollRunnable
    // always runs on that thread.
    private final Handler mHandler;
    private final JniVideoFeedLayoutManager mLayoutManager;
    private final JniVideoFeedAdapter<Item> mAdapter;
    private final EdgeOffsetItemDecoration mEdgeOffsetItemDecoration;
    private final DividerItemDecoration mDividerItemDecoration;

    private int mSource = SOURCE_NONE;
    private int mOrientation = LinearLayout.HORIZONTAL;
    private int mGravity = 0;
    private Drawable mItemsDivider = null;
    private int mItemsDividerThickness = 0;
    private int mAvailableStreams = 0;
    // NaN, the default, leaves fling velocities unscaled.
    private float mFlingScrollFactor = Float.NaN;
    // Written by onScrolled and settle(), read by settle() and mSyncScrollRunnable to choose snap
    // targets and the reported offset.
    private int mScrollDirection = JniVideoFeedScrollDirection.UNKNOWN;
    // False until mSyncScrollRunnable has completed one pass after scrollToInitialPosition. That
    // first pass only records the window and does not call scrollFeed.
    private boolean mSyncScroll = false;
    // True while a smoothScrollBy started by settle() is running, so the IDLE state that ends it
    // does not settle again.
    private boolean mIsSettling = false;

    public JniVideoFeedRecyclerView(Context context, JniVideoFeedItemsFactory<Item> itemsFactory) {
        super(context);

        mHandler = new Handler();
        mLayoutManager = new JniVideoFeedLayoutManager(getContext());
        mAdapter = new JniVideoFeedAdapter<>(this, itemsFactory);
        mEdgeOffsetItemDecoration = new EdgeOffsetItemDecoration();
        mDividerItemDecoration = new DividerItemDecoration();

        setHasFixedSize(true);
        setLayoutManager(mLayoutManager);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        addItemDecoration(mEdgeOffsetItemDecoration);
        addItemDecoration(mDividerItemDecoration);

        // Applies the default SOURCE_NONE, so the view starts with a null adapter and scrolling
        // disabled.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The orientation and source may have changed while detached, so the state is reapplied
        // before the initial position is restored. The listener is added last, so restoring the
        // position is not taken as a user scroll.
        update();
        scrollToInitialPosition();
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending sync so it does not query the layout manager or controller after
        // detach.
        mHandler.removeCallbacks(mSyncScrollRunnable);
        removeOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateVisibleItems();
        // Item decoration offsets depend on the view's width and height, so they are recomputed on
        // every resize.
        updateItemDecorations();
    }

    @Override
    protected void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Each setAdapter in update() that swaps adapters lands here, so switching between null
        // and mAdapter repositions the list.
        scrollToInitialPosition();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A finite factor scales both velocities, for example 0.5 turns 3000 px/s into 1500. NaN
        // or infinity falls back to the plain fling.
        if (Float.isNaN(mFlingScrollFactor) || Float.isInfinite(mFlingScrollFactor)) {
            return super.fling(velocityX, velocityY);
        }
        velocityX = Math.round(velocityX * mFlingScrollFactor);
        velocityY = Math.round(velocityY * mFlingScrollFactor);
        return super.fling(velocityX, velocityY);
    }

    //
    // SOURCE
    //

    public void setSource(int source) {
        if (mSource != source) {
            mSource = source;
            // update() must run first, so the adapter's initial position reflects the new source
            // before the scroll.
            update();
            scrollToInitialPosition();
        }
    }

    public int getSource() {
        return mSource;
    }

    //
    // ORIENTATION
    //

    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            update();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    //
    // GRAVITY
    //

    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            update();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    //
    // ITEMS DIVIDER
    //

    public void setItemsDivider(int drawableId) {
        // Resolves the resource id and takes the same change check as the Drawable overload.
        setItemsDivider(ResourcesUtils.getDrawable(getContext(), drawableId));
    }

    public void setItemsDivider(Drawable drawable) {
        if (mItemsDivider != drawable) {
            mItemsDivider = drawable;
            updateItemDecorations();
        }
    }

    public Drawable getItemsDivider() {
        return mItemsDivider;
    }

    // Only decorations depend on the thickness, so the adapter is left alone.
    public void setItemsDividerThickness(int itemsDividerThickness) {
        if (mItemsDividerThickness != itemsDividerThickness) {
            mItemsDividerThickness = itemsDividerThickness;
            updateItemDecorations();
        }
    }

    public int getItemsDividerThickness() {
        return mItemsDividerThickness;
    }

    public int resolveItemsDividerThickness() {
        // The result depends on orientation, drawable and raw thickness. It feeds both the
        // decorations and the item size.
        return JniLayoutDivider.resolveItemsDividerThickness(mOrientation, mItemsDivider, mItemsDividerThickness);
    }

    //
    // AVAILABLE STREAMS
    //

    public void setAvailableStreams(int streams) {
        // The count reaches the adapter only through update(). With SOURCE_NONE it is stored and
        // applied on the next source change.
        if (mAvailableStreams != streams) {
            mAvailableStreams = streams;
            update();
        }
    }

    public int getAvailableStreams() {
        return mAvailableStreams;
    }

    //
    // FLING SCROLL FACTOR
    //

    public void setFlingScrollFactor(float factor) {
        // Not validated; it is read on each fling.
        mFlingScrollFactor = factor;
    }

    public float getFlingScrollFactor() {
        return mFlingScrollFactor;
    }

    //
    // DATA
    //

    public int getStreamAtPosition(int position) {
        // Returns 0 for a position outside the adapter's range or a null item.
        int stream = 0;
        if (position >= 0 && position < mAdapter.getItemCount()) {
            JniVideoFeedAdapter.FeedItem item = mAdapter.getItem(position);
            if (item != null) {
                stream = item.getStream();
            }
        }
        return stream;
    }

    //
    // IMPLEMENTATION
    //

    private void update() {
        // Values other than the two LinearLayout constants assert and leave the layout manager's
        // orientation unchanged.
        switch (mOrientation) {
            case LinearLayout.HORIZONTAL:
                mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                break;

            case LinearLayout.VERTICAL:
                mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                break;

            default:
                Assert.ASSERT();
                break;
        }

        switch (mSource) {
            case SOURCE_NONE:
                mLayoutManager.setScrollEnabled(false);
                setAdapter(null);
                break;

            // Both stream modes pass orientation, mode and stream count to the adapter before
            // attaching it. Explicit passes 0 to the adapter's setSource, implicit passes 1.
            case SOURCE_EXPLICIT_STREAMS:
                mLayoutManager.setScrollEnabled(false);
                mAdapter.setOrientation(mOrientation);
                mAdapter.setSource(0);
                mAdapter.setStreams(mAvailableStreams);
                setAdapter(mAdapter);
                break;

            case SOURCE_IMPLICIT_STREAMS:
                mLayoutManager.setScrollEnabled(true);
                mAdapter.setOrientation(mOrientation);
                mAdapter.setSource(1);
                mAdapter.setStreams(mAvailableStreams);
                setAdapter(mAdapter);
                break;

            default:
                Assert.ASSERT();
                break;
        }

        // Runs last because decorations read the adapter's item count, which the steps above have
        // just set.
        updateItemDecorations();
    }

    private void scrollToInitialPosition() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        // Without a client the offset is 0, so the list starts at the adapter's initial position.
        final int feedScrollOffset = (jniClient != null) ? jniClient.getJniVideoController().getFeedScrollOffset() : 0;
        int position = mAdapter.getInitialPosition();
        // Resetting both fields makes the next sync pass record the restored window without
        // pushing a scroll back to the controller.
        mScrollDirection = JniVideoFeedScrollDirection.UNKNOWN;
        mSyncScroll = false;
        if (mSource == SOURCE_IMPLICIT_STREAMS) {
            // The controller's offset is only applied in scrollable mode. For example, initial
            // position 100 with offset 3 scrolls to 103.
            position += feedScrollOffset;
        }
        // Offset 0 puts that item's leading edge at the padded start.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        syncScroll();
    }

    private void settle() {
        // Snapping applies only in scrollable mode and needs at least one laid-out child.
        if (mSource != SOURCE_IMPLICIT_STREAMS || getChildCount() <= 0) {
            return;
        }

        // Child 0 is the first laid-out view, the one partly cut off at the start edge.
        final View firstVisibleView = getChildAt(0);
        final int viewsStackStart = getPaddingLeft();
        final int viewsStackTop = getPaddingTop();
        final int viewStart = firstVisibleView.getLeft();
        final int viewTop = firstVisibleView.getTop();
        final int viewEnd = firstVisibleView.getRight();
        final int viewBottom = firstVisibleView.getBottom();
        final int dividerThickness = resolveItemsDividerThickness();
        int dx = 0;
        int dy = 0;

        switch (mOrientation) {
            case LinearLayout.HORIZONTAL: {
                switch (mScrollDirection) {
                    case JniVideoFeedScrollDirection.UNKNOWN:
                        // Snaps to whichever item is more than half shown. With padding 0 and a
                        // view from -60 to 100, the midpoint 20 is not before the edge, so dx =
                        // -60 brings it fully back. A view from -120 to 40 has midpoint -40, so
                        // with a divider of 4, dx = 44 moves the next item to the edge.
                        if (((viewStart + viewEnd) / 2) < viewsStackStart) {
                            dx = viewEnd - viewsStackStart + dividerThickness;
                        } else {
                            dx = viewStart - viewsStackStart;
                        }
                        break;

                    case JniVideoFeedScrollDirection.FORWARD:
                        // Forward motion always advances to the next item unless the first view is
                        // already flush with the edge.
                        if (viewStart != viewsStackStart) {
                            dx = viewEnd - viewsStackStart + dividerThickness;
                        }
                        break;

                    case JniVideoFeedScrollDirection.BACKWARD:
                        // Backward motion aligns the partly hidden first view's start with the
                        // edge.
                        dx = viewStart - viewsStackStart;
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
                break;
            }

            case LinearLayout.VERTICAL: {
                switch (mScrollDirection) {
                    case JniVideoFeedScrollDirection.UNKNOWN:
                        if (((viewTop + viewBottom) / 2) < viewsStackTop) {
                            dy = viewBottom - viewsStackTop + dividerThickness;
                        } else {
                            dy = viewTop - viewsStackTop;
                        }
                        break;

                    case JniVideoFeedScrollDirection.FORWARD:
                        if (viewTop != viewsStackTop) {
                            dy = viewBottom - viewsStackTop + dividerThickness;
                        }
                        break;

                    case JniVideoFeedScrollDirection.BACKWARD:
                        dy = viewTop - viewsStackTop;
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
                break;
            }

            default: {
                Assert.ASSERT();
                break;
            }
        }

        if (dx != 0 || dy != 0) {
            // The snap direction follows the delta's sign. Setting mIsSettling before the smooth
            // scroll keeps its closing IDLE from re-snapping.
            mScrollDirection = (dx > 0 || dy > 0) ? JniVideoFeedScrollDirection.FORWARD : JniVideoFeedScrollDirection.BACKWARD;
            mIsSettling = true;
            smoothScrollBy(dx, dy);
        }
    }

    public void updateItemDecorations() {
        final int itemsDividerThickness = resolveItemsDividerThickness();
        final long itemDimensions = getItemDimensions();
        final int itemWidth = DoubleInt.decodeFirstInt(itemDimensions);
        final int itemHeight = DoubleInt.decodeSecondInt(itemDimensions);

        int offset = 0;
        int edgeOffset = 0;

        // Only the fixed mode positions items by gravity. Other modes and gravity 0 leave edges
        // and offset at 0.
        if (mSource == SOURCE_EXPLICIT_STREAMS) {
            final int streams = mAdapter.getItemCount();
            int overlap = 0;
            int free = 0;

            switch (mOrientation) {
                case LinearLayout.HORIZONTAL: {
                    // Total length is the items plus the dividers between them. Item width 200, 3
                    // streams and divider 4 give 608, so a 1000 px width with no padding leaves
                    // free = 392.
                    overlap = itemWidth * streams + itemsDividerThickness * (streams - 1);
                    free = getWidth() - getPaddingLeft() - getPaddingRight() - overlap;
                    break;
                }

                case LinearLayout.VERTICAL: {
                    overlap = itemHeight * streams + itemsDividerThickness * (streams - 1);
                    free = getHeight() - getPaddingTop() - getPaddingBottom() - overlap;
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }

            switch (mGravity) {
                case 0:
                    break;

                // Gravity 1 passes edges 3 with half the free space (196 in the example). Gravity
                // 2 passes edges 1 with all of it (392).
                case 1:
                    offset = 3;
                    edgeOffset = free / 2;
                    break;

                case 2:
                    offset = 1;
                    edgeOffset = free;
                    break;

                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        }

        mEdgeOffsetItemDecoration.setEdges(offset);
        mEdgeOffsetItemDecoration.setOffset(edgeOffset);

        mDividerItemDecoration.setDrawable(mItemsDivider);
        mDividerItemDecoration.setThickness(itemsDividerThickness);

        // Forces RecyclerView to query decoration offsets again, since the decoration objects were
        // changed in place.
        invalidateItemDecorations();
    }

    public long getItemDimensions() {
        final int itemsDividerThickness = resolveItemsDividerThickness();
        // Five items along the scroll axis must fit with four dividers between them. A width of
        // 1000 with divider 4 gives w = 984 and an item width of 196. The cross axis is -1, and
        // DoubleInt packs width first and height second into one long.
        final int w = getWidth() - getPaddingLeft() - getPaddingRight() - itemsDividerThickness * 4;
        final int h = getHeight() - getPaddingTop() - getPaddingBottom() - itemsDividerThickness * 4;
        int width = 0;
        int height = 0;
        switch (mOrientation) {
            case LinearLayout.HORIZONTAL:
                width = w / 5;
                height = -1;
                break;

            case LinearLayout.VERTICAL:
                width = -1;
                height = h / 5;
                break;

            default:
                Assert.ASSERT();
                break;
        }
        return DoubleInt.encode(width, height);
    }

    private void syncScroll() {
        // Removing first keeps at most one pending run. Posting at the front makes it run before
        // other queued messages.
        mHandler.removeCallbacks(mSyncScrollRunnable);
        mHandler.postAtFrontOfQueue(mSyncScrollRunnable);
    }

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // A scroll that was not a snap is snapped now, which may set mIsSettling
                    // again. A finished snap only clears the flag.
                    if (!mIsSettling) {
                        settle();
                    } else {
                        mIsSettling = false;
                    }
                    // The direction is cleared only when no new snap started, so a running snap
                    // keeps its direction for the sync pass.
                    if (!mIsSettling) {
                        mScrollDirection = JniVideoFeedScrollDirection.UNKNOWN;
                    }
                    syncScroll();
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // A touch drag cancels the snap flag, so the IDLE after the drag snaps again.
                    mIsSettling = false;
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            switch (mOrientation) {
                case LinearLayout.HORIZONTAL:
                    // The direction follows the sign of the movement along the scroll axis. A zero
                    // delta gives UNKNOWN.
                    mScrollDirection = (dx > 0) ? JniVideoFeedScrollDirection.FORWARD : (dx < 0) ? JniVideoFeedScrollDirection.BACKWARD : JniVideoFeedScrollDirection.UNKNOWN;
                    break;

                case LinearLayout.VERTICAL:
                    mScrollDirection = (dy > 0) ? JniVideoFeedScrollDirection.FORWARD : (dy < 0) ? JniVideoFeedScrollDirection.BACKWARD : JniVideoFeedScrollDirection.UNKNOWN;
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            syncScroll();
        }
    };

    private final Runnable mSyncScrollRunnable = new Runnable() {
        // The last reported window and direction, so the adapter and controller are updated only
        // when one of them changes.
        private int mLastWindowStartPosition = 0;
        private int mLastWindowEndPosition = 0;
        private int mLastScrollDirection = JniVideoFeedScrollDirection.UNKNOWN;

        @Override
        public void run() {
            final int windowStartPosition = mLayoutManager.findFirstVisibleItemPosition();
            final int windowEndPosition = mLayoutManager.findLastVisibleItemPosition();

            // Outside scrollable mode, or with no valid visible range, the run returns without
            // setting mSyncScroll.
            if (mSource != SOURCE_IMPLICIT_STREAMS || windowStartPosition < 0 || windowEndPosition < 0 || windowStartPosition > windowEndPosition) {
                return;
            }

            final int scrollOffset;
            final int initialPosition = mAdapter.getInitialPosition();
            int newWindowStartPosition = windowStartPosition;
            int newWindowEndPosition = windowEndPosition;

            switch (mScrollDirection) {
                case JniVideoFeedScrollDirection.UNKNOWN:
                case JniVideoFeedScrollDirection.BACKWARD:
                    // For backward or unknown motion, the offset is the first visible position
                    // minus the initial position.
                    scrollOffset = newWindowStartPosition - initialPosition;
                    break;

                case JniVideoFeedScrollDirection.FORWARD:
                    // Forward motion measures from the start of a five-item window ending at the
                    // last visible item. Initial 100 with last visible 107 gives 107 - 5 - 100 + 1
                    // = 3.
                    scrollOffset = newWindowEndPosition - 5 - initialPosition + 1;
                    break;

                default:
                    scrollOffset = newWindowStartPosition - initialPosition;
                    Assert.ASSERT();
                    break;
            }

            // When six or more positions are at least partly visible, the window narrows to fully
            // visible items and is trimmed from both ends. Fully visible 101..107 becomes
            // 102..106.
            if (newWindowEndPosition - newWindowStartPosition >= 5) {
                newWindowStartPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                newWindowEndPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                while (newWindowEndPosition - newWindowStartPosition >= 5) {
                    ++newWindowStartPosition;
                    --newWindowEndPosition;
                }
            }

            if (mLastWindowStartPosition != newWindowStartPosition || mLastWindowEndPosition != newWindowEndPosition || mLastScrollDirection != mScrollDirection) {
                mLastWindowStartPosition = newWindowStartPosition;
                mLastWindowEndPosition = newWindowEndPosition;
                mLastScrollDirection = mScrollDirection;
                mAdapter.setWindowRange(mLastWindowStartPosition, mLastWindowEndPosition, mLastScrollDirection);
                // Only the change is sent. A controller offset of 1 against a computed 3 calls
                // scrollFeed(2).
                if (mSyncScroll) {
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
                    if (jniClient != null) {
                        final int feedScrollOffset = jniClient.getJniVideoController().getFeedScrollOffset();
                        if (scrollOffset != feedScrollOffset) {
                            final int amount = scrollOffset - feedScrollOffset;
                            jniClient.getJniVideoController().scrollFeed(amount);
                        }
                    }
                }
            }

            // Set after every pass that reaches this point, so only the first pass after
            // repositioning skips the controller.
            mSyncScroll = true;
        }
    };
}
