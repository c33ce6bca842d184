/*
 * Arranges child views in one row or column whose main axis is cut into equal slots separated by
 * gaps, draws the dividers in those gaps itself, and can size its cross axis from an item aspect
 * ratio. A plain child takes one slot, while a JniVideoFeedFixedLayout or
 * JniVideoFeedScrollableLayout child takes as many slots as it reports. The total and occupied
 * slot counts are summed over all children and packed into one long with DoubleInt. onMeasure uses
 * the total to size each slot and each child. onLayout places the occupied slots as one block
 * shifted by gravity and advances each child by its occupied span, and onDraw paints a divider
 * before every visible child after the first; orientation and divider settings reach video feed
 * children only through invalidateItems, which runs on attach.
 */
package com.telvovia.meetingclient.jni.views.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.views.JniLayoutDivider;
import com.telvovia.meetingclient.jni.views.JniLayoutGravity;
import com.telvovia.meetingclient.jni.views.video.feed.layouts.fixed.JniVideoFeedFixedLayout;
import com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable.JniVideoFeedScrollableLayout;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class JniMediaFeedLayout extends ViewGroup {
    /**
     * Declares no callbacks; instances are only held in the weak listener list.
     */
    public interface Listener {
    }

    /**
     * Holds each listener through a WeakReference, so registering here does not by itself keep a
     * listener reachable.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Expected to be LinearLayout.HORIZONTAL or LinearLayout.VERTICAL; any other value makes
     * measure, layout and draw reach Assert.ASSERT() and skip sizing, placing or dividing the
     * children.
     */
    private int mOrientation = LinearLayout.HORIZONTAL;
    // Gravity: 0 - start, 1 - center, 2 - end
    private int mGravity = JniLayoutGravity.START;

    /**
     * Painted by onDraw into each gap between visible children; when null nothing is drawn, and
     * whether a gap is still left is decided by resolveItemsDividerThickness.
     */
    private Drawable mItemsDivider = null;
    /**
     * Explicit thickness in pixels, combined with the drawable and orientation by JniLayoutDivider
     * to get the gap actually used.
     */
    private int mItemsDividerThickness = 0;

    /**
     * When set and at least one slot exists, onMeasure derives the cross-axis size from the ratio
     * it returns; when null the view keeps its default measured size.
     */
    private JniMediaFeedItemsAspectRatioProvider mItemsAspectRatioProvider = null;

    /**
     * All three constructors finish in init, the code-only one passing null attributes.
     */
    public JniMediaFeedLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public JniMediaFeedLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public JniMediaFeedLayout(final Context context) {
        super(context);
        init(null);
    }

    /**
     * Each attribute read passes its own default (no divider, HORIZONTAL, CENTER, 0), and because
     * mGravity is always assigned here, its START initializer is replaced by CENTER whenever the
     * attribute is absent.
     */
    private void init(final AttributeSet attrs) {
        final int itemsDividerResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.JniMediaFeedLayout, R.styleable.JniMediaFeedLayout_feedItemsDivider, 0);
        mOrientation = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniMediaFeedLayout, R.styleable.JniMediaFeedLayout_feedOrientation, LinearLayout.HORIZONTAL);
        mGravity = ResourcesUtils.getEnumFromAttributes(getContext(), attrs, R.styleable.JniMediaFeedLayout, R.styleable.JniMediaFeedLayout_feedGravity, JniLayoutGravity.CENTER);
        mItemsDividerThickness = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.JniMediaFeedLayout, R.styleable.JniMediaFeedLayout_feedItemsDividerThickness, 0);

        // A zero id is the default passed above for a missing divider attribute, so mItemsDivider
        // stays null.
        if (itemsDividerResId != 0) {
            mItemsDivider = ContextCompat.getDrawable(getContext(), itemsDividerResId);
        }

        // We will draw dividers ourselves
        setWillNotDraw(false);
    }

    /**
     * Copies orientation and divider settings onto video feed children once attached, since the
     * setters below only request a new layout pass.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidateItems();
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Only requestLayout runs on a change; video feed children keep their previous orientation
     * until invalidateItems is called again.
     */
    public void setOrientation(final int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setGravity(final int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Resolves the resource through ResourcesUtils and hands the result to the Drawable overload.
     */
    public void setItemsDivider(final int resId) {
        setItemsDivider(ResourcesUtils.getDrawable(getContext(), resId));
    }

    /**
     * Compares by reference, so passing the same Drawable again does nothing; a different one
     * needs a layout pass, because the resolved gap depends on the drawable, and a redraw for the
     * dividers themselves.
     */
    public void setItemsDivider(final Drawable divider) {
        if (mItemsDivider != divider) {
            mItemsDivider = divider;
            requestLayout();
            invalidate();
        }
    }

    public Drawable getItemsDivider() {
        return mItemsDivider;
    }

    public void setItemsDividerThickness(final int thickness) {
        if (mItemsDividerThickness != thickness) {
            mItemsDividerThickness = thickness;
            requestLayout();
        }
    }

    public int getItemsDividerThickness() {
        return mItemsDividerThickness;
    }

    /**
     * The single gap value read by onMeasure, onLayout and onDraw, which keeps child positions and
     * divider bounds in step.
     */
    public int resolveItemsDividerThickness() {
        return JniLayoutDivider.resolveItemsDividerThickness(mOrientation, mItemsDivider, mItemsDividerThickness);
    }

    /**
     * Only requests layout; the new provider's ratio is read on the next onMeasure.
     */
    public void setItemsAspectRatioProvider(final JniMediaFeedItemsAspectRatioProvider provider) {
        if (mItemsAspectRatioProvider != provider) {
            mItemsAspectRatioProvider = provider;
            requestLayout();
        }
    }

    /**
     * Runs the invalidateViews hook first, then pushes orientation, divider drawable and thickness
     * onto each JniVideoFeedFixedLayout or JniVideoFeedScrollableLayout child; other children are
     * left untouched.
     */
    public void invalidateItems() {
        invalidateViews();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof JniVideoFeedFixedLayout) {
                ((JniVideoFeedFixedLayout) view).setOrientation(mOrientation);
                ((JniVideoFeedFixedLayout) view).setItemsDivider(mItemsDivider);
                ((JniVideoFeedFixedLayout) view).setItemsDividerThickness(mItemsDividerThickness);
            } else if (view instanceof JniVideoFeedScrollableLayout) {
                ((JniVideoFeedScrollableLayout) view).setOrientation(mOrientation);
                ((JniVideoFeedScrollableLayout) view).setItemsDivider(mItemsDivider);
                ((JniVideoFeedScrollableLayout) view).setItemsDividerThickness(mItemsDividerThickness);
            }
        }
    }

    // Can be overridden by descendants
    protected void invalidateViews() {
    }

    /**
     * Sizes the main axis from the incoming spec and, when a provider is set, the cross axis from
     * the size of one slot; each visible child is then measured EXACTLY with its share of slots.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;

        final int defaultWidth = ViewUtils.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int defaultHeight = ViewUtils.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // The total counts plain children that are GONE as well, so hidden items keep their slot;
        // a zero total skips both the aspect ratio path and child measuring.
        final int itemsDividerThickness = resolveItemsDividerThickness();
        final int viewsCount = getChildCount();
        final long slotsConfiguration = getSlotsConfiguration();
        final int slotsCount = DoubleInt.decodeFirstInt(slotsConfiguration);

        // Calculate parent size
        if (mItemsAspectRatioProvider != null && slotsCount > 0) {
            float aspectRatio = Float.NaN;
            int width = 0;
            int height = 0;

            switch (mOrientation) {
                case LinearLayout.HORIZONTAL:
                    // Size of one slot along the row: with defaultWidth 1000, no padding, a 10 px
                    // gap and 4 slots, (1000 - 30) / 4 = 242.5 rounds to 243, and the provider is
                    // asked with width 243 and height 0.
                    width = Math.round((float) (defaultWidth - getPaddingLeft() - getPaddingRight() - itemsDividerThickness * (slotsCount - 1)) / (float) (slotsCount));
                    aspectRatio = mItemsAspectRatioProvider.getMediaFeedItemsAspectRatio(getContext(), mOrientation, width, 0);
                    break;
                case LinearLayout.VERTICAL:
                    height = Math.round((float) (defaultHeight - getPaddingTop() - getPaddingBottom() - itemsDividerThickness * (slotsCount - 1)) / (float) (slotsCount));
                    aspectRatio = mItemsAspectRatioProvider.getMediaFeedItemsAspectRatio(getContext(), mOrientation, 0, height);
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }

            // An unusable ratio, including the NaN left behind by an unknown orientation, falls
            // back to the default size on both axes.
            if (Float.isNaN(aspectRatio) || Float.isInfinite(aspectRatio) || aspectRatio <= 0.0f) {
                desiredWidth = defaultWidth;
                desiredHeight = defaultHeight;
            } else {
                final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                switch (mOrientation) {
                    case LinearLayout.HORIZONTAL:
                        desiredWidth = defaultWidth;
                        // Cross-axis height is one slot's width divided by the ratio plus padding,
                        // e.g. 243 / (16/9) = 136.69 rounds to 137; AT_MOST then caps it, EXACTLY
                        // replaces it with the spec size and UNSPECIFIED keeps it.
                        desiredHeight = Math.round((float) width / aspectRatio) + getPaddingTop() + getPaddingBottom();
                        switch (heightMode) {
                            case MeasureSpec.AT_MOST:
                                desiredHeight = Math.min(desiredHeight, heightSize);
                                break;
                            case MeasureSpec.EXACTLY:
                                desiredHeight = heightSize;
                                break;
                            case MeasureSpec.UNSPECIFIED:
                                break;
                            default:
                                Assert.ASSERT();
                                break;
                        }
                        break;
                    case LinearLayout.VERTICAL:
                        desiredHeight = defaultHeight;
                        // Mirror of the horizontal case: width is one slot's height times the
                        // ratio plus padding, then bounded by the width mode the same way.
                        desiredWidth = Math.round((float) height * aspectRatio) + getPaddingLeft() + getPaddingRight();
                        switch (widthMode) {
                            case MeasureSpec.AT_MOST:
                                desiredWidth = Math.min(desiredWidth, widthSize);
                                break;
                            case MeasureSpec.EXACTLY:
                                desiredWidth = widthSize;
                                break;
                            case MeasureSpec.UNSPECIFIED:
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
            desiredWidth = defaultWidth;
            desiredHeight = defaultHeight;
        }

        // Child sizes come from the final desired size minus padding, so a height capped by
        // AT_MOST above is exactly what each child receives on the cross axis.
        if (viewsCount > 0 && slotsCount > 0) {
            final int measuredWidth = desiredWidth - getPaddingLeft() - getPaddingRight();
            final int measuredHeight = desiredHeight - getPaddingTop() - getPaddingBottom();
            // Both slot sizes are computed, but only the one along the orientation is used; the
            // cross axis always gets the full inner width or height.
            final int slotWidth = Math.round((float) (measuredWidth - itemsDividerThickness * (slotsCount - 1)) / (float) slotsCount);
            final int slotHeight = Math.round((float) (measuredHeight - itemsDividerThickness * (slotsCount - 1)) / (float) slotsCount);

            for (int i = 0; i < viewsCount; i++) {
                final View view = getChildAt(i);

                int width = slotWidth;
                int height = slotHeight;

                // GONE children are not measured, yet a plain GONE child still counts in
                // slotsCount, so the remaining slots keep their size.
                if (view.getVisibility() != View.GONE) {
                    // A video feed child spans its own slots plus the gaps between them: 2 slots
                    // of 243 with a 10 px gap give 243 * 2 + 10 = 496.
                    if (view instanceof JniVideoFeedFixedLayout || view instanceof JniVideoFeedScrollableLayout) {
                        final long videoFeedSlotsConfiguration = getSlotsConfiguration(view);
                        final int videoFeedSlotsCount = DoubleInt.decodeFirstInt(videoFeedSlotsConfiguration);
                        width = Math.round(((float) slotWidth * (float) videoFeedSlotsCount) + ((float) itemsDividerThickness * (float) (videoFeedSlotsCount - 1)));
                        height = Math.round(((float) slotHeight * (float) videoFeedSlotsCount) + ((float) itemsDividerThickness * (float) (videoFeedSlotsCount - 1)));
                    }
                    if (mOrientation == LinearLayout.HORIZONTAL) {
                        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                    } else if (mOrientation == LinearLayout.VERTICAL) {
                        view.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    } else {
                        Assert.ASSERT();
                    }
                }
            }
        }

        // Required call
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Recomputes the slot configuration rather than reusing measure results, then walks the
     * children along the main axis from a gravity-adjusted start.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int width = right - left - getPaddingLeft() - getPaddingRight();
        final int height = bottom - top - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        float offset;

        final int itemsDividerThickness = resolveItemsDividerThickness();
        final int viewsCount = getChildCount();
        final long slotsConfiguration = getSlotsConfiguration();
        final int slotsCount = DoubleInt.decodeFirstInt(slotsConfiguration);
        final int occupiedSlotsCount = DoubleInt.decodeSecondInt(slotsConfiguration);

        if (viewsCount > 0 && slotsCount > 0) {
            // Length of the occupied block only: with an inner width of 1000, a 10 px gap, 4 slots
            // and 2 occupied, each slot is 242.5, the block is 2 * 242.5 + 10 = 495 and 505
            // remains.
            final float requiredWidth = (occupiedSlotsCount * ((float) (width - itemsDividerThickness * (slotsCount - 1)) / (float)slotsCount) + (float) itemsDividerThickness * (float)(occupiedSlotsCount - 1));
            final float requiredHeight = (occupiedSlotsCount * ((float) (height - itemsDividerThickness * (slotsCount - 1)) / (float)slotsCount) + (float) itemsDividerThickness * (float)(occupiedSlotsCount - 1));
            final float remainingWidth = Math.max(width - requiredWidth, 0);
            final float remainingHeight = Math.max(height - requiredHeight, 0);

            // Gravity shifts both start coordinates, but only the one along the orientation is
            // read when placing children; CENTER in the example above adds 252.5 to startX.
            switch (mGravity) {
                case JniLayoutGravity.START:
                    break;
                case JniLayoutGravity.CENTER:
                    startX += remainingWidth / 2.0f;
                    startY += remainingHeight / 2.0f;
                    break;
                case JniLayoutGravity.END:
                    startX += remainingWidth;
                    startY += remainingHeight;
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }

            // Slot sizes stay fractional here, unlike in onMeasure; only each child's edges are
            // rounded when laid out.
            final float slotWidth = (float) (width - itemsDividerThickness * (slotsCount - 1)) / (float)slotsCount;
            final float slotHeight = (float) (height - itemsDividerThickness * (slotsCount - 1)) / (float)slotsCount;

            for (int i = 0; i < viewsCount; i++) {
                final View view = getChildAt(i);

                float childWidth = slotWidth;
                float childHeight = slotHeight;
                float occupiedWidth = slotWidth;
                float occupiedHeight = slotHeight;

                if (view.getVisibility() != View.GONE) {
                    // A video feed child is laid out across all its slots, but the next child is
                    // advanced only past its occupied ones.
                    if (view instanceof JniVideoFeedFixedLayout || view instanceof JniVideoFeedScrollableLayout) {
                        final long videoFeedSlotsConfiguration = getSlotsConfiguration(view);
                        final int videoFeedSlotsCount = DoubleInt.decodeFirstInt(videoFeedSlotsConfiguration);
                        final int videoFeedOccupiedSlotsCount = DoubleInt.decodeSecondInt(videoFeedSlotsConfiguration);
                        childWidth = Math.round((slotWidth * (float) videoFeedSlotsCount) + ((float) itemsDividerThickness * (float)(videoFeedSlotsCount - 1)));
                        childHeight = Math.round((slotHeight * (float) videoFeedSlotsCount) + ((float) itemsDividerThickness * (float)(videoFeedSlotsCount - 1)));
                        // With 0 occupied slots this yields -gap, so the following child starts at
                        // the same left or top edge as this one.
                        occupiedWidth = Math.round((slotWidth * (float) videoFeedOccupiedSlotsCount) + ((float) itemsDividerThickness * (float)(videoFeedOccupiedSlotsCount - 1)));
                        occupiedHeight = Math.round((slotHeight * (float) videoFeedOccupiedSlotsCount) + ((float) itemsDividerThickness * (float)(videoFeedOccupiedSlotsCount - 1)));
                    }

                    if (mOrientation == LinearLayout.HORIZONTAL) {
                        final int childLeft = Math.round(startX);
                        final int childRight = Math.round(startX + childWidth);
                        view.layout(childLeft, getPaddingTop(), childRight, getPaddingTop() + height);
                        // Next start is this child's rounded edge plus its occupied span plus one
                        // gap; GONE children skip this block and advance nothing.
                        offset = childLeft + occupiedWidth + itemsDividerThickness;
                        startX = offset;
                    } else if (mOrientation == LinearLayout.VERTICAL) {
                        final int childTop = Math.round(startY);
                        final int childBottom = Math.round(startY + childHeight);
                        view.layout(getPaddingLeft(), childTop, getPaddingLeft() + width, childBottom);
                        offset = childTop + occupiedHeight + itemsDividerThickness;
                        startY = offset;
                    } else {
                        Assert.ASSERT();
                    }
                }
            }
        }
    }

    /**
     * Draws only when a drawable is set and the resolved gap is positive, reading child positions
     * from the last layout pass.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mItemsDivider != null) {
            int viewsCount;
            View view;
            final int left = getPaddingLeft();
            final int top = getPaddingTop();
            final int right = getPaddingRight();
            final int bottom = getPaddingBottom();
            final int dividerThickness = resolveItemsDividerThickness();

            viewsCount = getChildCount();
            boolean isFirst = true;

            if (dividerThickness > 0) {
                for (int i = 0; i < viewsCount; i++) {
                    view = getChildAt(i);
                    if (view.getVisibility() == View.GONE) {
                        continue;
                    }

                    // Each visible child after the first gets a divider filling the gap before its
                    // leading edge, e.g. a child at left 253 with a 10 px gap gets horizontal
                    // bounds 243 to 253 across the padded height.
                    if (!isFirst) {
                        if (mOrientation == LinearLayout.HORIZONTAL) {
                            mItemsDivider.setBounds(view.getLeft() - dividerThickness, top, view.getLeft(), getHeight() - bottom);
                            mItemsDivider.draw(canvas);
                        } else if (mOrientation == LinearLayout.VERTICAL) {
                            mItemsDivider.setBounds(left, view.getTop() - dividerThickness, getWidth() - right, view.getTop());
                            mItemsDivider.draw(canvas);
                        } else {
                            Assert.ASSERT();
                        }
                    }

                    isFirst = false;
                }
            }
        }
    }

    /**
     * Packs total and occupied slots into one long; a plain child always adds a slot but an
     * occupied one only when not GONE, while a video feed child adds its own counts whatever its
     * visibility.
     */
    private long getSlotsConfiguration() {
        int slotsCount = 0;
        int occupiedSlotsCount = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);

            if (view instanceof JniVideoFeedFixedLayout || view instanceof JniVideoFeedScrollableLayout) {
                final long videoFeedSlotsConfiguration = getSlotsConfiguration(view);
                final int videoFeedSlotsCount = DoubleInt.decodeFirstInt(videoFeedSlotsConfiguration);
                final int videoFeedOccupiedSlotsCount = DoubleInt.decodeSecondInt(videoFeedSlotsConfiguration);
                slotsCount += videoFeedSlotsCount;
                occupiedSlotsCount += videoFeedOccupiedSlotsCount;
            } else {
                slotsCount ++;
                if (view.getVisibility() != View.GONE) {
                    occupiedSlotsCount ++;
                }
            }
        }

        return DoubleInt.encode(slotsCount, occupiedSlotsCount);
    }

    /**
     * Per-child counts: video feed layouts report their own total and occupied slots, any other
     * view counts as one of each, and null counts as none.
     */
    private long getSlotsConfiguration(final View view) {
        if (view instanceof JniVideoFeedFixedLayout) {
            return DoubleInt.encode(((JniVideoFeedFixedLayout) view).getSlotsCount(), ((JniVideoFeedFixedLayout) view).getOccupiedSlotsCount());
        } else if (view instanceof JniVideoFeedScrollableLayout) {
            return DoubleInt.encode(((JniVideoFeedScrollableLayout) view).getSlotsCount(), ((JniVideoFeedScrollableLayout) view).getOccupiedSlotsCount());
        } else if (view != null) {
            return DoubleInt.encode(1, 1);
        }
        return DoubleInt.encode(0, 0);
    }
}
