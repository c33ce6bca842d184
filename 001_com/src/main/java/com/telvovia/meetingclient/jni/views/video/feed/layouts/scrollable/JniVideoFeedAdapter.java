/*
 * Supplies video feed tiles to a recycler view in one of two modes. Explicit mode lists one tile
 * per stream flag set in a bitmask. Implicit mode presents an effectively endless list that cycles
 * through the five flags, and gives each tile an appearing, disappearing or regular state from its
 * place relative to a window of positions. getItem fills one shared FeedItem from the adapter's
 * fields, and onBindViewHolder copies that item's orientation, stream and state onto a view made
 * by the items factory, sized from the recycler view's packed dimensions. Each setter acts only
 * when its value changes and the current mode reads it, then triggers a full refresh or a
 * visible-item update.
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
     * Source values choose how positions map to streams; any other value set through setSource
     * trips the assertions in the switch statements.
     */
    public final static int SOURCE_EXPLICIT_STREAMS = 0;
    public final static int SOURCE_IMPLICIT_STREAMS = 1;

    /**
     * The five stream flags, each a distinct bit; their order fixes the tile order in explicit
     * mode and the repeating cycle in implicit mode.
     */
    private final static int[] STREAMS = {2,
                                          4,
                                          8,
                                          16,
                                          32};

    private final JniVideoFeedItemsFactory<Item> mItemsFactory;
    /**
     * A single instance that getItem overwrites on every call, so a returned item holds only until
     * the next getItem or getItemId call.
     */
    private final FeedItem mFeedItem;
    private int mOrientation;
    private int mSource;
    /**
     * Bitmask of enabled stream flags, read only in explicit mode.
     */
    private int mStreams;
    /**
     * Window bounds and scroll direction are read only in implicit mode, where they decide each
     * tile's state.
     */
    private int mWindowStartPosition;
    private int mWindowEndPosition;
    private int mWindowScrollDirection;

    public JniVideoFeedAdapter(@NonNull final ExtendedRecyclerView recyclerView,
                               @NonNull final JniVideoFeedItemsFactory<Item> itemsFactory){
        super(recyclerView);
        mItemsFactory = itemsFactory;
        mFeedItem = new FeedItem();
        mOrientation = 0;
        mSource = SOURCE_EXPLICIT_STREAMS;
        mWindowStartPosition = 0;
        // With the window at 0 to Integer.MAX_VALUE, every non-negative position falls inside it
        // and gets the regular state until setWindowRange narrows it.
        mWindowEndPosition = Integer.MAX_VALUE;
        mWindowScrollDirection = 0;
        // Stable ids work because each explicit item id is its stream flag, which is unique among
        // those items, and each implicit item id is its position.
        setHasStableIds(true);
    }

    @Override
    @NonNull
    public FeedAdapterViewHolder<Item> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final ExtendedRecyclerView recyclerView = getRecyclerView();
        final Item item = mItemsFactory.createFeedItem(getRecyclerView().getContext());
        if (recyclerView != null) {
            // Width and height are packed into one long and decoded as its first and second int.
            final long itemDimensions = ((JniVideoFeedRecyclerView)recyclerView).getItemDimensions();
            final RecyclerView.LayoutParams itemLayoutParams = new RecyclerView.LayoutParams(
                    DoubleInt.decodeFirstInt(itemDimensions),
                    DoubleInt.decodeSecondInt(itemDimensions));
            item.setLayoutParams(itemLayoutParams);
        }
        return new FeedAdapterViewHolder<>(item, getRecyclerView());
    }

    @Override
    public void onBindViewHolder(@NonNull FeedAdapterViewHolder<Item> holder, int position) {

        final ExtendedRecyclerView recyclerView = getRecyclerView();
        // getItem returns the shared FeedItem, so its fields are copied onto the view before
        // anything else calls getItem.
        final FeedItem feedItem = getItem(position);
        final Item item = holder.mItem;
        final ViewGroup.LayoutParams itemLayoutParams = (item != null) ? item.getLayoutParams() : null;

        if ((recyclerView != null) && (feedItem != null) && (item != null)) {

            // Tag the item with its position.
            item.setTag(position);

            // Set the feed orientation, stream and state.
            item.setVideoFeedOrientation(feedItem.mOrientation);
            item.setVideoFeedItemStream(feedItem.mStream);
            item.setVideoFeedItemState(feedItem.mState);

            if ((recyclerView instanceof JniVideoFeedRecyclerView) && (itemLayoutParams != null)) {

                // Set the item size.
                final long itemDimensions = ((JniVideoFeedRecyclerView) recyclerView).getItemDimensions();
                // Binding reapplies the size in place on the existing params, so a recycled view
                // also picks up a changed item size.
                itemLayoutParams.width = DoubleInt.decodeFirstInt(itemDimensions);
                itemLayoutParams.height = DoubleInt.decodeSecondInt(itemDimensions);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        switch (mSource) {

            // Only the five known flags are counted, so other bits in mStreams add no tiles; for
            // streams 2|8|32, which is 42, the count is 3.
            case SOURCE_EXPLICIT_STREAMS: {
                for (final int stream : STREAMS) {
                    if ((mStreams & stream) != 0) {
                        ++itemCount;
                    }
                }
                break;
            }

            case SOURCE_IMPLICIT_STREAMS: {
                // An effectively endless list; each position maps to a stream by taking it modulo
                // five.
                itemCount = Integer.MAX_VALUE;
                break;
            }

            default: {
                Assert.ASSERT();
                break;
            }
        }
        return itemCount;
    }

    @Override
    public FeedItem getItem(int position) {
        switch (mSource) {

            case SOURCE_EXPLICIT_STREAMS: {
                mFeedItem.updateForStaticSlots(mOrientation, mStreams, position);
                break;
            }

            case SOURCE_IMPLICIT_STREAMS: {
                mFeedItem.updateForDynamicSlots(mOrientation,
                        position,
                        mWindowStartPosition,
                        mWindowEndPosition,
                        mWindowScrollDirection);
                break;
            }

            default: {
                Assert.ASSERT();
                break;
            }
        }
        return mFeedItem;
    }

    @Override
    public long getItemId(int position) {
        final FeedItem item = getItem(position);
        // In the implicit source many positions share a stream, so the position serves as the
        // id there.
        if (mSource == SOURCE_IMPLICIT_STREAMS) {
            return position;
        }
        return (item != null) ? item.mStream : RecyclerView.NO_POSITION;
    }

    public void setOrientation(int orientation){
        if (mOrientation != orientation) {
            mOrientation = orientation;
            // Orientation goes into every tile, so all of them are rebound.
            notifyDataSetChanged();
        }
    }

    public void setSource(int source){
        if (mSource != source) {
            mSource = source;
            notifyDataSetChanged();
        }
    }

    public int getSource(){
        return mSource;
    }

    public void setStreams(int streams) {
        if (mStreams != streams) {
            mStreams = streams;
            // Implicit mode cycles through all five flags whatever the mask holds, so only
            // explicit mode needs a refresh.
            if (mSource == SOURCE_EXPLICIT_STREAMS) {
                notifyDataSetChanged();
            }
        }
    }

    public int getStreams() {
        return mStreams;
    }

    public void setWindowRange(int windowStartPosition, int windowEndPosition, int windowScrollDirection){
        if ((mWindowStartPosition != windowStartPosition) ||
                (mWindowEndPosition != windowEndPosition) ||
                (mWindowScrollDirection != windowScrollDirection)) {
            mWindowStartPosition = windowStartPosition;
            mWindowEndPosition = windowEndPosition;
            mWindowScrollDirection = windowScrollDirection;
            // Only implicit mode reads the window, and here the recycler view is asked to update
            // its visible items rather than being told the whole data set changed.
            if (mSource == SOURCE_IMPLICIT_STREAMS) {
                updateVisibleItems();
            }
        }
    }

    public int getWindowStartPosition(){
        return mWindowStartPosition;
    }

    public int getWindowEndPosition(){
        return mWindowEndPosition;
    }

    public int getWindowScrollDirection(){
        return mWindowScrollDirection;
    }

    public int getInitialPosition() {
        int initialPosition = 0;
        switch (mSource) {

            case SOURCE_EXPLICIT_STREAMS: {
                initialPosition = 0;
                break;
            }

            // Integer.MAX_VALUE / 2 - 3 is 1073741820, which divides evenly by five, so the first
            // tile shown carries stream 2.
            case SOURCE_IMPLICIT_STREAMS: {
                // Start near the middle of the endless list so it can scroll both ways.
                initialPosition = Integer.MAX_VALUE / 2 - 3;
                break;
            }

            default: {
                Assert.ASSERT();
                break;
            }
        }
        return initialPosition;
    }

    private void updateVisibleItems(){
        final ExtendedRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.updateVisibleItems();
        }
    }

    //
    // Feed Item
    //

    static class FeedItem {

        private int mOrientation;
        private int mStream;
        private int mState;

        private FeedItem(){
            mOrientation = 0;
            mStream = 0;
            mState = JniVideoFeedItem.STATE_REGULAR;
        }

        /**
         * Walks the flags in order and counts position down at each enabled one; with streams 42
         * and position 1, flag 2 is skipped and flag 8 is chosen. A position at or past the number
         * of enabled flags leaves stream 0.
         */
        private void updateForStaticSlots(int orientation, int streams, int position){
            mOrientation = orientation;
            mStream = 0;
            mState = JniVideoFeedItem.STATE_REGULAR;
            for (final int stream : STREAMS) {
                if ((streams & stream) != 0) {
                    if ((position--) != 0) {
                        continue;
                    }
                    mStream = stream;
                    break;
                }
            }
        }

        private void updateForDynamicSlots(final int orientation, final int position, final int windowStartPosition,
                                           final int windowEndPosition, final int windowScrollDirection){
            mOrientation = orientation;
            // Positions 0 to 4 yield streams 2, 4, 8, 16 and 32, and the cycle repeats from 5; a
            // negative position would give a negative remainder and reach the default branch.
            switch (position % STREAMS.length) {

                case 0: {
                    mStream = 2;
                    break;
                }

                case 1: {
                    mStream = 4;
                    break;
                }

                case 2: {
                    mStream = 8;
                    break;
                }

                case 3: {
                    mStream = 16;
                    break;
                }

                case 4: {
                    mStream = 32;
                    break;
                }

                default: {
                    Assert.ASSERT();
                    mStream = 0;
                    break;
                }
            }
            // A position before the window is appearing when the scroll direction is 2 and one
            // past it is appearing when the direction is 1; otherwise it is disappearing, and
            // positions inside the window are regular.
            if (position < windowStartPosition) {
                mState = (windowScrollDirection == 2) ? JniVideoFeedItem.STATE_APPEARING :
                        JniVideoFeedItem.STATE_DISAPPEARING;
            }
            else if (position > windowEndPosition) {
                mState = (windowScrollDirection == 1) ? JniVideoFeedItem.STATE_APPEARING :
                        JniVideoFeedItem.STATE_DISAPPEARING;
            }
            else {
                mState = JniVideoFeedItem.STATE_REGULAR;
            }
        }

        public int getOrientation(){
            return mOrientation;
        }

        public int getStream(){
            return mStream;
        }

        public int getState() { return mState; }
    }

    //
    // Feed Adapter View Holder
    //

    static class FeedAdapterViewHolder<Item extends View & JniVideoFeedItem> extends ExtendedAdapterViewHolder {

        private final Item mItem;

        /**
         * Tiles built through this constructor have long clicks turned off.
         */
        FeedAdapterViewHolder(@NonNull final View itemView, final ExtendedRecyclerView recyclerView) {
            this(itemView, recyclerView, false);
        }

        FeedAdapterViewHolder(@NonNull final View itemView, final ExtendedRecyclerView recyclerView,
                              final boolean longClickEnabled) {
            super(itemView, recyclerView, longClickEnabled);
            // Unchecked cast that holds because onCreateViewHolder passes only views made by the
            // items factory.
            mItem = (Item)itemView;
        }
    }
}
