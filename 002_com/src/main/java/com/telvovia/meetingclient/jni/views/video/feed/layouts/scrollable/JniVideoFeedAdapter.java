/*
 * Supplies video feed views to a RecyclerView in one of two modes. In explicit mode the item count
 * is the number of known stream flags set in a bitmask. In implicit mode the count is
 * Integer.MAX_VALUE, so the feed can scroll almost without end from a position near the middle.
 * Views are built by the items factory and sized from the owning JniVideoFeedRecyclerView's
 * getItemDimensions, both when they are created and on every bind. getItem refills one shared
 * FeedItem on each call, and the setters notify or refresh only when a value actually changes.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedAdapter;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedAdapterViewHolder;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedRecyclerView;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;

public class JniVideoFeedAdapter<Item extends View & JniVideoFeedItem> extends ExtendedAdapter<JniVideoFeedAdapter.FeedItem, JniVideoFeedAdapter.FeedAdapterViewHolder<Item>> {

    /**
     * Adapter mode values; JniVideoFeedRecyclerView numbers its sources differently (explicit 1,
     * implicit 2) and maps them onto these in its update().
     */
    public static final int SOURCE_EXPLICIT_STREAMS = 0;
    public static final int SOURCE_IMPLICIT_STREAMS = 1;

    /**
     * Flags that getItemCount counts in explicit mode; any other bit in mStreams, such as 1 or 64,
     * adds no item.
     */
    private static final int[] STREAMS = new int[]{2, 4, 8, 16, 32};

    private final JniVideoFeedItemsFactory<Item> mItemsFactory;
    /**
     * One instance reused by every getItem call, so the values it holds are valid only until the
     * next call.
     */
    private final FeedItem mFeedItem;
    private int mOrientation;
    private int mSource;
    private int mStreams;
    private int mWindowStartPosition;
    private int mWindowEndPosition;
    private int mWindowScrollDirection;

    public JniVideoFeedAdapter(@NonNull ExtendedRecyclerView recyclerView, @NonNull JniVideoFeedItemsFactory<Item> itemsFactory) {
        super(recyclerView);
        mItemsFactory = itemsFactory;
        mFeedItem = new FeedItem();
        mOrientation = 0;
        mSource = SOURCE_EXPLICIT_STREAMS;
        mWindowStartPosition = 0;
        // The window covers all positions until setWindowRange is first called.
        mWindowEndPosition = Integer.MAX_VALUE;
        mWindowScrollDirection = 0;
        // Stable ids are the positions themselves, as returned by getItemId.
        setHasStableIds(true);
    }

    @Override
    @NonNull
    public FeedAdapterViewHolder<Item> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ExtendedRecyclerView recyclerView = getRecyclerView();
        final View item = mItemsFactory.createFeedItem(getRecyclerView().getContext());
        if (recyclerView != null) {
            // The size is packed with width as the first int and height as the second; this cast
            // requires the host to be a JniVideoFeedRecyclerView.
            final long dimensions = ((JniVideoFeedRecyclerView) recyclerView).getItemDimensions();
            final ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(DoubleInt.decodeFirstInt(dimensions), DoubleInt.decodeSecondInt(dimensions));
            item.setLayoutParams(params);
        }
        return new FeedAdapterViewHolder<>(item, getRecyclerView());
    }

    @Override
    public void onBindViewHolder(@NonNull JniVideoFeedAdapter.FeedAdapterViewHolder<Item> holder, int position) {
        final ExtendedRecyclerView recyclerView = getRecyclerView();
        final FeedItem feedItem = getItem(position);
        final Item item = holder.mItem;
        final ViewGroup.LayoutParams layoutParams = (item != null ? item.getLayoutParams() : null);
        if (recyclerView != null && feedItem != null && item != null) {
            // The bound position is stored as the view's tag.
            item.setTag(position);
            item.setVideoFeedOrientation(feedItem.getOrientation());
            item.setVideoFeedItemState(feedItem.getState());
            // The size is applied again on every bind because the host's item dimensions follow
            // its current size, which may have changed since the view was created.
            if (recyclerView instanceof JniVideoFeedRecyclerView && layoutParams != null) {
                final long dimensions = ((JniVideoFeedRecyclerView) recyclerView).getItemDimensions();
                layoutParams.width = DoubleInt.decodeFirstInt(dimensions);
                layoutParams.height = DoubleInt.decodeSecondInt(dimensions);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemsCount = 0;
        // Counts how many STREAMS flags are set; for example, mStreams = 2 | 8 | 64 gives 2 items,
        // because 64 is not in STREAMS.
        switch (mSource) {
            case SOURCE_EXPLICIT_STREAMS:
                for (final int stream : STREAMS) {
                    if ((mStreams & stream) != 0) {
                        itemsCount += 1;
                    }
                }
                break;
            case SOURCE_IMPLICIT_STREAMS:
                itemsCount = Integer.MAX_VALUE;
                break;
            default:
                Assert.ASSERT();
                break;
        }
        return itemsCount;
    }

    @Override
    public FeedItem getItem(int position) {
        switch (mSource) {
            case SOURCE_EXPLICIT_STREAMS:
                // For explicit slots, the orientation is copied into the shared item before it is
                // returned.
                mFeedItem.updateForStaticSlots(mOrientation, mStreams, position);
                break;
            case SOURCE_IMPLICIT_STREAMS:
                mFeedItem.updateForDynamicSlots(mOrientation, position, mWindowStartPosition, mWindowEndPosition, mWindowScrollDirection);
                break;
            default:
                Assert.ASSERT();
                break;
        }
        return mFeedItem;
    }

    @Override
    public long getItemId(int position) {
        // Items carry no id of their own, so each position serves as its stable id.
        return position;
    }

    public void setOrientation(int value) {
        if (mOrientation != value) {
            mOrientation = value;
            // Every bound item carries the orientation, so all items are rebound.
            notifyDataSetChanged();
        }
    }

    public void setSource(int value) {
        if (mSource != value) {
            mSource = value;
            notifyDataSetChanged();
        }
    }

    public int getSource() {
        return mSource;
    }

    public void setStreams(int value) {
        // Streams change the item count only in explicit mode, so implicit mode skips the rebind.
        if (mStreams != value) {
            mStreams = value;
            if (mSource == SOURCE_EXPLICIT_STREAMS) {
                notifyDataSetChanged();
            }
        }
    }

    public int getStreams() {
        return mStreams;
    }

    public void setWindowRange(int startPosition, int endPosition, int scrollDirection) {
        if (mWindowStartPosition != startPosition || mWindowEndPosition != endPosition || mWindowScrollDirection != scrollDirection) {
            mWindowStartPosition = startPosition;
            mWindowEndPosition = endPosition;
            mWindowScrollDirection = scrollDirection;
            // In implicit mode a window change refreshes the visible items through the host rather
            // than through notifyDataSetChanged.
            if (mSource == SOURCE_IMPLICIT_STREAMS) {
                updateVisibleItems();
            }
        }
    }

    public int getWindowStartPosition() {
        return mWindowStartPosition;
    }

    public int getWindowEndPosition() {
        return mWindowEndPosition;
    }

    public int getWindowScrollDirection() {
        return mWindowScrollDirection;
    }

    /**
     * Returns 0 in explicit mode; in implicit mode 2147483647 / 2 = 1073741823, which floors to
     * 1073741800, leaving about a billion positions on each side.
     */
    public int getInitialPosition() {
        switch (mSource) {
            case SOURCE_EXPLICIT_STREAMS:
                return 0;
            case SOURCE_IMPLICIT_STREAMS:
                // Middle of the position range, aligned to a multiple of 25
                return Integer.MAX_VALUE / 2 / 25 * 25;
            default:
                Assert.ASSERT();
                break;
        }
        return 0;
    }

    private void updateVisibleItems() {
        final ExtendedRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.updateVisibleItems();
        }
    }

    /**
     * Holds the item view cast to Item so that onBindViewHolder can call its JniVideoFeedItem
     * methods directly.
     */
    static class FeedAdapterViewHolder<Item extends View & JniVideoFeedItem> extends ExtendedAdapterViewHolder {

        private final Item mItem;

        FeedAdapterViewHolder(View view, ExtendedRecyclerView recyclerView) {
            this(view, recyclerView, false);
        }

        @SuppressWarnings("unchecked")
        FeedAdapterViewHolder(View view, ExtendedRecyclerView recyclerView, boolean addLongClickListener) {
            super(view, recyclerView, addLongClickListener);
            // Unchecked cast; the view must be one built by the items factory.
            mItem = (Item) view;
        }
    }

    /**
     * Mutable data read during a bind, namely orientation and state, both 0 until updated.
     */
    static class FeedItem {

        private int mOrientation;
        private int mState;

        private FeedItem() {
            mOrientation = 0;
            mState = 0;
        }

        private void updateForStaticSlots(int orientation, int streams, int position) {
            mOrientation = orientation;
        }

        private void updateForDynamicSlots(int orientation, int position, int windowStartPosition, int windowEndPosition, int windowScrollDirection) {
        }

        public int getOrientation() {
            return mOrientation;
        }

        public int getState() {
            return mState;
        }
    }
}
