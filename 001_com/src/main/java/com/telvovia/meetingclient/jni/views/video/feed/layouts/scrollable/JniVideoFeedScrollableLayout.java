/*
 * Hosts a single scrolling video-feed child and keeps its stream source and stream count in step
 * with the meeting client's video controller. While the view is attached, meeting-client,
 * video-controller and attendee events all call update(), which works out the source and count
 * and, only when either differs from what the child holds, pushes both and tells the weakly held
 * listeners that the items were rearranged. Display settings are kept in fields and re-applied
 * whenever setItemsFactory builds a new child, so they may be set before or after it. Measuring
 * sizes the cross axis so that five items fit along the main axis at the provider's aspect ratio.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedRecyclerView;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVideoController;
import com.telvovia.meetingclient.jni.model.Session;
import com.telvovia.meetingclient.jni.views.JniLayoutDivider;
import com.telvovia.meetingclient.jni.views.JniLayoutGravity;
import com.telvovia.meetingclient.jni.views.video.feed.JniVideoFeedItemsAspectRatioProvider;

import java.lang.ref.WeakReference;

/**
 * The type parameter ties the factory given to setItemsFactory to the item views the child list
 * creates.
 */
public class JniVideoFeedScrollableLayout<Item extends View & JniVideoFeedItem> extends ViewGroup {

    /*
     * Listener
     */

    public interface Listener {
        /**
         * Fired from update() only when the child's source or available-stream count has just been
         * changed.
         */
        void onItemsRearranged();

        /**
         * Receives a non-zero stream taken from the clicked position; positions that map to stream
         * 0 never reach listeners.
         */
        void onItemClicked(int stream);
    }

    /*
     * Data
     */

    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Null until setItemsFactory gets a non-null factory, so every use below checks for null
     * first.
     */
    private JniVideoFeedRecyclerView mRecyclerView = null;

    private int mOrientation = LinearLayout.HORIZONTAL;
    /**
     * This START default is replaced in init, whose fallback when the attribute is absent is
     * CENTER.
     */
    private int mGravity = JniLayoutGravity.START;
    private Drawable mItemsDivider = null;
    private int mItemsDividerThickness = 0;

    private JniVideoFeedItemsAspectRatioProvider mItemsAspectRatioProvider = null;

    /**
     * NaN is the initial value and is handed to the child unchanged; the inequality test in the
     * setter is always true for NaN, so setting NaN again still forwards it.
     */
    private float mFlingScrollFactor = Float.NaN;

    /*
     * Constructor
     */

    public JniVideoFeedScrollableLayout(final Context context) {
        super(context);
        init(null);
    }

    public JniVideoFeedScrollableLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public JniVideoFeedScrollableLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads the styled attributes once at construction; the child list does not exist yet, so
     * these values reach it later through addRecyclerView.
     */
    private void init(final AttributeSet attrs) {
        final int dividerResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedScrollableLayout,
                R.styleable.JniVideoFeedScrollableLayout_feedItemsDivider, 0);
        mOrientation = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedScrollableLayout,
                R.styleable.JniVideoFeedScrollableLayout_feedOrientation, LinearLayout.HORIZONTAL);
        mGravity = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedScrollableLayout,
                R.styleable.JniVideoFeedScrollableLayout_feedGravity, JniLayoutGravity.CENTER);
        mItemsDividerThickness = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedScrollableLayout,
                R.styleable.JniVideoFeedScrollableLayout_feedItemsDividerThickness, 0);

        // A zero resource id means no divider attribute was given, so the divider stays null.
        if (dividerResId != 0) {
            mItemsDivider = ContextCompat.getDrawable(getContext(), dividerResId);
        }
    }

    /*
     * Lifecycle
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listeners registered here are removed in onDetachedFromWindow, so events only drive
        // update() while the view is in a window.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        // Catches up on any client or video state changes that happened while the view was
        // detached.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // update() reads the padded width and height to decide whether scrolling is allowed, so a
        // new size can change the stream source.
        update();
    }

    /*
     * Callbacks
     */

    public void addListener(final Listener listener) {
        // Listeners are held through weak references, so a caller must keep its own strong
        // reference or it may stop receiving events.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /*
     * Properties
     */

    public void setOrientation(final int orientation) {
        // Each setter stores the value and forwards it only when a child exists; without a child
        // the stored value is applied when one is created.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            if (mRecyclerView != null) {
                mRecyclerView.setOrientation(mOrientation);
            }
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setGravity(final int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            if (mRecyclerView != null) {
                mRecyclerView.setGravity(mGravity);
            }
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public void setItemsDivider(final int res) {
        setItemsDivider(ResourcesUtils.getDrawable(getContext(), res));
    }

    /**
     * Compares by reference, so passing another Drawable instance with the same content still
     * replaces and forwards it.
     */
    public void setItemsDivider(final Drawable divider) {
        if (mItemsDivider != divider) {
            mItemsDivider = divider;
            if (mRecyclerView != null) {
                mRecyclerView.setItemsDivider(mItemsDivider);
            }
        }
    }

    public Drawable getItemsDivider() {
        return mItemsDivider;
    }

    public void setItemsDividerThickness(final int thickness) {
        if (mItemsDividerThickness != thickness) {
            mItemsDividerThickness = thickness;
            if (mRecyclerView != null) {
                mRecyclerView.setItemsDividerThickness(mItemsDividerThickness);
            }
        }
    }

    public int getItemsDividerThickness() {
        return mItemsDividerThickness;
    }

    public int resolveItemsDividerThickness() {
        // The effective thickness depends on orientation and divider, not only on the stored
        // thickness; onMeasure subtracts four of these gaps between five items.
        return JniLayoutDivider.resolveItemsDividerThickness(mOrientation, mItemsDivider, mItemsDividerThickness);
    }

    public void setItemsAspectRatioProvider(final JniVideoFeedItemsAspectRatioProvider itemsAspectRatioProvider) {
        if (mItemsAspectRatioProvider != itemsAspectRatioProvider) {
            mItemsAspectRatioProvider = itemsAspectRatioProvider;
            // The provider is used only in onMeasure and is not passed to the child, so a new
            // layout pass is requested.
            requestLayout();
        }
    }

    public void setItemsFactory(final JniVideoFeedItemsFactory<Item> factory) {
        // Any existing child is dropped before a new one is built; a null factory leaves the
        // layout with no child and makes update() do nothing.
        removeRecyclerView();
        addRecyclerView(factory);
        // Gives the fresh child its source and stream count immediately instead of waiting for the
        // next client event.
        update();
    }

    public void setFlingScrollFactor(float flingScrollFactor) {
        if (mFlingScrollFactor != flingScrollFactor) {
            mFlingScrollFactor = flingScrollFactor;
            if (mRecyclerView != null) {
                mRecyclerView.setFlingScrollFactor(mFlingScrollFactor);
            }
        }
    }

    public float getFlingScrollFactor() {
        return mFlingScrollFactor;
    }

    public int getSlotsCount() {
        // Five matches the item count that onMeasure divides the main axis into.
        return 5;
    }

    public int getOccupiedSlotsCount() {
        if (mRecyclerView != null) {
            final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null) {
                // Reports the adapter's item count, capped at the five slots.
                return Math.min(adapter.getItemCount(), 5);
            }
        }

        return 0;
    }

    /*
     * RecyclerView
     */

    private void removeRecyclerView() {
        if (mRecyclerView != null) {
            // The child is removed from the hierarchy before its click listener is detached, and
            // the field is cleared in every case.
            removeView(mRecyclerView);
            if (mRecyclerView != null) {
                mRecyclerView.removeListener(mRecyclerViewListener);
            }
        }

        mRecyclerView = null;
    }

    private void addRecyclerView(final JniVideoFeedItemsFactory<Item> factory) {
        if (factory != null) {
            // Every stored display setting is copied into the new child before it is attached, so
            // setters called earlier are not lost.
            mRecyclerView = new JniVideoFeedRecyclerView<>(getContext(), factory);
            mRecyclerView.setOrientation(mOrientation);
            mRecyclerView.setGravity(mGravity);
            mRecyclerView.setItemsDivider(mItemsDivider);
            mRecyclerView.setItemsDividerThickness(mItemsDividerThickness);
            mRecyclerView.setFlingScrollFactor(mFlingScrollFactor);
            mRecyclerView.addListener(mRecyclerViewListener);
            addView(mRecyclerView);
        }
    }

    /*
     * Update
     */

    private void update() {
        // Without a child there is nothing to update; otherwise the source starts as none with
        // zero streams and stays so unless the client exists and the check below passes.
        if (mRecyclerView != null) {
            int streamsSource = JniVideoFeedRecyclerView.SOURCE_NONE;
            int availableStreams = 0;

            final JniMeetingClient client = JniMeetingClient.Instance.get();
            if (client != null) {
                final int state = client.getJniVideoController().getState();
                final int flags = client.getJniVideoController().getStateFlags();
                // Streams are shown only in video state 1 with both 0x8000000 and 0x4000000 flags set
                if ((state == JniVideoController.STATE_ACTIVE)
                        && ((flags & 0x8000000) != 0)
                        && ((flags & 0x4000000) != 0)) {

                    // Content size excludes padding; a zero or negative size before the first
                    // layout turns scrolling off.
                    final int width = getWidth() - getPaddingLeft() - getPaddingRight();
                    final int height = getHeight() - getPaddingTop() - getPaddingBottom();

                    // Scrolling needs flag 0x2000000 and a positive content area; for example a 0
                    // by 0 view with all three flags set still gets the explicit source.
                    final boolean isScrollAllowed = ((flags & 0x2000000) != 0) && (width > 0) && (height > 0);
                    streamsSource = (isScrollAllowed ? JniVideoFeedRecyclerView.SOURCE_IMPLICIT_STREAMS : JniVideoFeedRecyclerView.SOURCE_EXPLICIT_STREAMS);

                    // The count comes from the identified streams, not the accessible ones that
                    // the video listener also receives.
                    availableStreams = client.getJniVideoController().getIdentifiedStreams();
                }
            }

            // Listeners are told of a rearrangement only when the source or the count actually
            // changes, so repeated events with the same state stay silent.
            if ((mRecyclerView.getSource() != streamsSource) || (mRecyclerView.getAvailableStreams() != availableStreams)) {
                mRecyclerView.setSource(streamsSource);
                mRecyclerView.setAvailableStreams(availableStreams);
                notifyListenersOnItemsRearranged();
            }
        }
    }

    /*
     * View
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // These base sizes are the fallback whenever no provider is set or the provider's ratio is
        // unusable.
        final int baseWidth = ViewUtils.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int baseHeight = ViewUtils.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int dividerThickness = resolveItemsDividerThickness();

        if (mItemsAspectRatioProvider != null) {
            int itemWidth = 0;
            int itemHeight = 0;
            float itemsAspectRatio = Float.NaN;

            switch (mOrientation) {
                case LinearLayout.HORIZONTAL:
                    // Main-axis space is split into five items with four dividers between them;
                    // for example a width of 1000 with padding 10 on each side and a divider of 5
                    // gives (1000 - 20 - 20) / 5 = 192 pixels per item.
                    itemWidth = (int) ((float) (baseWidth - getPaddingLeft() - getPaddingRight() - (dividerThickness * 4)) / 5.0F);
                    // Only the main-axis size is given to the provider; the other dimension is
                    // passed as 0 because it is what is being worked out.
                    itemsAspectRatio = mItemsAspectRatioProvider.getVideoFeedItemsAspectRatio(getContext(), mOrientation, itemWidth, 0);
                    break;

                case LinearLayout.VERTICAL:
                    itemHeight = (int) ((float) (baseHeight - getPaddingTop() - getPaddingBottom() - (dividerThickness * 4)) / 5.0F);
                    itemsAspectRatio = mItemsAspectRatioProvider.getVideoFeedItemsAspectRatio(getContext(), mOrientation, 0, itemHeight);
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            // A NaN, infinite, zero or negative ratio cannot size the cross axis, so the view
            // falls back to the base sizes.
            if (Float.isNaN(itemsAspectRatio) || Float.isInfinite(itemsAspectRatio) || (itemsAspectRatio <= 0)) {
                width = baseWidth;
                height = baseHeight;
            } else {
                final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                switch (mOrientation) {
                    case LinearLayout.HORIZONTAL:
                        width = baseWidth;
                        // Continuing the example, an item width of 192 and a ratio of 1.6 give
                        // 120, then top and bottom padding are added to get the height.
                        height = ((int) (itemWidth / itemsAspectRatio)) + getPaddingTop() + getPaddingBottom();

                        // The computed height is what the view wants; an exact parent size
                        // overrides it and an at-most limit caps it.
                        switch (heightMode) {
                            case MeasureSpec.UNSPECIFIED:
                                break;

                            case MeasureSpec.EXACTLY:
                                height = heightSize;
                                break;

                            case MeasureSpec.AT_MOST:
                                height = Math.min(height, heightSize);
                                break;

                            default:
                                Assert.ASSERT();
                                break;
                        }
                        break;

                    case LinearLayout.VERTICAL:
                        height = baseHeight;
                        // The vertical case mirrors the horizontal one: item height times the
                        // ratio gives the item width, plus left and right padding.
                        width = ((int) (itemHeight * itemsAspectRatio)) + getPaddingLeft() + getPaddingRight();

                        switch (widthMode) {
                            case MeasureSpec.UNSPECIFIED:
                                break;

                            case MeasureSpec.EXACTLY:
                                width = widthSize;
                                break;

                            case MeasureSpec.AT_MOST:
                                width = Math.min(width, widthSize);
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
            }
        } else {
            width = baseWidth;
            height = baseHeight;
        }

        // Each visible child is measured to exactly the padded content area, so the single child
        // list fills whatever size was chosen above.
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                );
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out over the full content area inside the padding, matching the exact
        // sizes given in onMeasure.
        final int width = (r - l) - getPaddingLeft() - getPaddingRight();
        final int height = (b - t) - getPaddingTop() - getPaddingBottom();

        for (int i = 0, count = getChildCount(); i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(
                        getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + width, getPaddingTop() + height
                );
            }
        }
    }

    /*
     * Internals
     */

    protected void onItemClicked(final int stream) {
        notifyListenersOnItemClicked(stream);
    }

    private void notifyListenersOnItemsRearranged() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsRearranged();
            }
        }
    }

    private void notifyListenersOnItemClicked(final int stream) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemClicked(stream);
            }
        }
    }

    /*
     * Listeners
     */

    private final ExtendedRecyclerView.Listener mRecyclerViewListener = new ExtendedRecyclerView.Listener() {
        @Override
        public void onRecyclerViewItemClick(View v, int position) {
            // The position is turned into a stream id through the child list; 0 is treated as no
            // stream and the click is dropped.
            final int stream = (mRecyclerView != null ? mRecyclerView.getStreamAtPosition(position) : 0);
            if (stream != 0) {
                onItemClicked(stream);
            }
        }

        @Override
        public void onRecyclerViewItemLongClick(View v, int position) {
        }
    };

    /**
     * Client creation, state changes and destruction all re-run update(), which shows no streams
     * when no client instance is available.
     */
    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        @Override
        public void onJniMeetingClientCreated(JniMeetingClient client) {
            update();
        }

        @Override
        public void onStateChanged(JniMeetingClient client, int state, int flags) {
            update();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            update();
        }
    };

    /**
     * Video state, stream-count and stream-session changes can each alter the source or the count
     * that update() computes.
     */
    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }

        @Override
        public void onStreamsUpdated(int accessibleStreams, int identifiedStreams) {
            update();
        }

        @Override
        public void onStreamSessionsUpdated() {
            update();
        }
    };

    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAfterAction(final Session session, int action, int reasons) {
            // Only join, drop and the two attribute-update actions are considered, and update()
            // runs only if the session's id is an accessible stream session; other attendee events
            // are ignored.
            final JniMeetingClient client = JniMeetingClient.Instance.get();
            if (client != null) {
                switch (action) {
                    case JniAttendeeController.ACTION_JOIN:
                    case JniAttendeeController.ACTION_DROP:
                    case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                    case JniAttendeeController.ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES:
                        if (client.getJniVideoController().isAccessibleStreamSession(session.getBaseAttributes().mSessionId)) {
                            update();
                        }
                        break;
                }
            }
        }
    };

}
