package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvovia.commonlib.ui.anim.AnimatableFloatVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * A custom ViewGroup which allows to overlay two touchable child views and supports sliding of
 * the overlay view from any side.
 * The 1st child view should be layed out as the bottom view (normal sequence).
 * The 2nd child view should be layed out as the top view (opposite sequence).
 * <p>
 * There are several types of the overlay layout, see {@linkplain #setOverlayLayoutType(int)}:
 * <ol>
 * <li>The overlay view can be fixed at 0 progress, which means it will be hidden completely.</li>
 * <li>The overlay view can be fixed at 1 progress, which means it will be shown completely.</li>
 * <li>The overlay view can be floating and thus can be animated from 0 to 1 and back or set
 * to any position in between.</li>
 * </ol>
 * <p>
 * Note, it is possible to apply touches from user (tap or drag, see touch tracking flags)
 * to the overlay view. And besides it is possible to change position manually
 * (scroll to any position or simply show or hide the overlay view).
 * The overlay view can be moved from any side, see {@linkplain #setGravity(int)}.
 * <p>
 * The layout supports several layout types for the content view and can resize content view
 * to fit the overlay progress respecting the overlay view gravity
 * (see {@linkplain #setContentLayoutType(int)}).
 * <p>
 * The layout doesn't support multi-touch simultaneously in 2 different child views,
 * it is only expected single-touch either just in the content view or just in the overlay view.
 */
public class SlidingOverlayLayout extends ViewGroup {

    /**
     * The base type describes an entity that can provide access to a scrollable content view.
     */
    public interface ScrollableView {
        /**
         * Called to get horizontal scroll amount of the scrollable content view.
         */
        int getScrollableContentScrollX();

        /**
         * Called to get vertical scroll amount of the scrollable content view.
         */
        int getScrollableContentScrollY();

        /**
         * Called to perform scroll of the scrollable content view.
         *
         * @param dX          The amount of pixels to scroll by horizontally
         * @param dY          The amount of pixels to scroll by vertically
         */
        void scrollScrollableContentBy(int dX, int dY);
    }

    /**
     * The type describes a listener that is notified about layout changes.
     *
     * @see #addListener(Listener)
     * @see #removeListener(Listener)
     */
    public interface Listener {
        /**
         * Called when an overlay state have been updated (due to animation or layout changes).
         *
         * @param state The current overlay state.
         */
        void onOverlayStateUpdated(final OverlayState state);
    }

    /**
     * The type describes state of the overlay view.
     *
     * @see #getOverlayState()
     */
    public static class OverlayState {
        private static final float MIN_PROGRESS = 0;
        private static final float MAX_PROGRESS = 1;

        private static final OverlayState TRANSIENT_STATE_COPY = new OverlayState();

        private float mPreviousProgress = MIN_PROGRESS;
        private float mCurrentProgress = MIN_PROGRESS;

        public OverlayState() { }
        public OverlayState(final OverlayState state) {
            assign(state);
        }

        public OverlayState assign(final OverlayState state) {
            mPreviousProgress = state.mPreviousProgress;
            mCurrentProgress = state.mCurrentProgress;
            return this;
        }

        protected OverlayState setProgress(float progress) {
            // Out-of-range input is clamped first. For example, 1.7 is stored as 1 and -0.2 is
            // stored as 0.
            progress = Math.max(MIN_PROGRESS, Math.min(MAX_PROGRESS, progress));
            // Setting the value it already has changes nothing, so the direction recorded by the
            // last real move is kept.
            if (!CommonUtils.floatEquals(mCurrentProgress, progress, Float.NaN)) {
                // Leaving an edge sets previous and current to the same value, so
                // isBecomingVisible() and isBecomingInvisible() both stay false for that first
                // step. Example: current 0, setProgress(0.3) gives previous 0.3 and current 0.3. A
                // following setProgress(0.5) gives previous 0.3 and current 0.5, which reports
                // becoming visible.
                if (CommonUtils.floatEquals(mCurrentProgress, MIN_PROGRESS, Float.NaN) ||
                    CommonUtils.floatEquals(mCurrentProgress, MAX_PROGRESS, Float.NaN)) {
                    /*
                     * The progress was at an edge, so there is no previous transition to keep.
                     */
                    mPreviousProgress = progress;
                    mCurrentProgress = progress;
                } else {
                    mPreviousProgress = mCurrentProgress;
                    mCurrentProgress = progress;
                }
            }
            return this;
        }

        /**
         * Called to get the overlay view progress, i.e. the current position.
         * The progress can vary from 0 to 1 other values are not allowed.
         * Value 0 means the overlay view is hidden completely.
         * Value 1 means the overlay view is shown completely.
         *
         * @return The overlay view progress.
         */
        public float getProgress() { return mCurrentProgress; }

        /**
         * Called to check the overlay view has completely invisible status.
         * Returns true if progress == 0.
         *
         * @return true - the overlay view is hidden completely.
         */
        public boolean isCompletelyInvisible() { return CommonUtils.floatEquals(mCurrentProgress, MIN_PROGRESS, Float.NaN); }

        /**
         * Called to check the overlay view has completely visible status.
         * Returns true if progress == 1.
         *
         * @return true - the overlay view is shown completely.
         */
        public boolean isCompletelyVisible() { return CommonUtils.floatEquals(mCurrentProgress, MAX_PROGRESS, Float.NaN); }

        /**
         * Called to check the overlay view is in transition from visible to non-visible status.
         * Returns true if current progress < previous progress.
         *
         * @return true - the overlay view is becoming invisible.
         */
        public boolean isBecomingInvisible() { return mCurrentProgress < mPreviousProgress; }

        /**
         * Called to check the overlay view is in transition from non-visible to visible status.
         * Returns true if current progress > previous progress.
         *
         * @return true - the overlay view is becoming visible.
         */
        public boolean isBecomingVisible() { return mCurrentProgress > mPreviousProgress; }

        /**
         * Called to check the overlay view is settled in visible or invisible state.
         *
         * @return true - the overlay view is fully shown or hidden.
         */
        public boolean isSettled() { return isCompletelyInvisible() || isCompletelyVisible(); }

        /**
         * Called to get the nearest possible snap progress, i.e. always 0 or 1.
         *
         * @return The nearest snap progress.
         */
        public float getNearestSnapProgress() {
            // A tie at 0.5 goes to 1.
            final float diff1 = Math.abs(mCurrentProgress - MIN_PROGRESS);
            final float diff2 = Math.abs(mCurrentProgress - MAX_PROGRESS);
            return (diff1 < diff2) ? MIN_PROGRESS : MAX_PROGRESS;
        }

        protected OverlayState getTransientCopy() {
            TRANSIENT_STATE_COPY.assign(this);
            return TRANSIENT_STATE_COPY;
        }

        protected boolean equalToState(final OverlayState state) {
            return
                CommonUtils.floatEquals(mPreviousProgress, state.mPreviousProgress, Float.NaN) &&
                CommonUtils.floatEquals(mCurrentProgress, state.mCurrentProgress, Float.NaN);
        }
    }

    /**
     * Public constants for gravity values.
     *
     * @see #setGravity(int)
     * @see #getGravity()
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_TOP = 2;
    public static final int GRAVITY_BOTTOM = 3;

    /**
     * Public constants for content layout type values.
     *
     * @see #setContentLayoutType(int)
     * @see #getContentLayoutType()
     */
    public static final int CONTENT_LAYOUT_TYPE_PARENT_MATCH = 0;
    public static final int CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE = 1;
    public static final int CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_UNRESIZABLE = 2;

    /**
     * Public constants for overlay layout type values.
     *
     * @see #setOverlayLayoutType(int)
     * @see #getOverlayLayoutType()
     */
    public static final int OVERLAY_LAYOUT_TYPE_FLOAT = 0;
    public static final int OVERLAY_LAYOUT_TYPE_FIXED_HIDDEN = 1;
    public static final int OVERLAY_LAYOUT_TYPE_FIXED_SHOWN = 2;

    /*
     * Public constants for touch tracking flag values.
     *
     * @see #setTouchTrackingFlags(int)
     * @see #getTouchTrackingFlags()
     */
    /**
     * Value 0 disables touch tracking, i.e. this view handles touch events like a standard
     * view group does.
     */
    public static final int TOUCH_TRACKING_FLAG_NONE = 0;

    /**
     * Value 0x1 indicates taps on the overlay view toggle the overlay.
     *
     * @see #TOUCH_TRACKING_FLAG_TAP_CONTENT
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     */
    public static final int TOUCH_TRACKING_FLAG_TAP_OVERLAY = 0x1;

    /**
     * Value 0x2 indicates taps on the content view toggle the overlay.
     *
     * @see #TOUCH_TRACKING_FLAG_TAP_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     */
    public static final int TOUCH_TRACKING_FLAG_TAP_CONTENT = 0x2;

    /**
     * Value 0x4 indicates dragging started on the overlay view moves the overlay.
     *
     * @see #TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     * @see #TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION
     */
    public static final int TOUCH_TRACKING_FLAG_DRAG_OVERLAY = 0x4;

    /**
     * Value 0x8 indicates dragging started on the content view moves the overlay.
     *
     * @see #TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION
     */
    public static final int TOUCH_TRACKING_FLAG_DRAG_CONTENT = 0x8;

    /**
     * Value 0x10 indicates touches are tracked in dispatchTouchEvent without intercepting
     * them from the child views.
     *
     * @see #TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     */
    public static final int TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION = 0x10;

    /**
     * Value 0x20 indicates the fling velocity is ignored when the overlay is settled
     * after dragging.
     *
     * @see #TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     */
    public static final int TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY = 0x20;

    /**
     * Value TOUCH_TRACKING_FLAG_TAP_WITH_CONFIRMATION indicates the tap on the overlay
     * is processed after onSingleTapConfirmed()
     *
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     * @see #TOUCH_TRACKING_FLAG_TAP_WITH_CONFIRMATION
     */
    public static final int TOUCH_TRACKING_FLAG_TAP_WITH_CONFIRMATION = 0x40;

    /**
     * Value 0x80 indicates the overlay should be hidden on a touch outside of it.
     * Such a touch is intercepted.
     *
     * @see #TOUCH_TRACKING_FLAG_TAP_CONTENT
     */
    public static final int TOUCH_TRACKING_FLAG_HIDE_OVERLAY_ON_OUTSIDE_TOUCH = 0x80;

    /**
     * Value 0x100 indicates the parent view is disallowed to intercept touches
     * when the overlay view was touched.
     *
     * @see #TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY
     * @see #TOUCH_TRACKING_FLAG_DRAG_OVERLAY
     * @see #TOUCH_TRACKING_FLAG_DRAG_CONTENT
     */
    public static final int TOUCH_TRACKING_FLAG_DISALLOW_PARENT_INTERCEPTION_ON_OVERLAY_TOUCH = 0x100;

    private static final int DRAG_TYPE_NONE = 0;
    private static final int DRAG_TYPE_HORIZONTAL = 1;
    private static final int DRAG_TYPE_VERTICAL = 2;

    private static final int AUTO_HIDE_DELAY = 5000;
    private static final int ANIMATION_DELAY = 10;

    private final OverlayState mInternalOverlayState = new OverlayState();
    private final OverlayState mExternalOverlayState = new OverlayState();

    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final AnimatableFloatVariable mOverlayAnimatableVariable =
        new AnimatableFloatVariable(Interpolators.getAcceleratedInterpolator());

    private int mGravity = GRAVITY_LEFT;
    private int mContentLayoutType = CONTENT_LAYOUT_TYPE_PARENT_MATCH;
    private int mOverlayLayoutType = OVERLAY_LAYOUT_TYPE_FLOAT;

    private int mTouchTrackingFlags = TOUCH_TRACKING_FLAG_NONE;
    private boolean mOverlayAutoHideAllowed = true;
    private int mOverlayAutoHideDelay = AUTO_HIDE_DELAY;
    private boolean mClipContentLayout = false;
    private boolean mFillViewport = false;
    private boolean mInstantLayoutUpdate = false;

    private boolean mIsContentDragTrackingAllowed = true;
    private boolean mIsOverlayDragTrackingAllowed = true;
    private boolean mIsContentTapTrackingAllowed = true;
    private boolean mIsOverlayTapTrackingAllowed = true;

    private float mTouchDownX = 0;
    private float mTouchDownY = 0;
    private float mTouchDragX = 0;
    private float mTouchDragY = 0;

    private boolean mIsContentTouched = false;
    private boolean mIsOverlayTouched = false;
    private boolean mIsDragDetected = false;
    private int mOverlayDragType = DRAG_TYPE_NONE;
    private boolean mIsTouchIntercepted = false;
    private float mDragVelocity = 0;
    private Boolean mChildCanBeScrolled = null;

    private GestureDetector mTapGestureDetector = null;
    private GestureDetector mDragGestureDetector = null;

    private boolean mIsAttached = false;

    public SlidingOverlayLayout(final Context context) {
        super(context);
        init();
    }

    public SlidingOverlayLayout(final Context context,
                                final AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    public SlidingOverlayLayout(final Context context,
                                final AttributeSet attributes,
                                final int defStyle) {
        super(context, attributes, defStyle);
        init();
    }

    private void init() {
        mTapGestureDetector = new GestureDetector(getContext(), mTapGestureListener);
        mDragGestureDetector = new GestureDetector(getContext(), mDragGestureListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        applyState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An animation or auto-hide that is still pending is cancelled on detach, so no runnable
        // touches the view afterward.
        super.onDetachedFromWindow();
        mIsAttached = false;
        stopOverlayAnimation();
        removeCallbacks(mOverlayAutoHideRunnable);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        finishOverlayAnimation();

        final Parcelable superState = super.onSaveInstanceState();
        final SavedState state = new SavedState(superState);

        state.mGravity = mGravity;
        state.mContentLayoutType = mContentLayoutType;
        state.mOverlayLayoutType = mOverlayLayoutType;
        state.mTouchTrackingFlags = mTouchTrackingFlags;
        state.mOverlayAutoHideAllowed = mOverlayAutoHideAllowed;
        state.mOverlayAutoHideDelay = mOverlayAutoHideDelay;
        state.mClipContentLayout = mClipContentLayout;
        state.mFillViewport = mFillViewport;
        state.mInstantLayoutUpdate = mInstantLayoutUpdate;
        // Only 0 or 1 survives a save, because the progress is rounded. A half-open overlay comes
        // back at the nearest edge, and 0.5 rounds up to 1. The running animation is finished
        // first so that the rounded value is its end position rather than an in-between frame.
        state.mOverlayProgress = Math.round(mInternalOverlayState.getProgress());

        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {

        if (state instanceof SavedState) {

            final SavedState s = (SavedState) state;
            super.onRestoreInstanceState(s.getSuperState());

            mGravity = s.mGravity;
            mContentLayoutType = s.mContentLayoutType;
            mOverlayLayoutType = s.mOverlayLayoutType;
            mTouchTrackingFlags = s.mTouchTrackingFlags;
            mOverlayAutoHideAllowed = s.mOverlayAutoHideAllowed;
            mOverlayAutoHideDelay = s.mOverlayAutoHideDelay;
            mClipContentLayout = s.mClipContentLayout;
            mFillViewport = s.mFillViewport;
            mInstantLayoutUpdate = s.mInstantLayoutUpdate;
            // The restored progress goes through setOverlayState() so that listeners and layout
            // see it. settleOverlay() then forces FIXED_HIDDEN and FIXED_SHOWN types to their
            // edge.
            setOverlayState(mInternalOverlayState.getTransientCopy().setProgress(s.mOverlayProgress));
            settleOverlay(false, 0);

        } else {
            super.onRestoreInstanceState(state);
        }

        applyState();
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Called to get a ScrollableView view for a provided root view. The ScrollableView
     * is searched recursively starting from the root view.
     *
     * @param root The root view.
     * @return The found ScrollableView view or null otherwise.
     */
    private ScrollableView findScrollableView(final View root) {

        // The search is depth-first and returns the first match in child order. The root itself is
        // checked first.
        if (root instanceof ScrollableView) {
            return (ScrollableView) root;
        }

        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
                final View view = ((ViewGroup) root).getChildAt(i);
                final ScrollableView result = findScrollableView(view);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Called to get a position of the overlay view in pixels for a provided overlay width/height
     * and progress value. See also {@linkplain #calcOverlayAbsoluteProgress(int, int)}.
     * Can be overridden to apply a custom logic instead of using the standard one.
     *
     * @param overlayView The overlay view.
     * @param overlayWidth The overlay width, should be taken from the overlay view usually.
     * @param overlayHeight The overlay height, should be taken from the overlay view usually.
     * @param overlayProgress The overlay progress value.
     * @return The position of the overlay view in pixels.
     */
    protected int calcOverlayAbsoluteProgress(final View overlayView,
                                              final int overlayWidth,
                                              final int overlayHeight,
                                              final float overlayProgress) {

        final int position;

        switch (mGravity) {
            case GRAVITY_LEFT:
                position = Math.round(overlayWidth * overlayProgress);
                break;

            case GRAVITY_RIGHT:
                position = Math.round(overlayWidth * overlayProgress);
                break;

            case GRAVITY_TOP:
                position = Math.round(overlayHeight * overlayProgress);
                break;

            case GRAVITY_BOTTOM:
                position = Math.round(overlayHeight * overlayProgress);
                break;

            default:
                position = 0;
                Assert.ASSERT();
                break;
        }

        return position;
    }

    /**
     * Called to perform measurement of the overlay view. It can be overridden to apply
     * custom logic.
     *
     * @param overlayView The overlay view.
     * @param availableWidth The width amount that is available for the overlay view.
     * @param availableHeight The height amount that is available for the overlay view.
     */
    protected void measureOverlayView(final View overlayView,
                                      final int availableWidth,
                                      final int availableHeight) {

        switch (mGravity) {
            case GRAVITY_LEFT:
                overlayView.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
                break;

            case GRAVITY_RIGHT:
                overlayView.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
                break;

            case GRAVITY_TOP:
                overlayView.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
                break;

            case GRAVITY_BOTTOM:
                overlayView.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
                break;

            default:
                Assert.ASSERT();
                break;
        }
    }

    /**
     * Calculates the overlay position in pixels respecting the overlay layout type.
     *
     * @param overlayWidth The overlay width.
     * @param overlayHeight The overlay height.
     * @return The absolute progress.
     */
    private int calcOverlayAbsoluteProgress(final int overlayWidth, final int overlayHeight) {

        final int position;
        final View overlayView = getOverlayView();

        if (overlayView != null) {

            switch (mOverlayLayoutType) {
                case OVERLAY_LAYOUT_TYPE_FLOAT:
                    position = calcOverlayAbsoluteProgress(overlayView, overlayWidth,
                        overlayHeight, mInternalOverlayState.getProgress());
                    break;

                case OVERLAY_LAYOUT_TYPE_FIXED_HIDDEN:
                    position = 0;
                    break;

                case OVERLAY_LAYOUT_TYPE_FIXED_SHOWN:
                    switch (mGravity) {
                        case GRAVITY_LEFT:
                            position = overlayWidth;
                            break;

                        case GRAVITY_RIGHT:
                            position = overlayWidth;
                            break;

                        case GRAVITY_TOP:
                            position = overlayHeight;
                            break;

                        case GRAVITY_BOTTOM:
                            position = overlayHeight;
                            break;

                        default:
                            Assert.ASSERT();
                            position = 0;
                            break;
                    }
                    break;

                default:
                    Assert.ASSERT();
                    position = 0;
                    break;
            }

        } else {
            position = 0;
        }

        return position;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {

        final View contentView = getContentView();
        final View overlayView = getOverlayView();

        final int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int parentWidthPadding = getPaddingLeft() + getPaddingRight();
        final int parentHeightPadding = getPaddingTop() + getPaddingBottom();

        int measuredWidthAndState = 0;
        int measuredHeightAndState = 0;
        int measuredWidth = 0;
        int measuredHeight = 0;

        // A dimension fills the viewport when the parent fixes it exactly, or when fillViewport is
        // set and the parent gives any bound. Children are then not asked for that size.
        final boolean fillWidthViewport =
            (mFillViewport && parentWidthMode != MeasureSpec.UNSPECIFIED) ||
            parentWidthMode == MeasureSpec.EXACTLY;
        final boolean fillHeightViewport =
            (mFillViewport && parentHeightMode != MeasureSpec.UNSPECIFIED) ||
            parentHeightMode == MeasureSpec.EXACTLY;

        if (fillWidthViewport) {
            measuredWidth = Math.max(measuredWidth, parentWidthSize - parentWidthPadding);
        }

        if (fillHeightViewport) {
            measuredHeight = Math.max(measuredHeight, parentHeightSize - parentHeightPadding);
        }

        if (contentView != null && (!fillWidthViewport || !fillHeightViewport)) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            measuredWidthAndState = combineMeasuredStates(measuredWidthAndState, contentView.getMeasuredState());
            measuredHeightAndState = combineMeasuredStates(measuredHeightAndState, contentView.getMeasuredState());
            if (!fillWidthViewport) {
                measuredWidth = Math.max(measuredWidth, contentView.getMeasuredWidth());
            }
            if (!fillHeightViewport) {
                measuredHeight = Math.max(measuredHeight, contentView.getMeasuredHeight());
            }
        }

        if (overlayView != null && (!fillWidthViewport || !fillHeightViewport)) {

            /*
             * When there is a content view, the overlay is measured only if the parent size
             * along the sliding axis isn't fixed.
             */
            boolean shouldMeasureOverlay = true;
            if (contentView != null) {
                switch (mGravity) {
                    case GRAVITY_LEFT:
                        shouldMeasureOverlay = !fillWidthViewport;
                        break;

                    case GRAVITY_RIGHT:
                        shouldMeasureOverlay = !fillWidthViewport;
                        break;

                    case GRAVITY_TOP:
                        shouldMeasureOverlay = !fillHeightViewport;
                        break;

                    case GRAVITY_BOTTOM:
                        shouldMeasureOverlay = !fillHeightViewport;
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
            }

            if (shouldMeasureOverlay) {
                measureChild(overlayView, widthMeasureSpec, heightMeasureSpec);
                measuredWidthAndState = combineMeasuredStates(measuredWidthAndState, overlayView.getMeasuredState());
                measuredHeightAndState = combineMeasuredStates(measuredHeightAndState, overlayView.getMeasuredState());
                if (!fillWidthViewport) {
                    measuredWidth = Math.max(measuredWidth, overlayView.getMeasuredWidth());
                }
                if (!fillHeightViewport) {
                    measuredHeight = Math.max(measuredHeight, overlayView.getMeasuredHeight());
                }
            }
        }

        measuredWidth = Math.max(measuredWidth + parentWidthPadding, getSuggestedMinimumWidth());
        measuredHeight = Math.max(measuredHeight + parentHeightPadding, getSuggestedMinimumHeight());

        measuredWidthAndState = resolveSizeAndState(measuredWidth, widthMeasureSpec, measuredWidthAndState);
        measuredHeightAndState = resolveSizeAndState(measuredHeight, heightMeasureSpec, measuredHeightAndState << MEASURED_HEIGHT_STATE_SHIFT);

        // The padding is removed again, so the overlay and the content are measured against the
        // inner area.
        measuredWidth = (measuredWidthAndState & MEASURED_SIZE_MASK) - parentWidthPadding;
        measuredHeight = (measuredHeightAndState & MEASURED_SIZE_MASK) - parentHeightPadding;

        if (overlayView != null) {
            // The overlay is measured before the content, because the content size depends on the
            // overlay's measured width or height.
            measureOverlayView(overlayView, measuredWidth, measuredHeight);
        }

        if (contentView != null) {

            // The FIXED_SHOWN type opens the full overlay size and FIXED_HIDDEN opens 0, whatever
            // the stored progress.
            final int overlayAbsoluteProgress = (overlayView != null) ?
                calcOverlayAbsoluteProgress(overlayView.getMeasuredWidth(), overlayView.getMeasuredHeight()) :
                0;

            int targetViewWidth = measuredWidth;
            int targetViewHeight = measuredHeight;

            // Resizable content shrinks by the overlay's pixel position. Only the axis that
            // matches the gravity is used below. Example: a 1000 px wide view with a LEFT overlay
            // at 300 px gives content 700 px wide.
            if (mContentLayoutType == CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE) {
                targetViewWidth -= overlayAbsoluteProgress;
                targetViewHeight -= overlayAbsoluteProgress;
            }

            switch (mGravity) {
                case GRAVITY_LEFT:
                    contentView.measure(
                        MeasureSpec.makeMeasureSpec(targetViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                    break;

                case GRAVITY_RIGHT:
                    contentView.measure(
                        MeasureSpec.makeMeasureSpec(targetViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                    break;

                case GRAVITY_TOP:
                    contentView.measure(
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetViewHeight, MeasureSpec.EXACTLY));
                    break;

                case GRAVITY_BOTTOM:
                    contentView.measure(
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetViewHeight, MeasureSpec.EXACTLY));
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }

        setMeasuredDimension(measuredWidthAndState, measuredHeightAndState);
    }

    @Override
    protected void onLayout(final boolean changed,
                            final int l,
                            final int t,
                            final int r,
                            final int b) {

        final View contentView = getContentView();
        final View overlayView = getOverlayView();
        final ScrollableView scrollableView = getScrollableView();
        final int overlayAbsoluteProgress;

        if (overlayView != null) {
            final int overlayViewWidth = overlayView.getMeasuredWidth();
            final int overlayViewHeight = overlayView.getMeasuredHeight();

            overlayAbsoluteProgress = calcOverlayAbsoluteProgress(overlayViewWidth, overlayViewHeight);

            switch (mGravity) {
                case GRAVITY_LEFT: {
                    // LEFT keeps the overlay's right edge at its pixel position. Example: a 200 px
                    // wide overlay at progress 0.5, with padding 0, gives position 100, so it
                    // spans -100 to 100 and half of it sits off screen.
                    final int overlaySlideLeft = getPaddingLeft() + overlayAbsoluteProgress - overlayViewWidth;
                    final int overlaySlideTop = getPaddingTop();
                    final int overlaySlideRight = getPaddingLeft() + overlayAbsoluteProgress;
                    final int overlaySlideBottom = getHeight() - getPaddingBottom();
                    overlayView.layout(overlaySlideLeft, overlaySlideTop, overlaySlideRight, overlaySlideBottom);
                }
                break;

                case GRAVITY_RIGHT: {
                    // RIGHT mirrors this from the right edge. At position 0, the overlay sits just
                    // outside the inner area.
                    final int overlaySlideLeft = getWidth() - getPaddingRight() - overlayAbsoluteProgress;
                    final int overlaySlideTop = getPaddingTop();
                    final int overlaySlideRight = getWidth() - getPaddingRight() - overlayAbsoluteProgress + overlayViewWidth;
                    final int overlaySlideBottom = getHeight() - getPaddingBottom();
                    overlayView.layout(overlaySlideLeft, overlaySlideTop, overlaySlideRight, overlaySlideBottom);
                }
                break;

                case GRAVITY_TOP: {
                    final int overlaySlideLeft = getPaddingLeft();
                    final int overlaySlideTop = getPaddingTop() + overlayAbsoluteProgress - overlayViewHeight;
                    final int overlaySlideRight = getWidth() - getPaddingRight();
                    final int overlaySlideBottom = getPaddingTop() + overlayAbsoluteProgress;
                    overlayView.layout(overlaySlideLeft, overlaySlideTop, overlaySlideRight, overlaySlideBottom);
                }
                break;

                case GRAVITY_BOTTOM: {
                    final int overlaySlideLeft = getPaddingLeft();
                    final int overlaySlideTop = getHeight() - getPaddingBottom() - overlayAbsoluteProgress;
                    final int overlaySlideRight = getWidth() - getPaddingRight();
                    final int overlaySlideBottom = getHeight() - getPaddingBottom() - overlayAbsoluteProgress + overlayViewHeight;
                    overlayView.layout(overlaySlideLeft, overlaySlideTop, overlaySlideRight, overlaySlideBottom);
                }
                break;

                default:
                    Assert.ASSERT();
                    break;
            }

        } else {
            overlayAbsoluteProgress = 0;
        }

        if (contentView != null) {

            // The content's old position is read before relayout, so the scroll compensation below
            // can use how far it moved.
            final int contentViewLeft = contentView.getLeft();
            final int contentViewTop = contentView.getTop();

            /*
             * When the content view moves along with the overlay, the scrollable content is
             * scrolled by the same amount unless the user touches it.
             */
            switch (mGravity) {
                case GRAVITY_LEFT:
                    switch (mContentLayoutType) {
                        case CONTENT_LAYOUT_TYPE_PARENT_MATCH: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft() + overlayAbsoluteProgress;
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                            // The scrollable content is scrolled by the same pixels the content
                            // moved, so its visible content stays in place. This is skipped during
                            // a touch, so the user's own drag is not doubled. Only LEFT and TOP
                            // gravity do this.
                            if (!isTouched() && scrollableView != null) {
                                scrollableView.scrollScrollableContentBy(contentView.getLeft() - contentViewLeft, 0);
                            }
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_UNRESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft() + overlayAbsoluteProgress;
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            // The unresizable type shifts the whole content by the overlay
                            // position without changing its size, so part of it goes past the far
                            // edge.
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight() + overlayAbsoluteProgress;
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                            if (!isTouched() && scrollableView != null) {
                                scrollableView.scrollScrollableContentBy(contentView.getLeft() - contentViewLeft, 0);
                            }
                        }
                        break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;

                case GRAVITY_RIGHT:
                    switch (mContentLayoutType) {
                        case CONTENT_LAYOUT_TYPE_PARENT_MATCH: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight() - overlayAbsoluteProgress;
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_UNRESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft() - overlayAbsoluteProgress;
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight() - overlayAbsoluteProgress;
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;

                case GRAVITY_TOP:
                    switch (mContentLayoutType) {
                        case CONTENT_LAYOUT_TYPE_PARENT_MATCH: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop() + overlayAbsoluteProgress;
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                            if (!isTouched() && scrollableView != null) {
                                scrollableView.scrollScrollableContentBy(0, contentView.getTop() - contentViewTop);
                            }
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_UNRESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop() + overlayAbsoluteProgress;
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom() + overlayAbsoluteProgress;
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                            if (!isTouched() && scrollableView != null) {
                                scrollableView.scrollScrollableContentBy(0, contentView.getTop() - contentViewTop);
                            }
                        }
                        break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;

                case GRAVITY_BOTTOM:
                    switch (mContentLayoutType) {
                        case CONTENT_LAYOUT_TYPE_PARENT_MATCH: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom();
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_RESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop();
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom() - overlayAbsoluteProgress;
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
                        break;

                        case CONTENT_LAYOUT_TYPE_ATTACHED_TO_OVERLAY_UNRESIZABLE: {
                            final int contentViewLeftWithoutPadding = getPaddingLeft();
                            final int contentViewTopWithoutPadding = getPaddingTop() - overlayAbsoluteProgress;
                            final int contentViewRightWithoutPadding = getWidth() - getPaddingRight();
                            final int contentViewBottomWithoutPadding = getHeight() - getPaddingBottom() - overlayAbsoluteProgress;
                            contentView.layout(contentViewLeftWithoutPadding, contentViewTopWithoutPadding,
                                contentViewRightWithoutPadding, contentViewBottomWithoutPadding);
                        }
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
    }

    @Override
    protected boolean drawChild(final Canvas canvas,
                                final View child,
                                final long drawingTime) {

        final View contentView = getContentView();
        final View overlayView = getOverlayView();

        // Clipping removes the part of the content under the overlay's current position. It uses
        // the laid-out overlay size, not the measured size.
        if (contentView != null && child == contentView && mClipContentLayout) {

            final int parentWidth = getWidth();
            final int parentHeight = getHeight();
            final int parentLeftPadding = getPaddingLeft();
            final int parentTopPadding = getPaddingTop();
            final int parentRightPadding = getPaddingRight();
            final int parentBottomPadding = getPaddingBottom();
            final int overlayAbsoluteProgress = (overlayView != null) ?
                calcOverlayAbsoluteProgress(overlayView.getWidth(), overlayView.getHeight()) :
                0;

            // The canvas state is saved before clipping and restored after drawing, so the clip
            // affects only the content view.
            final int clipLeft,
                clipTop,
                clipRight,
                clipBottom,
                restoreCount = canvas.save();

            switch (mGravity) {
                case GRAVITY_LEFT:
                    clipLeft = parentLeftPadding + overlayAbsoluteProgress;
                    clipTop = parentTopPadding;
                    clipRight = parentWidth - parentRightPadding;
                    clipBottom = parentHeight - parentBottomPadding;
                    canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                    break;

                case GRAVITY_RIGHT:
                    clipLeft = parentLeftPadding;
                    clipTop = parentTopPadding;
                    clipRight = parentWidth - overlayAbsoluteProgress - parentRightPadding;
                    clipBottom = parentHeight - parentBottomPadding;
                    canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                    break;

                case GRAVITY_TOP:
                    clipLeft = parentLeftPadding;
                    clipTop = parentTopPadding + overlayAbsoluteProgress;
                    clipRight = parentWidth - parentRightPadding;
                    clipBottom = parentHeight - parentBottomPadding;
                    canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                    break;

                case GRAVITY_BOTTOM:
                    clipLeft = parentLeftPadding;
                    clipTop = parentTopPadding;
                    clipRight = parentWidth - parentRightPadding;
                    clipBottom = parentHeight - overlayAbsoluteProgress - parentBottomPadding;
                    canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            final boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(restoreCount);
            return result;
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean canScrollHorizontally(final int direction) {
        if (mGravity == GRAVITY_LEFT || mGravity == GRAVITY_RIGHT) {
            return canScroll(direction) || super.canScrollHorizontally(direction);
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(final int direction) {
        if (mGravity == GRAVITY_TOP || mGravity == GRAVITY_BOTTOM) {
            return canScroll(direction) || super.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    private boolean canScroll(final int direction) {

        // This view reports itself as scrollable only during an active drag on a floating overlay.
        // This tells ancestors that the gesture belongs here.
        if (direction != 0 && mOverlayLayoutType == OVERLAY_LAYOUT_TYPE_FLOAT && isDragTrackingInProgress()) {

            // For LEFT and TOP, a positive direction hides the overlay, so it can continue while
            // progress is above 0. For RIGHT and BOTTOM the sense is reversed.
            final boolean canScrollHideable = (mGravity == GRAVITY_LEFT || mGravity == GRAVITY_TOP) ?
                mInternalOverlayState.getProgress() > OverlayState.MIN_PROGRESS :
                mInternalOverlayState.getProgress() < OverlayState.MAX_PROGRESS;

            final boolean canScrollToVisible = (mGravity == GRAVITY_LEFT || mGravity == GRAVITY_TOP) ?
                mInternalOverlayState.getProgress() < OverlayState.MAX_PROGRESS :
                mInternalOverlayState.getProgress() > OverlayState.MIN_PROGRESS;

            return (direction > 0) ? canScrollHideable : canScrollToVisible;
        }

        return false;
    }

    private void allowContentTapTracking() {
        mIsContentTapTrackingAllowed = true;
    }

    public void disallowContentTapTracking() {
        mIsContentTapTrackingAllowed = false;
    }

    private boolean isContentTapTrackingApplicable() {
        return mIsContentTapTrackingAllowed && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_CONTENT) != 0;
    }

    private void allowOverlayTapTracking() {
        mIsOverlayTapTrackingAllowed = true;
    }

    public void disallowOverlayTapTracking() {
        mIsOverlayTapTrackingAllowed = false;
    }

    private boolean isOverlayTapTrackingApplicable() {
        return mIsOverlayTapTrackingAllowed && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_OVERLAY) != 0;
    }

    private void allowContentDragTracking() {
        mIsContentDragTrackingAllowed = true;
    }

    public void disallowContentDragTracking() {
        mIsContentDragTrackingAllowed = false;
    }

    private boolean isContentDragTrackingApplicable() {
        return mIsContentDragTrackingAllowed && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_DRAG_CONTENT) != 0;
    }

    private void allowOverlayDragTracking() {
        mIsOverlayDragTrackingAllowed = true;
    }

    public void disallowOverlayDragTracking() {
        mIsOverlayDragTrackingAllowed = false;
    }

    private boolean isOverlayDragTrackingApplicable() {
        return mIsOverlayDragTrackingAllowed && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_DRAG_OVERLAY) != 0;
    }

    private void allowTouchTracking() {
        allowContentTapTracking();
        allowOverlayTapTracking();
        allowContentDragTracking();
        allowOverlayDragTracking();
    }

    public void disallowContentTouchTracking() {
        disallowContentTapTracking();
        disallowContentDragTracking();
    }

    public void disallowOverlayTouchTracking() {
        disallowOverlayTapTracking();
        disallowOverlayDragTracking();
    }

    /**
     * Disallows tap and drag tracking for both the content and the overlay views
     * until the next touch down.
     */
    public void disallowTouchTracking() {
        disallowContentTouchTracking();
        disallowOverlayTouchTracking();
    }

    /**
     * Called to get the closest parent view of the provided view which is instance of SlidingOverlayLayout.
     *
     * @param child The view.
     *
     * @return The found parent or null.
     */
    private static SlidingOverlayLayout findSlidingOverlayLayoutInParents(final View child) {
        // The walk stops at the first ancestor that is not a View, such as the view root, and
        // returns null there.
        for (ViewParent parent = child.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof SlidingOverlayLayout) {
                return (SlidingOverlayLayout) parent;
            }
        }
        return null;
    }

    public static void disallowContentTapTrackingInParents(final View child) {
        final SlidingOverlayLayout slidingOverlayLayout = findSlidingOverlayLayoutInParents(child);
        if (slidingOverlayLayout != null) {
            slidingOverlayLayout.disallowContentTapTracking();
        }
    }

    public static void disallowOverlayTapTrackingInParents(final View child) {
        final SlidingOverlayLayout slidingOverlayLayout = findSlidingOverlayLayoutInParents(child);
        if (slidingOverlayLayout != null) {
            slidingOverlayLayout.disallowOverlayTapTracking();
        }
    }

    public static void disallowContentDragTrackingInParents(final View child) {
        final SlidingOverlayLayout slidingOverlayLayout = findSlidingOverlayLayoutInParents(child);
        if (slidingOverlayLayout != null) {
            slidingOverlayLayout.disallowContentDragTracking();
        }
    }

    public static void disallowOverlayDragTrackingInParents(final View child) {
        final SlidingOverlayLayout slidingOverlayLayout = findSlidingOverlayLayoutInParents(child);
        if (slidingOverlayLayout != null) {
            slidingOverlayLayout.disallowOverlayDragTracking();
        }
    }

    /**
     * Disallows touch tracking in the closest parent SlidingOverlayLayout.
     */
    public static void disallowTouchTrackingInParents(final View child) {
        final SlidingOverlayLayout slidingOverlayLayout = findSlidingOverlayLayoutInParents(child);
        if (slidingOverlayLayout != null) {
            slidingOverlayLayout.disallowTouchTracking();
        }
    }

    /**
     * This method is called to check whether this view is at the location.
     *
     * @param contentView The content view.
     * @param x The X coordinate in pixels.
     * @param y The Y coordinate in pixels.
     *
     * @return true - the content view is at the location.
     */
    protected boolean isContentAtLocation(final View contentView,
                                          final int x,
                                          final int y) {
        return ViewUtils.isViewAtLocation(contentView, x, y, true);
    }

    /**
     * This method is called to check whether this view is at the location.
     *
     * @param overlayView The overlay view.
     * @param x           The X coordinate in pixels.
     * @param y           The Y coordinate in pixels.
     *
     * @return true - the overlay view is at the location.
     */
    protected boolean isOverlayAtLocation(final View overlayView,
                                          final int x,
                                          final int y) {
        return ViewUtils.isViewAtLocation(overlayView, x, y, true);
    }

    /**
     * This method is called to check whether this content can be scrolled.
     *
     * @param contentView The content view.
     * @param deltaX The hypothetic scroll X distance in pixels.
     * @param deltaY The hypothetic scroll Y distance in pixels.
     * @param x The X coordinate in pixels.
     * @param y The Y coordinate in pixels.
     *
     * @return true - the content view can be scrolled.
     */
    protected boolean isContentCanBeScrolled(final View contentView,
                                             final int deltaX,
                                             final int deltaY,
                                             final int x,
                                             final int y) {

        // The touch point is converted into child-relative coordinates before the nested
        // scrollable child is probed.
        final long offset = ViewUtils.getViewCoordinatesOffset(contentView, true);

        final int relativeX = x - DoubleInt.decodeFirstInt(offset);
        final int relativeY = y - DoubleInt.decodeSecondInt(offset);

        // Either axis counts. A child that can scroll only horizontally still claims a vertical
        // drag that it cannot scroll.
        return
            ViewUtils.canScroll(contentView, deltaX, 0) ||
            ViewUtils.canScroll(contentView, 0, deltaY) ||
            (contentView instanceof ViewGroup) && (
                ViewUtils.canScrollChild((ViewGroup) contentView, deltaX, 0, relativeX, relativeY, false) ||
                ViewUtils.canScrollChild((ViewGroup) contentView, 0, deltaY, relativeX, relativeY, false)
            );
    }

    /**
     * This method is called to check whether this overlay can be scrolled.
     *
     * @param overlayView The overlay view.
     * @param deltaX The hypothetic scroll X distance in pixels.
     * @param deltaY The hypothetic scroll Y distance in pixels.
     * @param x The X coordinate in pixels.
     * @param y The Y coordinate in pixels.
     *
     * @return true - the overlay view can be scrolled.
     */
    protected boolean isOverlayCanBeScrolled(final View overlayView,
                                             final int deltaX,
                                             final int deltaY,
                                             final int x,
                                             final int y) {

        final long offset = ViewUtils.getViewCoordinatesOffset(overlayView, true);

        final int relativeX = x - DoubleInt.decodeFirstInt(offset);
        final int relativeY = y - DoubleInt.decodeSecondInt(offset);

        return
            ViewUtils.canScroll(overlayView, deltaX, 0) ||
            ViewUtils.canScroll(overlayView, 0, deltaY) ||
            (overlayView instanceof ViewGroup) && (
                ViewUtils.canScrollChild((ViewGroup) overlayView, deltaX, 0, relativeX, relativeY, false) ||
                ViewUtils.canScrollChild((ViewGroup) overlayView, 0, deltaY, relativeX, relativeY, false)
            );
    }

    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // When a child asks to keep the touch, this layout abandons its own tracking at once,
        // unless it only observes events in dispatchTouchEvent().
        if (disallowIntercept && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION) == 0) {
            sendCancelTouchEvent();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        // In this mode, every event is seen before the children, and interception is never used.
        if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION) != 0) {
            processTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        if (mTouchTrackingFlags != TOUCH_TRACKING_FLAG_NONE &&
            (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION) == 0) {
            processTouchEvent(event);
            // Returning true steals the rest of the gesture from the child. The flag is set by the
            // outside-touch hide or by an axis-aligned drag.
            return mIsTouchIntercepted;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (mTouchTrackingFlags != TOUCH_TRACKING_FLAG_NONE &&
            (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION) == 0) {

            // The touch flags are still set when the gesture went through this layout. Otherwise
            // the layout declines the event, after first resetting any partial tracking.
            if (mIsTouchIntercepted || mIsContentTouched || mIsOverlayTouched) {
                processTouchEvent(event);
                return true;
            } else {
                sendCancelTouchEvent();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Used internally.
     */
    private void sendCancelTouchEvent() {
        // A synthetic CANCEL at time 0 and position 0,0 runs the end-of-gesture branch of
        // processTouchEvent(). Touch flags are cleared, a half-dragged overlay is settled, and
        // auto-hide is rescheduled. Its coordinates are never read for hit testing.
        final MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        processTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    /**
     * This method is called to handle tap and drag touches.
     * It is called from dispatchTouchEvent if TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION was set,
     * otherwise from onInterceptTouchEvent and onTouchEvent.
     * Can be overridden to apply a custom logic.
     *
     * @param event The motion event to process.
     */
    protected void processTouchEvent(final MotionEvent event) {

        final View overlayView = getOverlayView();
        final View contentView = getContentView();
        final int touchAction = event.getActionMasked();
        final float touchX = event.getX();
        final float touchY = event.getY();

        if (touchAction == MotionEvent.ACTION_DOWN) {

            // The touch state is reset on every down event, because the previous gesture may have
            // ended without UP or CANCEL reaching this method.
            mTouchDownX = mTouchDragX = touchX;
            mTouchDownY = mTouchDragY = touchY;
            mIsOverlayTouched = false;
            mIsContentTouched = false;
            mIsDragDetected = false;
            mOverlayDragType = DRAG_TYPE_NONE;
            mIsTouchIntercepted = false;
            mDragVelocity = 0;
            mChildCanBeScrolled = null;

            if (overlayView != null) {
                mIsOverlayTouched = isOverlayAtLocation(overlayView, (int) mTouchDownX, (int) mTouchDownY);
            }

            // Where the two views overlap, the overlay wins. A touch counts as a content touch
            // only when it is not on the overlay.
            if (contentView != null) {
                mIsContentTouched = !mIsOverlayTouched &&
                    isContentAtLocation(contentView, (int) mTouchDownX, (int) mTouchDownY);
            }

            // This is requested only on overlay touches, and only when the flag is set. Content
            // touches leave the parent free to intercept.
            if (mIsOverlayTouched && (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_DISALLOW_PARENT_INTERCEPTION_ON_OVERLAY_TOUCH) != 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            // A floating overlay enables all four trackers if either its tap flag or its drag flag
            // is set. The separate tap and drag flags are checked again later, in the
            // *Applicable() helpers. Fixed overlay types never track.
            final boolean isOverlayTapTrackingApplicable = mIsOverlayTouched && mOverlayLayoutType == OVERLAY_LAYOUT_TYPE_FLOAT &&
                ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_OVERLAY) != 0 || (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_DRAG_OVERLAY) != 0);
            final boolean isContentTapTrackingApplicable = mIsContentTouched && mOverlayLayoutType == OVERLAY_LAYOUT_TYPE_FLOAT &&
                ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_CONTENT) != 0 || (mTouchTrackingFlags & TOUCH_TRACKING_FLAG_DRAG_CONTENT) != 0);

            /*
             * Tracking is allowed only if a floating overlay or the content was touched and
             * the matching tap or drag flags are set.
             */
            if (isOverlayTapTrackingApplicable || isContentTapTrackingApplicable) {
                allowTouchTracking();
            } else {

                // Tracking stays off until the next down event that qualifies. Children can also
                // switch it off mid-gesture through the disallow* methods.
                disallowTouchTracking();

                /*
                 * Intercept outside touch if was enabled and hide the overlay if it wasn't
                 * hidden and wasn't becoming invisible so that only 1st outside touch will
                 * hide it.
                 */
                if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_HIDE_OVERLAY_ON_OUTSIDE_TOUCH) != 0) {

                    // These two checks keep repeated outside touches from restarting the hide.
                    // Only a touch that finds the overlay shown, or moving toward shown, starts
                    // hiding it.
                    final boolean isOverlayHidden =
                        mOverlayAnimatableVariable.isFinished() &&
                            mInternalOverlayState.isCompletelyInvisible();

                    final boolean isOverlayBecomingInvisible =
                        !mOverlayAnimatableVariable.isFinished() &&
                            CommonUtils.floatEquals(mOverlayAnimatableVariable.getTargetValue(), OverlayState.MIN_PROGRESS, Float.NaN);

                    if (!mIsOverlayTouched &&
                        mOverlayLayoutType == OVERLAY_LAYOUT_TYPE_FLOAT &&
                        !isOverlayHidden &&
                        !isOverlayBecomingInvisible) {
                        mIsTouchIntercepted = true; // intercept & prevent event delivering to its target
                        hideOverlay(true);
                    }
                }
            }

        } else if (touchAction == MotionEvent.ACTION_MOVE) {

            // Small jitters below the system touch slop are not treated as a drag. Once a drag is
            // detected, every later move counts, even a tiny one.
            if (mIsDragDetected || CommonUtils.isActualPointerMoveEvent(getContext(), touchX, touchY, mTouchDownX, mTouchDownY)) {

                // These deltas are measured from the previous move event, not from touch down, so
                // handleDrag() receives increments.
                final float dragX = touchX - mTouchDragX;
                final float dragY = touchY - mTouchDragY;
                mIsDragDetected = true;

                // In IGNORE_INTERCEPTION mode, events are only observed, so the overlay follows
                // the finger without axis locking, scroll probing or interception.
                if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_INTERCEPTION) != 0) {
                    if (isDragTrackingInProgress()) {
                        handleDrag(dragX, dragY);
                    }
                } else if (isDragTrackingInProgress()) {

                    if (mOverlayDragType == DRAG_TYPE_NONE) {
                        final float absDragX = Math.abs(touchX - mTouchDownX);
                        final float absDragY = Math.abs(touchY - mTouchDownY);
                        // The drag axis is fixed once per gesture, from the total movement since
                        // touch down. A tie counts as horizontal.
                        mOverlayDragType = (absDragX >= absDragY) ? DRAG_TYPE_HORIZONTAL : DRAG_TYPE_VERTICAL;
                    }

                    if (mChildCanBeScrolled == null && contentView != null && mIsContentTouched) {
                        // The delta is negated because content scrolls opposite to the finger. The
                        // question "can the child scroll" is asked only once per gesture and is
                        // cached in mChildCanBeScrolled.
                        mChildCanBeScrolled = isContentCanBeScrolled(contentView, (int) -dragX, (int) -dragY, (int) mTouchDownX, (int) mTouchDownY);
                    }

                    if (mChildCanBeScrolled == null && overlayView != null && mIsOverlayTouched) {
                        mChildCanBeScrolled = isOverlayCanBeScrolled(overlayView, (int) -dragX, (int) -dragY, (int) mTouchDownX, (int) mTouchDownY);
                    }

                    // Null means neither child was probed, for example when no drag tracking was
                    // applicable. That case is treated like "cannot scroll".
                    if (mChildCanBeScrolled == null || !mChildCanBeScrolled) {

                        /*
                         * The child can't be scrolled by this drag. If the drag goes along the
                         * sliding axis, intercept it and keep the parent from intercepting.
                         */
                        if ((mOverlayDragType == DRAG_TYPE_HORIZONTAL && (mGravity == GRAVITY_LEFT || mGravity == GRAVITY_RIGHT)) ||
                            (mOverlayDragType == DRAG_TYPE_VERTICAL && (mGravity == GRAVITY_TOP || mGravity == GRAVITY_BOTTOM))) {
                            mIsTouchIntercepted = true; // intercept & prevent event delivering to its target
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        handleDrag(dragX, dragY);
                    }
                }

                mTouchDragX = touchX;
                mTouchDragY = touchY;
            }
        }

        /*
         * If the scrollable child can be scrolled by the drag event then prevent the overlay
         * from dragging and from tapping at all.
         */
        if (mChildCanBeScrolled == null || !mChildCanBeScrolled) {
            if (isTapTrackingInProgress()) {
                mTapGestureDetector.onTouchEvent(event);
            }
            if (isDragTrackingInProgress()) {
                mDragGestureDetector.onTouchEvent(event);
            }
        }

        // Only UP, CANCEL and other terminating actions end the gesture. Secondary pointer down
        // and up events leave the touch state in place.
        if (touchAction != MotionEvent.ACTION_DOWN && touchAction != MotionEvent.ACTION_MOVE &&
            touchAction != MotionEvent.ACTION_POINTER_DOWN && touchAction != MotionEvent.ACTION_POINTER_UP) {

            mIsOverlayTouched = false;
            mIsContentTouched = false;
            mIsDragDetected = false;
            mOverlayDragType = DRAG_TYPE_NONE;

            /*
             * If the overlay is not animating and stopped in a middle position
             * then settle it.
             */
            if (mOverlayAnimatableVariable.isFinished() && !mInternalOverlayState.isSettled()) {
                // mDragVelocity is nonzero only if the drag detector saw a fling in this gesture.
                settleOverlay(true, mDragVelocity);
            }

            // The auto-hide countdown restarts after every gesture ends.
            removeCallbacks(mOverlayAutoHideRunnable);
            if (isOverlayAutoHideApplicable()) {
                postDelayed(mOverlayAutoHideRunnable, mOverlayAutoHideDelay);
            }
        }
    }

    private boolean isTouched() {
        return mIsContentTouched || mIsOverlayTouched;
    }

    private boolean isTapTrackingInProgress() {
        return
            mIsContentTouched && isContentTapTrackingApplicable() ||
            mIsOverlayTouched && isOverlayTapTrackingApplicable();
    }

    private boolean isDragTrackingInProgress() {
        return
            mIsContentTouched && isContentDragTrackingApplicable() ||
            mIsOverlayTouched && isOverlayDragTrackingApplicable();
    }

    private void handleDrag(final float dragX,
                            final float dragY) {

        // A zero-length move leaves any running animation untouched.
        if (dragX != 0 || dragY != 0) {

            // Dragging takes over from any animation, so the finger and the animator never fight
            // over the progress.
            stopOverlayAnimation();

            switch (mOverlayLayoutType) {
                case OVERLAY_LAYOUT_TYPE_FLOAT: {

                    final View overlayView = getOverlayView();

                    // A drag is ignored until the overlay has a nonzero size, since there is no
                    // distance yet to map it onto.
                    if (overlayView != null && overlayView.getWidth() > 0 && overlayView.getHeight() > 0) {

                        final float oldProgress = mInternalOverlayState.getProgress();
                        final OverlayState newState = mInternalOverlayState.getTransientCopy();
                        // This is the pixel distance between progress 1 and progress 0, and it is
                        // used to turn pixel drags into progress. Example: with a 300 px wide LEFT
                        // overlay, a 30 px drag to the right adds 30 / 300 = 0.1 progress. RIGHT
                        // and BOTTOM subtract, because their overlay opens against the finger's
                        // positive axis.
                        final int fullRangeDistance =
                            calcOverlayAbsoluteProgress(overlayView, overlayView.getWidth(), overlayView.getHeight(), 1) -
                                calcOverlayAbsoluteProgress(overlayView, overlayView.getWidth(), overlayView.getHeight(), 0);

                        // A zero range would divide by zero. The unchanged copy is passed on, and
                        // setOverlayState() then drops it as equal.
                        if (fullRangeDistance != 0) {
                            switch (mGravity) {
                                case GRAVITY_LEFT:
                                    newState.setProgress(oldProgress + (dragX / fullRangeDistance));
                                    break;

                                case GRAVITY_RIGHT:
                                    newState.setProgress(oldProgress - (dragX / fullRangeDistance));
                                    break;

                                case GRAVITY_TOP:
                                    newState.setProgress(oldProgress + (dragY / fullRangeDistance));
                                    break;

                                case GRAVITY_BOTTOM:
                                    newState.setProgress(oldProgress - (dragY / fullRangeDistance));
                                    break;

                                default:
                                    Assert.ASSERT();
                                    break;
                            }
                        }

                        setOverlayState(newState);
                    }
                }
                break;

                // A fixed overlay cannot be dragged off its edge. A drag only pins it there again.
                case OVERLAY_LAYOUT_TYPE_FIXED_HIDDEN:
                    setOverlayState(mInternalOverlayState.getTransientCopy().setProgress(OverlayState.MIN_PROGRESS));
                    break;

                case OVERLAY_LAYOUT_TYPE_FIXED_SHOWN:
                    setOverlayState(mInternalOverlayState.getTransientCopy().setProgress(OverlayState.MAX_PROGRESS));
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    private void setOverlayProgress(final float progress,
                                    final boolean animated,
                                    final float velocity) {

        if (animated) {

            // While an animation is running, it is restarted from the current progress only when
            // the target changes. Asking for the same target again just reposts the frame
            // runnable, so the curve already running is kept.
            if (!mOverlayAnimatableVariable.isFinished()) {
                if (!CommonUtils.floatEquals(mOverlayAnimatableVariable.getTargetValue(), progress, Float.NaN)) {
                    mOverlayAnimatableVariable.animate(mInternalOverlayState.getProgress(), progress, velocity);
                }
                removeCallbacks(mOverlayAnimationRunnable);
                post(mOverlayAnimationRunnable);
            } else {
                // With no animation running, an animated request for the current progress stops
                // any leftovers and does nothing else.
                if (!CommonUtils.floatEquals(mInternalOverlayState.getProgress(), progress, Float.NaN)) {
                    mOverlayAnimatableVariable.animate(mInternalOverlayState.getProgress(), progress, velocity);
                    removeCallbacks(mOverlayAnimationRunnable);
                    post(mOverlayAnimationRunnable);
                } else {
                    stopOverlayAnimation();
                }
            }

        } else {
            stopOverlayAnimation();
            setOverlayState(mInternalOverlayState.getTransientCopy().setProgress(progress));
        }

        // Every programmatic move restarts the auto-hide countdown.
        removeCallbacks(mOverlayAutoHideRunnable);
        if (isOverlayAutoHideApplicable()) {
            postDelayed(mOverlayAutoHideRunnable, mOverlayAutoHideDelay);
        }
    }

    private void settleOverlay(final boolean animated,
                               final float velocity) {

        switch (mOverlayLayoutType) {

            case OVERLAY_LAYOUT_TYPE_FLOAT: {
                // A nonzero fling velocity wins over position. Negative velocity snaps to 0 and
                // positive velocity snaps to 1, even when the overlay is only a little past the
                // other edge. With zero velocity, the nearer edge is chosen.
                final float snapProgress = !CommonUtils.floatEquals(velocity, 0, Float.NaN) ?
                    ((velocity < 0) ? OverlayState.MIN_PROGRESS : OverlayState.MAX_PROGRESS) :
                    mInternalOverlayState.getNearestSnapProgress();
                setOverlayProgress(snapProgress, animated, velocity);
                break;
            }

            // Fixed types ignore velocity and always go to their own edge.
            case OVERLAY_LAYOUT_TYPE_FIXED_HIDDEN:
                setOverlayProgress(OverlayState.MIN_PROGRESS, animated, 0);
                break;

            case OVERLAY_LAYOUT_TYPE_FIXED_SHOWN:
                setOverlayProgress(OverlayState.MAX_PROGRESS, animated, 0);
                break;

            default:
                Assert.ASSERT();
                break;
        }
    }

    /**
     * Called to get the content view. It is expected the content view was added as the 1st child
     * view of this SlidingOverlayLayout view.
     *
     * @return The content view or null otherwise.
     */
    public View getContentView() {
        // With only one child, that child is the overlay and there is no content.
        return (getChildCount() > 1) ? getChildAt(0) : null;
    }

    /**
     * Called to get the overlay view. It is expected the overlay view was added as the 2nd child
     * view of this SlidingOverlayLayout view. If there is only one child view then it is
     * taken as the overlay view.
     *
     * @return The overlay view or null otherwise.
     */
    public View getOverlayView() {
        final int count = getChildCount();
        // The child order matters. Index 0 is the content, index 1 is the overlay, and any further
        // children are ignored.
        return count > 1 ? getChildAt(1) : count > 0 ? getChildAt(0) : null;
    }

    /**
     * Calls the {@linkplain #findScrollableView(View)} to get a scrollable view in the content view.
     *
     * @return The found scrollable view or null otherwise.
     */
    public ScrollableView getScrollableView() {
        final View contentView = getContentView();
        return (contentView != null) ? findScrollableView(contentView) : null;
    }

    /**
     * Sets the gravity of the overlay view. The method will only apply the gravity if it is
     * different from the current one.
     *
     * @param gravity          The desired gravity.
     */
    public void setGravity(final int gravity) {
        setGravity(gravity, true);
    }

    /**
     * Sets the gravity of the overlay view. The method will only apply the gravity if it is
     * different from the current one.
     *
     * @param gravity          The desired gravity.
     * @param settleOverlay true - settle the overlay view at the nearest edge (0 or 1)
     * without animation.
     */
    public void setGravity(final int gravity,
                           final boolean settleOverlay) {

        // A value equal to the current one is ignored. Otherwise, settling jumps to an edge
        // without animation and relays out, which drops any in-between progress.
        if (mGravity != gravity) {
            mGravity = gravity;
            if (settleOverlay) {
                settleOverlay(false, 0);
                // This is called directly, because setOverlayState() would skip the update when
                // the progress is unchanged but the geometry is not.
                overlayStateUpdated();
            }
        }
    }

    /**
     * Called to get the overlay view gravity.
     *
     * @return The overlay gravity.
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * Called to set the type of the content layout, see {@linkplain #setContentLayoutType(int, boolean)}.
     *
     * @param contentLayoutType The desired content layout type.
     */
    public void setContentLayoutType(final int contentLayoutType) {
        setContentLayoutType(contentLayoutType, true);
    }

    /**
     * Sets the type of the content view layout. The options are relative to the overlay view.
     *
     * @param contentLayoutType The desired content layout type.
     * @param settleOverlay     true - settle the overlay view at the nearest edge (0 or 1)
     *                          without animation.
     */
    public void setContentLayoutType(final int contentLayoutType,
                                     final boolean settleOverlay) {

        if (mContentLayoutType != contentLayoutType) {
            mContentLayoutType = contentLayoutType;
            if (settleOverlay) {
                settleOverlay(false, 0);
                overlayStateUpdated();
            }
        }
    }

    /**
     * Called to get the content layout type.
     *
     * @return The content layout type.
     */
    public int getContentLayoutType() {
        return mContentLayoutType;
    }

    /**
     * Called to set the overlay layout type.
     *
     * @param overlayLayoutType The overlay layout type.
     */
    public void setOverlayLayoutType(final int overlayLayoutType) {
        setOverlayLayoutType(overlayLayoutType, true);
    }

    /**
     * Sets the overlay layout type.
     *
     * @param overlayLayoutType The desired overlay layout type.
     * @param settleOverlay     true - settle the overlay view at the nearest edge (0 or 1)
     *                          without animation.
     */
    public void setOverlayLayoutType(final int overlayLayoutType,
                                     final boolean settleOverlay) {

        if (mOverlayLayoutType != overlayLayoutType) {
            mOverlayLayoutType = overlayLayoutType;
            if (settleOverlay) {
                settleOverlay(false, 0);
                overlayStateUpdated();
            }
        }
    }

    /**
     * Called to get the overlay layout type.
     *
     * @return The overlay layout type.
     */
    public int getOverlayLayoutType() {
        return mOverlayLayoutType;
    }

    /**
     * Called to set touch tracking flags.
     *
     * @param touchTrackingFlags The desired touch tracking flags.
     */
    public void setTouchTrackingFlags(final int touchTrackingFlags) {
        // The flags take effect on the next event. The current gesture's tracking state is not
        // recomputed.
        if (mTouchTrackingFlags != touchTrackingFlags) {
            mTouchTrackingFlags = touchTrackingFlags;
        }
    }

    /**
     * Called to get touch tracking flags.
     *
     * @return The current touch tracking flags.
     */
    public int getTouchTrackingFlags() {
        return mTouchTrackingFlags;
    }

    /**
     * Called to set the overlay auto-hide feature.
     * See {@linkplain #setOverlayAutoHideDelay(int)}.
     *
     * @param allowed true - the overlay will be auto-hidden.
     */
    public void setOverlayAutoHideAllowed(final boolean allowed) {
        if (mOverlayAutoHideAllowed != allowed) {

            mOverlayAutoHideAllowed = allowed;

            // The pending hide is cancelled and rescheduled so that the new setting starts a fresh
            // countdown.
            removeCallbacks(mOverlayAutoHideRunnable);

            if (isOverlayAutoHideApplicable()) {
                postDelayed(mOverlayAutoHideRunnable, mOverlayAutoHideDelay);
            }
        }
    }

    /**
     * Called to check whether the overlay auto-hide feature is allowed.
     *
     * @return true - the feature is allowed.
     */
    public boolean isOverlayAutoHideAllowed() {
        return mOverlayAutoHideAllowed;
    }

    /**
     * Called to set the overlay auto-hide delay. The delay is used for auto-hiding the overlay view
     * after some period of inactivity. Negative values are treated as 0.
     * See {@linkplain #setOverlayAutoHideAllowed(boolean)}.
     *
     * @param delay The delay value in milliseconds.
     */
    public void setOverlayAutoHideDelay(int delay) {

        // For example, -100 becomes 0, which makes auto-hide fire on the next loop pass.
        delay = Math.max(delay, 0);

        if (mOverlayAutoHideDelay != delay) {

            mOverlayAutoHideDelay = delay;

            removeCallbacks(mOverlayAutoHideRunnable);

            if (isOverlayAutoHideApplicable()) {
                postDelayed(mOverlayAutoHideRunnable, mOverlayAutoHideDelay);
            }
        }
    }

    /**
     * Called to get the overlay auto-hide delay value.
     *
     * @return The overlay auto-hide delay value in milliseconds.
     */
    public int getOverlayAutoHideDelay() {
        return mOverlayAutoHideDelay;
    }

    /**
     * Called to set the content layout clipping flag. The content view is clipped by the
     * overlay position when drawn.
     *
     * @param clipContentLayout true - clip the content layout.
     */
    public void setClipContentLayout(final boolean clipContentLayout) {
        mClipContentLayout = clipContentLayout;
        invalidate();
    }

    /**
     * Called to get the content layout clipping flag.
     *
     * @return true - the content layout should be clipped.
     */
    public boolean getClipContentLayout() {
        return mClipContentLayout;
    }

    /**
     * Called to set the FillViewport property.
     *
     * @param fillViewport The desired flag.
     */
    public void setFillViewport(final boolean fillViewport) {
        mFillViewport = fillViewport;
    }

    /**
     * Called to get the FillViewport property.
     *
     * @return The current flag.
     *
     * @see #setFillViewport(boolean)
     * @see #setInstantLayoutUpdate(boolean)
     */
    public boolean getFillViewport() {
        return mFillViewport;
    }

    /**
     * Called to set the layout update mode.
     *
     * @param instantLayoutUpdate The desired flag.
     */
    public void setInstantLayoutUpdate(final boolean instantLayoutUpdate) {
        mInstantLayoutUpdate = instantLayoutUpdate;
    }

    /**
     * Called to get the layout update mode.
     *
     * @return The current flag.
     *
     * @see #setFillViewport(boolean)
     * @see #setInstantLayoutUpdate(boolean)
     */
    public boolean getInstantLayoutUpdate() {
        return mInstantLayoutUpdate;
    }

    private boolean isOverlayAutoHideApplicable() {
        // Auto-hide never applies to fixed overlay types. It is also held back while the finger is
        // actively drag-tracking the overlay or content.
        return mOverlayAutoHideAllowed && mOverlayLayoutType == OVERLAY_LAYOUT_TYPE_FLOAT && (!isTouched() || !isDragTrackingInProgress());
    }

    /**
     * Called to set the overlay view state to fully visible.
     *
     * @param animated true - the overlay view should be animated.
     */
    public void showOverlay(final boolean animated) {
        setOverlayProgress(OverlayState.MAX_PROGRESS, animated, 0);
    }

    /**
     * Called to set the overlay view state to fully invisible.
     *
     * @param animated true - the overlay view should be animated.
     */
    public void hideOverlay(final boolean animated) {
        setOverlayProgress(OverlayState.MIN_PROGRESS, animated, 0);
    }

    /**
     * Called to toggle the overlay view state.
     *
     * @param animated true - the overlay view should be animated.
     */
    @SuppressWarnings("all")
    public void toggleOverlay(final boolean animated) {
        // When the overlay is between the edges and moving toward hidden, it is shown. Any other
        // position or direction hides it.
        if (mInternalOverlayState.isCompletelyInvisible() || mInternalOverlayState.isBecomingInvisible()) {
            showOverlay(animated);
        } else {
            hideOverlay(animated);
        }
    }

    /**
     * Called to manually set the overlay progress, i.e. the current position.
     * The progress is clamped to the range from 0 to 1.
     * Value 0 means the overlay view should be hidden completely.
     * Value 1 means the overlay view should be shown completely.
     *
     * @param progress The desired overlay progress.
     * @param animated true - the new overlay progress should be reached with animation.
     */
    public void setOverlayProgress(final float progress,
                                   final boolean animated) {
        // The value is clamped here as well. Out-of-range input never reaches the animator as a
        // target.
        setOverlayProgress(Math.min(Math.max(progress, OverlayState.MIN_PROGRESS), OverlayState.MAX_PROGRESS), animated, 0);
    }

    private void stopOverlayAnimation() {
        mOverlayAnimatableVariable.abort();
        removeCallbacks(mOverlayAnimationRunnable);
    }

    private void finishOverlayAnimation() {
        if (!mOverlayAnimatableVariable.isFinished()) {
            mOverlayAnimatableVariable.finish();
            // The frame runnable is called directly so the finished value is applied at once,
            // instead of on a later posted frame.
            mOverlayAnimationRunnable.run(); // direct call
        }
    }

    private void setOverlayState(final OverlayState state) {
        // Equal states are dropped, so an unchanged progress never triggers a relayout or a
        // listener call.
        if (!mInternalOverlayState.equalToState(state)) {
            mInternalOverlayState.assign(state);
            overlayStateUpdated();
        }
    }

    /**
     * Called to get the overlay state, see {@linkplain OverlayState}.
     *
     * @return The overlay state.
     */
    public OverlayState getOverlayState() {
        // Callers get the same external object each time. Its values change with later updates, so
        // anyone who needs a snapshot must copy it.
        if (!mExternalOverlayState.equalToState(mInternalOverlayState)) {
            mExternalOverlayState.assign(mInternalOverlayState);
        }
        return mExternalOverlayState;
    }

    private void overlayStateUpdated() {

        // The layout is applied before listeners run, so they see views already positioned for the
        // new progress.
        applyState();

        // Listeners and onOverlayStateUpdated() get the shared external state only when it differs
        // from the internal one. Repeated updates with equal values notify no one.
        if (!mExternalOverlayState.equalToState(mInternalOverlayState)) {

            mExternalOverlayState.assign(mInternalOverlayState);

            onOverlayStateUpdated(mExternalOverlayState);

            for (final WeakReference<Listener> ref : mListeners) {
                // Listeners are held weakly. Entries whose listener has been collected are
                // skipped, not removed.
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onOverlayStateUpdated(mExternalOverlayState);
                }
            }
        }
    }

    private void applyState() {
        // Before attachment, nothing is laid out. onAttachedToWindow() calls this again to catch
        // up.
        if (mIsAttached) {
            // Instant mode measures and lays out synchronously at the current size, so the
            // children move within the same frame. requestLayout() still follows so that the
            // parent can resize.
            if (mInstantLayoutUpdate) {
                forceLayout();
                final int width = getWidth();
                final int height = getHeight();
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
            requestLayout();
        }
    }

    /**
     * This method is called when the overlay state was updated. It can be overridden to apply
     * a custom logic.
     * Note, this method will be called multiple times during overlay animation.
     *
     * @param state The current overlay state.
     */
    protected void onOverlayStateUpdated(final OverlayState state) { }

    @SuppressWarnings("all")
    private final GestureDetector.SimpleOnGestureListener mTapGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Without the confirmation flag, the toggle happens on the finger lifting, so a double
            // tap toggles twice. With the flag, it waits until the detector rules out a double
            // tap.
            if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_WITH_CONFIRMATION) == 0) {
                handleTap();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_TAP_WITH_CONFIRMATION) != 0) {
                handleTap();
            }
            return true;
        }

        private void handleTap() {
            // A tap reverses the current direction. A shown or opening overlay closes, and a
            // hidden or closing one opens.
            final float targetValue =
                (mInternalOverlayState.isCompletelyVisible() || mInternalOverlayState.isBecomingVisible()) ?
                    OverlayState.MIN_PROGRESS :
                    OverlayState.MAX_PROGRESS;
            setOverlayProgress(targetValue, true, 0);
        }
    };

    @SuppressWarnings("all")
    private final GestureDetector.SimpleOnGestureListener mDragGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {

            // With IGNORE_DRAG_VELOCITY set, the stored velocity is 0, so the release snaps to the
            // nearest edge.
            if ((mTouchTrackingFlags & TOUCH_TRACKING_FLAG_IGNORE_DRAG_VELOCITY) == 0) {

                final long displaySize = Hardware.getDisplaySize(getContext());
                final float velocity;

                switch (mGravity) {
                    case GRAVITY_LEFT:
                        // Fling velocity in pixels per second is divided by the display size on
                        // that axis, which turns it into progress units per second. Example: 540
                        // px/s on a 1080 px wide display gives 0.5. RIGHT and BOTTOM flip the sign
                        // so that positive always means toward shown.
                        velocity = velocityX / DoubleInt.decodeFirstInt(displaySize);
                        break;

                    case GRAVITY_RIGHT:
                        velocity = -velocityX / DoubleInt.decodeFirstInt(displaySize);
                        break;

                    case GRAVITY_TOP:
                        velocity = velocityY / DoubleInt.decodeSecondInt(displaySize);
                        break;

                    case GRAVITY_BOTTOM:
                        velocity = -velocityY / DoubleInt.decodeSecondInt(displaySize);
                        break;

                    default:
                        velocity = 0;
                        Assert.ASSERT();
                        break;
                }

                mDragVelocity = velocity;

            } else {
                mDragVelocity = 0;
            }

            // Returning true reports the fling as consumed. The stored velocity is used only when
            // the gesture ends.
            return true;
        }
    };

    private final Runnable mOverlayAnimationRunnable = new Runnable() {
        public void run() {

            // Each frame pulls the next value from the animator and pushes it through
            // setOverlayState(). This relays out the view and notifies listeners once per frame.
            setOverlayState(mInternalOverlayState.getTransientCopy().setProgress(mOverlayAnimatableVariable.calculate().getValue()));

            removeCallbacks(mOverlayAnimationRunnable);

            // While the animator runs, the frame is rescheduled every ANIMATION_DELAY (10)
            // milliseconds. The earlier removeCallbacks() keeps only one pending frame in the
            // queue.
            if (!mOverlayAnimatableVariable.isFinished()) {
                postDelayed(mOverlayAnimationRunnable, ANIMATION_DELAY);
            } else if (!mInternalOverlayState.isCompletelyInvisible() && !mInternalOverlayState.isCompletelyVisible()) {
                Assert.ASSERT();
                settleOverlay(true, 0);
            }
        }
    };

    private final Runnable mOverlayAutoHideRunnable = new Runnable() {
        public void run() {

            if (isOverlayAutoHideApplicable()) {

                final View overlayView = getOverlayView();
                final ScrollableView scrollableView = getScrollableView();

                if (overlayView != null && scrollableView != null && mContentLayoutType != CONTENT_LAYOUT_TYPE_PARENT_MATCH) {

                    final int overlayWidth = overlayView.getWidth();
                    final int overlayHeight = overlayView.getHeight();

                    // For content attached to the overlay, auto-hide is skipped while the
                    // scrollable content is scrolled less than the overlay size along that axis.
                    // Only LEFT and TOP gravity are checked here.
                    if ((mGravity == GRAVITY_LEFT && scrollableView.getScrollableContentScrollX() < overlayWidth) ||
                        (mGravity == GRAVITY_TOP && scrollableView.getScrollableContentScrollY() < overlayHeight)) {
                        /*
                         * Don't auto-hide while the content isn't scrolled past the overlay size.
                         */
                        return;
                    }
                }

                stopOverlayAnimation();
                // The hide is started directly on the animator with no velocity. It does not go
                // through hideOverlay(), so it does not reschedule another auto-hide.
                mOverlayAnimatableVariable.animate(mInternalOverlayState.getProgress(), OverlayState.MIN_PROGRESS);
                post(mOverlayAnimationRunnable);
            }
        }
    };

    /**
     * Saved state data used in the SlidingOverlayLayout.
     */
    protected static class SavedState extends AbsViewSavedState {

        private int mGravity = GRAVITY_LEFT;
        private int mContentLayoutType = CONTENT_LAYOUT_TYPE_PARENT_MATCH;
        private int mOverlayLayoutType = OVERLAY_LAYOUT_TYPE_FLOAT;
        private int mTouchTrackingFlags = TOUCH_TRACKING_FLAG_NONE;
        private boolean mOverlayAutoHideAllowed = true;
        private int mOverlayAutoHideDelay = AUTO_HIDE_DELAY;
        private boolean mClipContentLayout = false;
        private boolean mFillViewport = false;
        private boolean mInstantLayoutUpdate = true;
        private float mOverlayProgress = 0;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            // Fields are read in exactly the order writeToParcel() writes them. Any field added to
            // one must be added to the other in the same position.
            mGravity = parcel.readInt();
            mContentLayoutType = parcel.readInt();
            mOverlayLayoutType = parcel.readInt();
            mTouchTrackingFlags = parcel.readInt();
            mOverlayAutoHideAllowed = parcel.readByte() != 0;
            mOverlayAutoHideDelay = parcel.readInt();
            mClipContentLayout = parcel.readByte() != 0;
            mFillViewport = parcel.readByte() != 0;
            mInstantLayoutUpdate = parcel.readByte() != 0;
            mOverlayProgress = parcel.readFloat();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mGravity);
            out.writeInt(mContentLayoutType);
            out.writeInt(mOverlayLayoutType);
            out.writeInt(mTouchTrackingFlags);
            // Booleans are stored as one byte, where 1 is true and any nonzero value reads back as
            // true.
            out.writeByte(mOverlayAutoHideAllowed ? (byte) 0x1 : (byte) 0x0);
            out.writeInt(mOverlayAutoHideDelay);
            out.writeByte(mClipContentLayout ? (byte) 0x1 : (byte) 0x0);
            out.writeByte(mFillViewport ? (byte) 0x1 : (byte) 0x0);
            out.writeByte(mInstantLayoutUpdate ? (byte) 0x1 : (byte) 0x0);
            out.writeFloat(mOverlayProgress);
        }

        @SuppressWarnings("all")
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<SavedState>() {

                @Override
                public SavedState createFromParcel(final Parcel in) {
                    return new SavedState(in, null);
                }

                @Override
                public SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
                    return new SavedState(in, loader);
                }

                @Override
                public SavedState[] newArray(final int size) {
                    return new SavedState[size];
                }

            };
    }
}
