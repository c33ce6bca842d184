/*
 * Keeps one child slot for each flag in the supported stream list that is also set in the
 * allowed-streams mask, and shows or hides those slots by the meeting client's video state. Slots
 * are rebuilt from the factory by invalidateItems on attach and whenever the factory, allowed
 * streams, permanent streams or orientation change. Visibility is recomputed by updateItems
 * whenever a meeting client, video controller or attendee callback fires. Measuring and layout
 * split the content area evenly among all slots, hidden ones included. Visible slots are then
 * packed along the orientation, shifted by gravity, with dividers drawn between visible
 * neighbours, and weakly held listeners hear of rearrangements and clicks.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.fixed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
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
 * Item must be both a View and a JniVideoFeedItem, so that what the factory returns can be added
 * as a child and tagged with its stream.
 */
public class JniVideoFeedFixedLayout<Item extends View & JniVideoFeedItem> extends ViewGroup {
    /**
     * Callbacks go only to listeners whose weak reference is still set; onItemClicked receives the
     * stream flag of the clicked slot, not its child index.
     */
    public interface Listener {
        void onItemsRearranged();

        void onItemClicked(int stream);
    }

    // Stream flags in the order their slots are created
    private final static int[] SUPPORTED_STREAMS = new int[] {
            64,
            1,
            2,
            4,
            8,
            16,
            32
    };

    /**
     * Holds listeners through weak references, so a listener nothing else keeps alive may be
     * collected and is then skipped silently.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private JniVideoFeedItemsFactory<Item> mItemsFactory = null;
    /**
     * The mask 62 is 2+4+8+16+32, so by default flags 64 and 1 get no slot and five slots are
     * built.
     */
    private int mAllowedStreams = 62;
    /**
     * Streams whose slot stays visible even when the controller has not identified them, provided
     * video is active and the stream is also allowed.
     */
    private int mPermanentlyVisibleStreams = 0;
    /**
     * Takes the LinearLayout HORIZONTAL or VERTICAL constant; any other value reaches
     * Assert.ASSERT in measure, layout and draw.
     */
    private int mOrientation = LinearLayout.HORIZONTAL;
    // 0 - start, 1 - center, 2 - end
    private int mGravity = JniLayoutGravity.START;
    private Drawable mItemsDivider = null;
    /**
     * Requested gap between slots; the gap actually used comes from resolveItemsDividerThickness,
     * which also takes the orientation and drawable.
     */
    private int mItemsDividerThickness = 0;
    /**
     * While this is null, or the ratio it returns is unusable, the layout takes the default sizes
     * from its measure specs.
     */
    private JniVideoFeedItemsAspectRatioProvider mItemsAspectRatioProvider = null;

    public JniVideoFeedFixedLayout(Context context) {
        super(context);
        init(null);
    }

    public JniVideoFeedFixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public JniVideoFeedFixedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads the divider, orientation, gravity and thickness styled attributes; the gravity
     * fallback passed here is CENTER, while the field starts at START.
     */
    private void init(AttributeSet attrs) {
        final int itemsDividerResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedFixedLayout, R.styleable.JniVideoFeedFixedLayout_feedItemsDivider, 0);
        mOrientation = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedFixedLayout, R.styleable.JniVideoFeedFixedLayout_feedOrientation, LinearLayout.HORIZONTAL);
        mGravity = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedFixedLayout, R.styleable.JniVideoFeedFixedLayout_feedGravity, JniLayoutGravity.CENTER);
        mItemsDividerThickness = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.JniVideoFeedFixedLayout, R.styleable.JniVideoFeedFixedLayout_feedItemsDividerThickness, 0);
        if (itemsDividerResId != 0) {
            mItemsDivider = ContextCompat.getDrawable(getContext(), itemsDividerResId);
        }
        // ViewGroups skip onDraw unless this is cleared, and onDraw is where the dividers are
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        // Rebuilds on every attach, so the slots match the current factory and masks and pick up
        // the client state missed while detached.
        invalidateItems();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the same three listeners added on attach, so callbacks stop updating a view
        // that is off the window.
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Any change rebuilds every slot through the factory, so the previous child views are
     * discarded.
     */
    public void setAllowedStreams(int streams) {
        if (mAllowedStreams != streams) {
            mAllowedStreams = streams;
            invalidateItems();
        }
    }

    public int getAllowedStreams() {
        return mAllowedStreams;
    }

    /**
     * Also rebuilds all slots, although only visibility depends on this mask.
     */
    public void setPermanentlyVisibleStreams(int streams) {
        if (mPermanentlyVisibleStreams != streams) {
            mPermanentlyVisibleStreams = streams;
            invalidateItems();
        }
    }

    public int getPermanentlyVisibleStreams() {
        return mPermanentlyVisibleStreams;
    }

    /**
     * Orientation is pushed into each item during setupItem, so a change needs new items rather
     * than only a relayout.
     */
    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            invalidateItems();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Gravity only shifts the offsets in onLayout, so a relayout is enough.
     */
    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public void setItemsDivider(int resId) {
        setItemsDivider(ResourcesUtils.getDrawable(getContext(), resId));
    }

    /**
     * Compared by identity; layout is requested because the resolved gap may depend on the
     * drawable, and invalidate repaints the dividers.
     */
    public void setItemsDivider(Drawable divider) {
        if (mItemsDivider != divider) {
            mItemsDivider = divider;
            requestLayout();
            invalidate();
        }
    }

    public Drawable getItemsDivider() {
        return mItemsDivider;
    }

    public void setItemsDividerThickness(int thickness) {
        if (mItemsDividerThickness != thickness) {
            mItemsDividerThickness = thickness;
            requestLayout();
        }
    }

    public int getItemsDividerThickness() {
        return mItemsDividerThickness;
    }

    public int resolveItemsDividerThickness() {
        return JniLayoutDivider.resolveItemsDividerThickness(mOrientation, mItemsDivider, mItemsDividerThickness);
    }

    public void setItemsAspectRatioProvider(JniVideoFeedItemsAspectRatioProvider provider) {
        if (mItemsAspectRatioProvider != provider) {
            mItemsAspectRatioProvider = provider;
            requestLayout();
        }
    }

    /**
     * With a null factory invalidateItems creates no slots, so the layout stays empty.
     */
    public void setItemsFactory(JniVideoFeedItemsFactory<Item> factory) {
        if (mItemsFactory != factory) {
            mItemsFactory = factory;
            invalidateItems();
        }
    }

    /**
     * Counts every slot, including slots hidden as GONE.
     */
    public int getSlotsCount() {
        return getChildCount();
    }

    /**
     * Counts only slots not GONE, the ones onLayout places.
     */
    public int getOccupiedSlotsCount() {
        int result = 0;
        final int viewsCount = getChildCount();
        for (int i = 0; i < viewsCount; ++i) {
            final View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Removes all children first, then adds slots in SUPPORTED_STREAMS order, so child order
     * follows that array; with mask 62 the five children carry 2, 4, 8, 16 and 32. Listeners may
     * be told twice, once from updateItems if any visibility changed and once at the end.
     */
    private void invalidateItems() {
        removeAllViews();
        if (mItemsFactory != null) {
            for (int stream : SUPPORTED_STREAMS) {
                if ((mAllowedStreams & stream) != 0) {
                    final Item item = mItemsFactory.createFeedItem(getContext());
                    addView(setupItem(item, mOrientation, stream));
                }
            }
        }
        updateItems();
        notifyListenersOnItemsRearranged();
    }

    @NonNull
    private Item setupItem(@NonNull Item item, int orientation, int stream) {
        // Each item is tagged with its stream flag and shares one click listener, which reads the
        // flag back to report clicks.
        item.setVideoFeedOrientation(orientation);
        item.setVideoFeedItemStream(stream);
        item.setOnClickListener(mItemOnClickListener);
        return item;
    }

    /**
     * A slot is shown only when an active-state client exists, its video controller is
     * STATE_ACTIVE, the stream is allowed, and it is either permanently visible or identified. For
     * example, allowed 62, permanent 2 and identified 4 show slots 2 and 4 and hide 8, 16 and 32.
     * Children that are not feed items are always hidden.
     */
    private void updateItems() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        final boolean isVideoActive = (jniClient != null) && (jniClient.getJniVideoController().getState() == JniVideoController.STATE_ACTIVE);
        boolean isUpdated = false;
        final int viewsCount = getChildCount();
        for (int i = 0; i < viewsCount; ++i) {
            final View view = getChildAt(i);
            if (view instanceof JniVideoFeedItem) {
                final JniVideoFeedItem feedItem = (JniVideoFeedItem)view;
                final int itemStream = feedItem.getVideoFeedItemStream();
                final int identifiedStreams = (jniClient != null) ? jniClient.getJniVideoController().getIdentifiedStreams() : 0;
                final boolean isIdentified = ((identifiedStreams & itemStream) != 0);
                boolean isVisible = (isVideoActive && ((mAllowedStreams & itemStream) != 0) &&
                        (((mPermanentlyVisibleStreams & itemStream) != 0) || isIdentified));
                if (setItemVisibility(view, isVisible)) {
                    isUpdated = true;
                }
            } else {
                if (setItemVisibility(view, false)) {
                    isUpdated = true;
                }
            }
        }
        // Listeners are told only when at least one slot actually changed visibility.
        if (isUpdated) {
            notifyListenersOnItemsRearranged();
        }
    }

    /**
     * Returns true only when the visibility really changed; a null view changes nothing. Hidden
     * slots use GONE, which measure, layout and draw all skip.
     */
    private boolean setItemVisibility(View view, boolean isVisible) {
        if (view != null) {
            final int oldVisibility = view.getVisibility();
            final int newVisibility = (isVisible ? View.VISIBLE : View.GONE);
            if (newVisibility != oldVisibility) {
                view.setVisibility(newVisibility);
                return true;
            }
        }
        return false;
    }

    /**
     * Works in two passes: it sizes the layout itself, then measures each visible child exactly to
     * its even share.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;

        final int defaultWidth = ViewUtils.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int defaultHeight = ViewUtils.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        final int itemsDividerThickness = resolveItemsDividerThickness();
        final int viewsCount = getChildCount();

        if ((mItemsAspectRatioProvider != null) && (viewsCount > 0)) {
            float itemsAspectRatio = Float.NaN;
            int itemWidth = 0;
            int itemHeight = 0;
            switch (mOrientation) {
                case LinearLayout.HORIZONTAL: {
                    // Divides by all children, hidden ones included; for example a width of 1000,
                    // no padding, a gap of 10 and five slots give (1000 - 40) / 5 = 192.
                    itemWidth = Math.round((float)(defaultWidth - getPaddingLeft() - getPaddingRight() - (itemsDividerThickness * (viewsCount - 1))) / viewsCount);
                    itemsAspectRatio = mItemsAspectRatioProvider.getVideoFeedItemsAspectRatio(getContext(), mOrientation, itemWidth, 0);
                    break;
                }
                case LinearLayout.VERTICAL: {
                    itemHeight = Math.round((float)(defaultHeight - getPaddingTop() - getPaddingBottom() - (itemsDividerThickness * (viewsCount - 1))) / viewsCount);
                    itemsAspectRatio = mItemsAspectRatioProvider.getVideoFeedItemsAspectRatio(getContext(), mOrientation, 0, itemHeight);
                    break;
                }
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
            // A NaN, infinite, zero or negative ratio falls back to the default size for both
            // dimensions.
            if (!Float.isNaN(itemsAspectRatio) && !Float.isInfinite(itemsAspectRatio) && (itemsAspectRatio > 0)) {
                final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                switch (mOrientation) {
                    case LinearLayout.HORIZONTAL: {
                        measuredWidth = defaultWidth;
                        // The cross size follows from the slot width and ratio; 192 at a ratio of
                        // 16/9 gives 108 plus the vertical padding.
                        measuredHeight = Math.round(itemWidth / itemsAspectRatio) + getPaddingTop() + getPaddingBottom();
                        // EXACTLY overrides the computed height, AT_MOST caps it, and UNSPECIFIED
                        // keeps it as computed.
                        switch (heightMode) {
                            case MeasureSpec.UNSPECIFIED: {
                                break;
                            }
                            case MeasureSpec.AT_MOST: {
                                measuredHeight = Math.min(measuredHeight, heightSize);
                                break;
                            }
                            case MeasureSpec.EXACTLY: {
                                measuredHeight = heightSize;
                                break;
                            }
                            default: {
                                Assert.ASSERT();
                                break;
                            }
                        }
                        break;
                    }
                    case LinearLayout.VERTICAL: {
                        measuredHeight = defaultHeight;
                        // Mirrors the horizontal case: slot height times ratio gives the width,
                        // then the width mode caps or replaces it.
                        measuredWidth = Math.round(itemHeight * itemsAspectRatio) + getPaddingLeft() + getPaddingRight();
                        switch (widthMode) {
                            case MeasureSpec.UNSPECIFIED: {
                                break;
                            }
                            case MeasureSpec.AT_MOST: {
                                measuredWidth = Math.min(measuredWidth, widthSize);
                                break;
                            }
                            case MeasureSpec.EXACTLY: {
                                measuredWidth = widthSize;
                                break;
                            }
                            default: {
                                Assert.ASSERT();
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
            } else {
                measuredWidth = defaultWidth;
                measuredHeight = defaultHeight;
            }
        } else {
            measuredWidth = defaultWidth;
            measuredHeight = defaultHeight;
        }

        if (viewsCount > 0) {
            final int contentWidth = (measuredWidth - getPaddingLeft() - getPaddingRight());
            final int contentHeight = (measuredHeight - getPaddingTop() - getPaddingBottom());
            // Slot size is recomputed from the final measured content, so a capped cross size is
            // still respected; a single slot gets the whole content.
            final int itemWidth = (viewsCount > 1) ? Math.round((float) (contentWidth - (itemsDividerThickness * (viewsCount - 1))) / viewsCount) : contentWidth;
            final int itemHeight = (viewsCount > 1) ? Math.round((float) (contentHeight - (itemsDividerThickness * (viewsCount - 1))) / viewsCount) : contentHeight;
            for (int i = 0; i < viewsCount; ++i) {
                final View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                if (mOrientation == LinearLayout.HORIZONTAL) {
                    // In a horizontal feed each child fills the full content height, and in a
                    // vertical one the full content width.
                    child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                } else if (mOrientation == LinearLayout.VERTICAL) {
                    child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                } else {
                    Assert.ASSERT();
                }
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Slot sizes are float here, unlike the rounded ints in onMeasure, so rounding errors do
        // not build up across slots.
        final int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        final int contentHeight = b - t - getPaddingTop() - getPaddingBottom();
        float offsetX = getPaddingLeft();
        float offsetY = getPaddingTop();
        final int itemsDividerThickness = resolveItemsDividerThickness();
        final int viewsCount = getChildCount();

        int visibleItemsCount = 0;
        for (int i = 0; i < viewsCount; ++i) {
            final View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                ++visibleItemsCount;
            }
        }

        // Nothing is placed when there are no children or when every slot is GONE.
        if ((viewsCount <= 0) || (visibleItemsCount <= 0)) {
            return;
        }

        // Like onMeasure, this divides by all slots, so visible slots keep the size they would
        // have if every stream were shown.
        final float itemWidth = (viewsCount > 1) ? (float)(contentWidth - (itemsDividerThickness * (viewsCount - 1)))/viewsCount : contentWidth;
        final float itemHeight = (viewsCount > 1) ? (float)(contentHeight - (itemsDividerThickness * (viewsCount - 1)))/viewsCount : contentHeight;
        final float visibleItemsWidth = visibleItemsCount * itemWidth + itemsDividerThickness * (visibleItemsCount - 1);
        final float visibleItemsHeight = visibleItemsCount * itemHeight + itemsDividerThickness * (visibleItemsCount - 1);
        // Leftover space is distributed by gravity. With content 1000, a gap of 10 and five slots,
        // each slot is 192; two visible slots take 394, leaving 606, which CENTER halves to an
        // offset of 303. Only the offset along the orientation is used below.
        final float emptySpaceX = Math.max(contentWidth - visibleItemsWidth, 0);
        final float emptySpaceY = Math.max(contentHeight - visibleItemsHeight, 0);

        switch (mGravity) {
            case JniLayoutGravity.START: {
                break;
            }
            case JniLayoutGravity.CENTER: {
                offsetX += emptySpaceX / 2;
                offsetY += emptySpaceY / 2;
                break;
            }
            case JniLayoutGravity.END: {
                offsetX += emptySpaceX;
                offsetY += emptySpaceY;
                break;
            }
            default: {
                Assert.ASSERT();
                break;
            }
        }

        for (int i = 0; i < viewsCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (mOrientation == LinearLayout.HORIZONTAL) {
                // Edges are rounded from the float offset, and the next slot starts one gap after
                // this slot's rounded right edge, leaving the gap onDraw fills.
                final int left = Math.round(offsetX);
                final int right = Math.round(offsetX + itemWidth);
                child.layout(left, getPaddingTop(), right, getPaddingTop() + contentHeight);
                offsetX = right + itemsDividerThickness;
            } else if (mOrientation == LinearLayout.VERTICAL) {
                final int top = Math.round(offsetY);
                final int bottom = Math.round(offsetY + itemHeight);
                child.layout(getPaddingLeft(), top, getPaddingLeft() + contentWidth, bottom);
                offsetY = bottom + itemsDividerThickness;
            } else {
                Assert.ASSERT();
            }
        }
    }

    /**
     * Paints the divider into the gap before each visible child except the first, which matches
     * the gaps onLayout leaves between visible slots. Nothing is drawn without a drawable or with
     * a resolved gap of zero or less.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemsDivider != null) {
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int paddingRight = getPaddingRight();
            final int paddingBottom = getPaddingBottom();
            final int itemsDividerThickness = resolveItemsDividerThickness();
            final int viewsCount = getChildCount();
            if (itemsDividerThickness > 0) {
                boolean needDrawDivider = false;
                for (int i = 0; i < viewsCount; ++i) {
                    final View view = getChildAt(i);
                    if (view.getVisibility() == View.GONE) {
                        continue;
                    }
                    if (needDrawDivider) {
                        if (mOrientation == LinearLayout.HORIZONTAL) {
                            mItemsDivider.setBounds(view.getLeft() - itemsDividerThickness,
                                    paddingTop,
                                    view.getLeft(),
                                    getHeight() - paddingBottom);
                            mItemsDivider.draw(canvas);
                        } else if (mOrientation == LinearLayout.VERTICAL) {
                            mItemsDivider.setBounds(paddingLeft,
                                    view.getTop() - itemsDividerThickness,
                                    getWidth() - paddingRight,
                                    view.getTop());
                            mItemsDivider.draw(canvas);
                        } else {
                            Assert.ASSERT();
                        }
                    } else {
                        // The first visible child gets no divider before it; every later visible
                        // one does.
                        needDrawDivider = true;
                    }
                }
            }
        }
    }

    /**
     * Cleared weak references are skipped rather than removed.
     */
    private void notifyListenersOnItemsRearranged() {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsRearranged();
            }
        }
    }

    private void notifyListenersOnItemClicked(int stream) {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemClicked(stream);
            }
        }
    }

    /**
     * Each client lifecycle event can change whether an active-state client exists, which
     * updateItems depends on.
     */
    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        @Override
        public void onJniMeetingClientCreated(JniMeetingClient jniClient) {
            updateItems();
        }

        @Override
        public void onStateChanged(JniMeetingClient jniClient, int state, int errorCode) {
            updateItems();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            updateItems();
        }
    };

    /**
     * Video state and stream changes feed directly into the visibility rule, so each one triggers
     * a recompute.
     */
    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int errorCode) {
            updateItems();
        }

        @Override
        public void onStreamsUpdated(int allowedStreams, int identifiedStreams) {
            updateItems();
        }

        @Override
        public void onStreamSessionsUpdated() {
            updateItems();
        }
    };

    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAfterAction(Session session, int action, int actionFlags) {
            // Any existing client is taken here, unlike updateItems, which needs one in an active
            // meeting; a null client means there is nothing to check.
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            if (jniClient == null) {
                return;
            }
            switch (action) {
                case JniAttendeeController.ACTION_JOIN:
                case JniAttendeeController.ACTION_DROP:
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                case JniAttendeeController.ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES: {
                    // Only join, drop and attribute changes of sessions the video controller
                    // reports as accessible stream sessions cause a recompute.
                    if (jniClient.getJniVideoController().isAccessibleStreamSession(session.getBaseAttributes().mSessionId)) {
                        updateItems();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Reports the stream flag of the clicked slot; clicks on views that are not feed items are
     * ignored.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof JniVideoFeedItem) {
                notifyListenersOnItemClicked(((JniVideoFeedItem)view).getVideoFeedItemStream());
            }
        }
    };
}
