/*
 * Fits a texture of known pixel size into a bounds rectangle by keeping a scale and an on-screen
 * texture rect, and lets callers scroll and zoom it with or without animation. Every position
 * request is clamped by getTextureRectForPosition: a texture smaller than the bounds is centred,
 * and a larger one always covers the bounds. setTextureRect records which edges the texture
 * touches as snap flags, and setBoundsAndTextureDimensions uses those flags to keep the texture
 * pinned to the same edges after a resize. Animations are stepped only when the caller polls
 * updateAnimation on each frame. All state lives in one Parcelable State object that storeState
 * copies and restoreState writes back.
 */
package com.telvovia.commonlib.ui;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.MathUtils;

/**
 * Holds one mutable layout, so a single instance should be driven from one thread, typically the
 * one that draws the texture.
 */
@SuppressWarnings("unused")
public class TextureLayout {

    /**
     * Fit mode uses the smaller of the width and height ratios, so the whole texture is visible.
     * Fill mode uses the larger ratio, so the texture covers the bounds and is cropped.
     */
    public static final int SCALE_MODE_FIT_TO_BOUNDS = 0;
    public static final int SCALE_MODE_FILL_BOUNDS = 1;

    /**
     * Used by ScaleAnimator. With the default factor its curve is t squared, so zooms start slowly
     * and finish fast.
     */
    private static final Interpolator SCALE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * Used by ScrollAnimator. Its default curve is 1 - (1 - t)^2, so a scroll at half time has
     * covered three quarters of its distance.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Called once per frame; it applies the next step and returns true while more frames are
     * needed.
     */
    private interface Animator {
        boolean animate();
    }

    /**
     * Gathers every piece of layout state in one place, so it can be copied by assign and written
     * to or read from a Parcel as a unit.
     */
    private static class State implements Parcelable {

        /**
         * Bit flags for mTextureSnap. Left and right are mutually preferred on the horizontal
         * axis, top and bottom on the vertical one.
         */
        public static final int SNAP_LEFT = 1;
        public static final int SNAP_RIGHT = 1 << 1;
        public static final int SNAP_TOP = 1 << 2;
        public static final int SNAP_BOTTOM = 1 << 3;

        public final Rect mBounds = new Rect();

        public int mTextureWidth = 0;
        public int mTextureHeight = 0;

        /**
         * Position and size of the scaled texture, in the same coordinate space as mBounds. Its
         * width is the texture width times mScale, truncated to int.
         */
        public final Rect mTextureRect = new Rect();

        public boolean mIsSnapEnabled = true;
        /**
         * Edges the texture is currently aligned to; setTextureRect rewrites it after every move.
         * The default left|top pins a new texture to the top-left corner.
         */
        public int mTextureSnap = SNAP_LEFT | SNAP_TOP;

        public int mScaleMode = SCALE_MODE_FILL_BOUNDS;
        public float mScale = 1;
        /**
         * True while mScale equals the fit or fill scale within floatEquals with 0.01f. While the
         * flag for the current mode is set, a resize recomputes the scale for that mode instead of
         * keeping the old zoom.
         */
        public boolean mIsFitToBoundsModeScale = true;
        public boolean mIsFillBoundsModeScale = true;
        public boolean mIsExtraScaleEnabled = false;
        /**
         * Multiplies the bounds-to-texture ratio to get the largest zoom when extra scale is
         * enabled; getMaxScale raises values below 1 to 1.
         */
        public float mExtraScaleFactor = 3;

        /**
         * In milliseconds; it is multiplied by 1,000,000 to get the animator end time in
         * System.nanoTime units.
         */
        public int mAnimationDuration = 250;

        public State() {

        }

        public State(State val) {
            assign(val);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Any field added to one side
         * must be added at the same position on the other, or every later value is misread.
         */
        private State(final Parcel src, final ClassLoader loader) {
            mBounds.set(
                    src.readInt(),
                    src.readInt(),
                    src.readInt(),
                    src.readInt());
            mTextureWidth = src.readInt();
            mTextureHeight = src.readInt();
            // Booleans travel as one byte, with any nonzero value read back as true.
            mIsSnapEnabled = (src.readByte() != 0);
            mTextureRect.set(
                    src.readInt(),
                    src.readInt(),
                    src.readInt(),
                    src.readInt());
            mTextureSnap = src.readInt();
            mScaleMode = src.readInt();
            mScale = src.readFloat();
            mIsFitToBoundsModeScale = (src.readByte() != 0);
            mIsFillBoundsModeScale = (src.readByte() != 0);
            mIsExtraScaleEnabled = (src.readByte() != 0);
            mExtraScaleFactor = src.readFloat();
            mAnimationDuration = src.readInt();
        }

        public State duplicate() {
            return new State(this);
        }

        public void assign(State val) {
            mBounds.set(val.mBounds);
            mTextureWidth = val.mTextureWidth;
            mTextureHeight = val.mTextureHeight;
            mIsSnapEnabled = val.mIsSnapEnabled;
            mTextureRect.set(val.mTextureRect);
            mTextureSnap = val.mTextureSnap;
            mScaleMode = val.mScaleMode;
            mScale = val.mScale;
            mIsFitToBoundsModeScale = val.mIsFitToBoundsModeScale;
            mIsFillBoundsModeScale = val.mIsFillBoundsModeScale;
            mIsExtraScaleEnabled = val.mIsExtraScaleEnabled;
            mExtraScaleFactor = val.mExtraScaleFactor;
            mAnimationDuration = val.mAnimationDuration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(mBounds.left);
            dest.writeInt(mBounds.top);
            dest.writeInt(mBounds.right);
            dest.writeInt(mBounds.bottom);
            dest.writeInt(mTextureWidth);
            dest.writeInt(mTextureHeight);
            dest.writeByte(mIsSnapEnabled ? (byte) 1 : 0);
            dest.writeInt(mTextureRect.left);
            dest.writeInt(mTextureRect.top);
            dest.writeInt(mTextureRect.right);
            dest.writeInt(mTextureRect.bottom);
            dest.writeInt(mTextureSnap);
            dest.writeInt(mScaleMode);
            dest.writeFloat(mScale);
            dest.writeByte(mIsFitToBoundsModeScale ? (byte) 1 : 0);
            dest.writeByte(mIsFillBoundsModeScale ? (byte) 1 : 0);
            dest.writeByte(mIsExtraScaleEnabled ? (byte) 1 : 0);
            dest.writeFloat(mExtraScaleFactor);
            dest.writeInt(mAnimationDuration);
        }

        @SuppressWarnings("unused")
        public static final ClassLoaderCreator<State> CREATOR = new ClassLoaderCreator<State>() {

            @Override
            public State createFromParcel(final Parcel source) {
                // Delegates to the two-argument form, using the class loader of the CREATOR's own
                // anonymous class.
                return createFromParcel(source, CREATOR.getClass().getClassLoader());
            }

            @Override
            public State createFromParcel(final Parcel source, final ClassLoader loader) {
                return new State(source, loader);
            }

            @Override
            public State[] newArray(final int size) {
                return new State[size];
            }
        };
    }

    private final State mState = new State();

    /**
     * Null when no animation runs. scroll, scale and scaleToSuggestedScale replace it, and
     * updateAnimation clears it when the animation reports it is finished.
     */
    private Animator mAnimator = null;

    public void setBounds(final Rect bounds) {
        // The Rect is only read, so the caller keeps ownership of it.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setBounds(final int left, final int top, final int right, final int bottom) {
        setBoundsAndTextureDimensions(left, top, right, bottom, mState.mTextureWidth, mState.mTextureHeight);
    }

    public void setTextureDimensions(final int width, final int height) {
        setBoundsAndTextureDimensions(mState.mBounds.left, mState.mBounds.top, mState.mBounds.right, mState.mBounds.bottom, width, height);
    }

    /**
     * Does nothing unless a bound or a texture dimension actually changes. Otherwise it stops any
     * animation, picks a new scale, and repositions the texture so it keeps its snapped edges or
     * its relative centre.
     */
    public void setBoundsAndTextureDimensions(final int boundsLeft, final int boundsTop, final int boundsRight, final int boundsBottom, final int textureWidth, final int textureHeight) {
        if ((mState.mBounds.left != boundsLeft) ||
                (mState.mBounds.top != boundsTop) ||
                (mState.mBounds.right != boundsRight) ||
                (mState.mBounds.bottom != boundsBottom) ||
                (mState.mTextureWidth != textureWidth) ||
                (mState.mTextureHeight != textureHeight)) {

            stopAnimation();

            // Taken from the old dimensions before they are overwritten. A texture that previously
            // had no size has no meaningful old centre to carry over, so that axis falls back to
            // the bounds centre.
            final boolean isTextureWidthValid = (mState.mTextureWidth > 0);
            final boolean isTextureHeightValid = (mState.mTextureHeight > 0);

            // Growth in texture width plus shrinkage in bounds width. For example, a texture going
            // from 800 to 1000 wide while the bounds go from 500 to 400 gives 200 + 100 = 300.
            // Half of this, scaled, is later added to the centre.
            final int dWidth = (textureWidth - mState.mTextureWidth) + (mState.mBounds.width() - (boundsRight - boundsLeft));
            final int dHeight = (textureHeight - mState.mTextureHeight) + (mState.mBounds.height() - (boundsBottom - boundsTop));

            mState.mBounds.set(boundsLeft, boundsTop, boundsRight, boundsBottom);
            mState.mTextureWidth = textureWidth;
            mState.mTextureHeight = textureHeight;

            // Update scale
            float curScale = mState.mScale;
            final float minScale = getMinScale();
            final float maxScale = getMaxScale();

            // While the scale still sits on the current mode's scale, it follows the new mode
            // scale. Otherwise the user's zoom is kept, only clamped into the new [min, max]
            // range.
            if (((mState.mScaleMode == SCALE_MODE_FIT_TO_BOUNDS) && mState.mIsFitToBoundsModeScale) ||
                    ((mState.mScaleMode == SCALE_MODE_FILL_BOUNDS) && mState.mIsFillBoundsModeScale)) {

                curScale = getScaleForCurrentScaleMode();

            } else if (mState.mScale < minScale) {
                curScale = minScale;
            } else if (mState.mScale > maxScale) {
                curScale = maxScale;
            }

            // Apply bounds
            if (mState.mIsSnapEnabled) {
                // Computed before scaleTo changes mState.mScale, because this ratio needs the old
                // scale.
                final float scaleDelta = curScale / mState.mScale;

                // Same focal-point correction as in scaleTo, using the new bounds centre. It
                // shifts the old texture centre so the content under the bounds centre stays there
                // after the scale change.
                final int compX = (int) ((mState.mBounds.centerX() - mState.mTextureRect.centerX()) * (1 - scaleDelta));
                final int compY = (int) ((mState.mBounds.centerY() - mState.mTextureRect.centerY()) * (1 - scaleDelta));

                final int cmpWidth = (int) (dWidth * curScale) / 2;
                final int cmpHeight = (int) (dHeight * curScale) / 2;

                int posX = mState.mBounds.centerX();
                int posY = mState.mBounds.centerY();

                // Copied before scaleTo runs, because scaleTo calls setTextureRect, which rewrites
                // mTextureSnap from the intermediate rect.
                final int snap = mState.mTextureSnap;
                if ((snap & State.SNAP_LEFT) != 0) {
                    // A huge centre makes getTextureRectForPosition clamp the left edge to its
                    // maximum, which pins the texture to bounds.left. The value is halved so that
                    // subtracting half the texture width can never overflow int; the MIN_VALUE / 2
                    // cases pin to the opposite edge the same way.
                    posX = Integer.MAX_VALUE / 2;
                } else if ((snap & State.SNAP_RIGHT) != 0) {
                    posX = Integer.MIN_VALUE / 2;
                } else if (isTextureWidthValid) {
                    posX = (mState.mTextureRect.centerX() + compX + cmpWidth);
                }

                if ((snap & State.SNAP_TOP) != 0) {
                    posY = Integer.MAX_VALUE / 2;
                } else if ((snap & State.SNAP_BOTTOM) != 0) {
                    posY = Integer.MIN_VALUE / 2;
                } else if (isTextureHeightValid) {
                    posY = (mState.mTextureRect.centerY() + compY + cmpHeight);
                }

                // Scales first so getTextureRectForPosition below uses the new scale. The (0, 0)
                // focal point only matters for the intermediate rect, which the next line
                // replaces.
                scaleTo(curScale, 0, 0);
                setTextureRect(getTextureRectForPosition(posX, posY));
            } else {
                // Without snapping, the texture is reset to the mode scale and centred in the
                // bounds, and any user zoom or scroll is dropped.
                scaleToSuggestedScale(false);
                setTextureRect(getTextureRectForPosition(mState.mBounds.centerX(), mState.mBounds.centerY()));
            }
        }
    }

    /**
     * Only affects later calls to setBoundsAndTextureDimensions; the current rect is not moved.
     */
    public void setIsSnapEnabled(final boolean isEnabled) {
        mState.mIsSnapEnabled = isEnabled;
    }

    public boolean isSnapEnabled() {
        return mState.mIsSnapEnabled;
    }

    public Rect getBoundsRect() {
        // Returns the live Rect, not a copy. Editing it changes the layout without going through
        // setBounds, so no rescale or reposition happens.
        return mState.mBounds;
    }

    public long getTextureDimensions() {
        // Width and height are packed into one long by DoubleInt.encode.
        return DoubleInt.encode(mState.mTextureWidth, mState.mTextureHeight);
    }

    public Rect getTextureRect() {
        return mState.mTextureRect;
    }

    /**
     * Returns how far the texture overhangs the bounds on each side. The left overhang is zero or
     * positive, and the right overhang is zero or negative. For bounds 0..1000 and a texture
     * -200..1300, the result is dLeft = 200 and dRight = -300, packed by DoubleInt.
     */
    public long getHorizontalScrollRange() {
        final int dLeft = Math.max(mState.mBounds.left - mState.mTextureRect.left, 0);
        final int dRight = Math.min(mState.mBounds.right - mState.mTextureRect.right, 0);
        return DoubleInt.encode(dLeft, dRight);
    }

    public long getVerticalScrollRange() {
        final int dTop = Math.max(mState.mBounds.top - mState.mTextureRect.top, 0);
        final int dBottom = Math.min(mState.mBounds.bottom - mState.mTextureRect.bottom, 0);
        return DoubleInt.encode(dTop, dBottom);
    }

    /**
     * Positive dx moves the texture right. That is only possible while its left edge stays at or left
     * of bounds.left. Negative dx needs the right edge at or beyond bounds.right. A zero delta
     * never blocks the other axis.
     */
    public boolean canScroll(final int dx, final int dy) {
        // Tests the rect as it would be after the move. With bounds.left 0 and texture left -100,
        // dx 60 gives left -40 and is allowed, while dx 150 gives 50 and is refused outright; the
        // method never offers a partial scroll.
        final int left = (mState.mTextureRect.left + dx);
        final int top = (mState.mTextureRect.top + dy);
        final int right = (mState.mTextureRect.right + dx);
        final int bottom = (mState.mTextureRect.bottom + dy);

        final boolean canScrollX;
        if (dx > 0) {
            canScrollX = (left <= mState.mBounds.left);
        } else if (dx != 0) {
            canScrollX = (right >= mState.mBounds.right);
        } else {
            canScrollX = true;
        }

        final boolean canScrollY;
        if (dy > 0) {
            canScrollY = (top <= mState.mBounds.top);
        } else if (dy != 0) {
            canScrollY = (bottom >= mState.mBounds.bottom);
        } else {
            canScrollY = true;
        }

        // Both axes must allow the move.
        return (canScrollX & canScrollY);
    }

    public void scroll(final int dx, final int dy, final boolean withAnimation) {
        // Any running animation is dropped first, so a new gesture never competes with an older
        // one.
        stopAnimation();
        if ((dx != 0) || (dy != 0)) {
            if (withAnimation) {
                final long startTime = System.nanoTime();
                // The multiplication is done in long, so long durations do not overflow int.
                final long endTime = (startTime + mState.mAnimationDuration * 1000000L);
                // The animator stores the start centre and total distance. Each frame it moves to
                // an absolute target rather than adding steps, so skipped frames cause no drift.
                mAnimator = new ScrollAnimator(mState.mTextureRect.centerX(), mState.mTextureRect.centerY(), dx, dy, startTime, endTime);
                // Called once immediately so the first step is applied without waiting for the
                // next updateAnimation call.
                mAnimator.animate();
            } else {
                scrollTextureBy(dx, dy);
            }
        }
    }

    /**
     * Zooms around the point (x, y), which keeps its on-screen position. The requested scale is
     * clamped to [getMinScale, getMaxScale] by scaleTo, so out-of-range values are accepted.
     */
    public void scale(final float scale, final int x, final int y, final boolean withAnimation) {
        stopAnimation();
        if (!CommonUtils.floatEquals(mState.mScale, scale, Float.NaN)) {
            if (withAnimation) {
                final long startTime = System.nanoTime();
                final long endTime = (startTime + mState.mAnimationDuration * 1000000L);
                // ScaleAnimator receives the start scale and a delta, not an end scale.
                mAnimator = new ScaleAnimator(mState.mScale, scale - mState.mScale, x, y, startTime, endTime);
                mAnimator.animate();
            } else {
                scaleTo(scale, x, y);
            }
        }
    }

    /**
     * Rescaling happens only if the current zoom falls outside the new limits, for example when
     * extra zoom is turned off while zoomed past the fill scale. In that case it jumps or
     * animates, depending on applyChanges, to the current mode's scale, not merely to the nearest
     * limit.
     */
    public void setExtraScaleEnabled(final boolean isEnabled, final boolean applyChanges) {
        if (mState.mIsExtraScaleEnabled != isEnabled) {
            mState.mIsExtraScaleEnabled = isEnabled;
            if ((mState.mScale < getMinScale()) || (mState.mScale > getMaxScale())) {
                scaleToSuggestedScale(applyChanges);
            }
        }
    }

    public boolean isExtraScaleEnabled() {
        return mState.mIsExtraScaleEnabled;
    }

    public void setExtraScaleFactor(final float factor, final boolean applyChanges) {
        if (!CommonUtils.floatEquals(mState.mExtraScaleFactor, factor, Float.NaN)) {
            mState.mExtraScaleFactor = factor;
            // Changing the factor cannot move the limits while extra scale is off, so no rescale
            // is attempted then.
            if (mState.mIsExtraScaleEnabled && ((mState.mScale < getMinScale()) || (mState.mScale > getMaxScale()))) {
                scaleToSuggestedScale(applyChanges);
            }
        }
    }

    public float getExtraScaleFactor() {
        return mState.mExtraScaleFactor;
    }

    public void setAnimationDuration(final int duration) {
        if (mState.mAnimationDuration != duration) {
            mState.mAnimationDuration = duration;
        }
    }

    public int getAnimationDuration() {
        return mState.mAnimationDuration;
    }

    /**
     * Swaps fit and fill modes. An unknown mode is left unchanged, and the possibly new mode is
     * returned.
     */
    public int toggleScaleMode(final boolean applyChanges) {
        switch (mState.mScaleMode) {
            case SCALE_MODE_FIT_TO_BOUNDS:
                setScaleMode(SCALE_MODE_FILL_BOUNDS, false, applyChanges);
                break;
            case SCALE_MODE_FILL_BOUNDS:
                setScaleMode(SCALE_MODE_FIT_TO_BOUNDS, false, applyChanges);
                break;
            default:
                break;
        }
        return mState.mScaleMode;
    }

    /**
     * forceUpdate reapplies the mode scale even when the mode is unchanged, for example to undo a
     * manual zoom.
     */
    public void setScaleMode(final int mode, final boolean forceUpdate, final boolean applyChanges) {
        if ((mState.mScaleMode != mode) || forceUpdate) {
            mState.mScaleMode = mode;
            scaleToSuggestedScale(applyChanges);
        }
    }

    public float getScale() {
        return mState.mScale;
    }

    public int getScaleMode() {
        return mState.mScaleMode;
    }

    /**
     * Converts a relative move into an absolute target centre; getTextureRectForPosition then
     * clamps it.
     */
    private void scrollTextureBy(final int dx, final int dy) {
        if ((dx != 0) || (dy != 0)) {
            scrollTextureTo(mState.mTextureRect.centerX() + dx, mState.mTextureRect.centerY() + dy);
        }
    }

    private void scrollTextureTo(final int x, final int y) {
        if ((mState.mTextureRect.centerX() != x) || (mState.mTextureRect.centerY() != y)) {
            setTextureRect(getTextureRectForPosition(x, y));
        }
    }

    /**
     * Treats (x, y) as the desired texture centre and clamps it. With bounds 0..1000 and a scaled
     * width of 1500, the left edge may range over [-500, 0], so no gap appears. With a width of
     * 600, min and max are both 200, so the texture is centred and horizontal scrolling has no
     * effect.
     */
    private Rect getTextureRectForPosition(final int x, final int y) {

        // Truncates to int, so the rect can be up to one pixel smaller than the exact scaled size.
        final int textureScaledWidth = (int) (mState.mTextureWidth * mState.mScale);
        final int textureScaledHeight = (int) (mState.mTextureHeight * mState.mScale);

        final int minZoneCenterX = (mState.mBounds.left + mState.mBounds.width() / 2 - textureScaledWidth / 2);
        final int minZoneCenterY = (mState.mBounds.top + mState.mBounds.height() / 2 - textureScaledHeight / 2);

        final int minZoneLeft = (mState.mBounds.width() >= textureScaledWidth) ? minZoneCenterX : (mState.mBounds.right - textureScaledWidth);
        final int maxZoneLeft = (mState.mBounds.width() >= textureScaledWidth) ? minZoneCenterX : mState.mBounds.left;
        final int minZoneTop = (mState.mBounds.height() >= textureScaledHeight) ? minZoneCenterY : (mState.mBounds.bottom - textureScaledHeight);
        final int maxZoneTop = (mState.mBounds.height() >= textureScaledHeight) ? minZoneCenterY : mState.mBounds.top;

        final int textureLeft = (x - textureScaledWidth / 2);
        final int textureTop = (y - textureScaledHeight / 2);
        final int targetLeft = (textureLeft < minZoneLeft) ?
                minZoneLeft :
                (textureLeft > maxZoneLeft) ?
                        maxZoneLeft :
                        textureLeft;
        final int targetTop = (textureTop < minZoneTop) ?
                minZoneTop :
                (textureTop > maxZoneTop) ?
                        maxZoneTop :
                        textureTop;
        final int targetRight = (targetLeft + textureScaledWidth);
        final int targetBottom = (targetTop + textureScaledHeight);

        return new Rect(targetLeft, targetTop, targetRight, targetBottom);
    }

    private void setTextureRect(final Rect rect) {
        setTextureRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Besides storing the rect, it always recomputes the snap flags, even when the rect is
     * unchanged.
     */
    private void setTextureRect(final int left, final int top, final int right, final int bottom) {
        if ((mState.mTextureRect.left != left) ||
                (mState.mTextureRect.top != top) ||
                (mState.mTextureRect.right != right) ||
                (mState.mTextureRect.bottom != bottom)) {

            mState.mTextureRect.set(left, top, right, bottom);
        }

        // An empty layout gets the default top-left snap, so the first real size starts from that
        // corner.
        if (mState.mBounds.isEmpty() && mState.mTextureRect.isEmpty()) {
            mState.mTextureSnap = (State.SNAP_LEFT | State.SNAP_TOP);
        } else {
            int snap = 0;

            // An edge counts as snapped if it lies inside the bounds or overhangs by at most 5% of
            // the bounds size. For a width of 1000 the threshold is 50, so a left edge at -30 is
            // snapped and one at -60 is not.
            final int threshold_X = mState.mBounds.width() / 20;
            final int threshold_Y = mState.mBounds.height() / 20;

            if (mState.mTextureRect.left >= (mState.mBounds.left - threshold_X)) {
                snap |= State.SNAP_LEFT;
            }

            if (mState.mTextureRect.right <= (mState.mBounds.right + threshold_X)) {
                snap |= State.SNAP_RIGHT;
            }

            if (mState.mTextureRect.top >= (mState.mBounds.top - threshold_Y)) {
                snap |= State.SNAP_TOP;
            }

            if (mState.mTextureRect.bottom <= (mState.mBounds.bottom + threshold_Y)) {
                snap |= State.SNAP_BOTTOM;
            }

            // Keeps only previously held flags that are still true. A centred small texture, which
            // qualifies for both left and right, therefore keeps whichever flag it had before.
            mState.mTextureSnap &= snap;

            // If the texture lost its horizontal snap, it adopts a new one, preferring left over
            // right. The vertical block below does the same with top over bottom.
            if (((mState.mTextureSnap & State.SNAP_LEFT) == 0) &&
                    ((mState.mTextureSnap & State.SNAP_RIGHT) == 0)) {

                if ((snap & State.SNAP_LEFT) != 0) {
                    mState.mTextureSnap |= State.SNAP_LEFT;
                } else if ((snap & State.SNAP_RIGHT) != 0) {
                    mState.mTextureSnap |= State.SNAP_RIGHT;
                }
            }

            if (((mState.mTextureSnap & State.SNAP_TOP) == 0) &&
                    ((mState.mTextureSnap & State.SNAP_BOTTOM) == 0)) {

                if ((snap & State.SNAP_TOP) != 0) {
                    mState.mTextureSnap |= State.SNAP_TOP;
                } else if ((snap & State.SNAP_BOTTOM) != 0) {
                    mState.mTextureSnap |= State.SNAP_BOTTOM;
                }
            }
        }
    }

    /**
     * Ratio of bounds to texture size on each axis, with 1 used for a zero dimension. For bounds
     * 1000x500 and a texture 2000x2000, kW is 0.5 and kH is 0.25, so fit gives 0.25 and fill gives
     * 0.5.
     */
    private float getScaleForScaleMode(final int scaleMode) {
        final float kW = (mState.mTextureWidth > 0) ?
                ((float) mState.mBounds.width() / mState.mTextureWidth) :
                1;
        final float kH = (mState.mTextureHeight > 0) ?
                ((float) mState.mBounds.height() / mState.mTextureHeight) :
                1;

        float scale = 1;

        switch (scaleMode) {
            case SCALE_MODE_FIT_TO_BOUNDS:
                scale = Math.min(kW, kH);
                break;

            case SCALE_MODE_FILL_BOUNDS:
                scale = Math.max(kW, kH);
                break;

            default:
                Assert.ASSERT();
                break;
        }

        return scale;
    }

    private float getScaleForCurrentScaleMode() {
        return getScaleForScaleMode(mState.mScaleMode);
    }

    /**
     * The fit scale is the lower limit. Because min(kW, kH) <= max(kW, kH) and getMaxScale is at
     * least the fill scale, the minimum never exceeds the maximum.
     */
    private float getMinScale() {
        return getScaleForScaleMode(SCALE_MODE_FIT_TO_BOUNDS);
    }

    /**
     * The upper limit is at least 1 and at least the fill scale. With extra scale on, factor 3,
     * bounds 1000x500 and a texture 2000x2000, kW is 1.5 and kH is 0.75, so the limit is 1.5.
     */
    private float getMaxScale() {
        float maxScale = 1.0f;
        if (mState.mIsExtraScaleEnabled) {
            final float factor = Math.max(mState.mExtraScaleFactor, 1.0f);
            final float kW = (mState.mTextureWidth > 0) ?
                    ((mState.mBounds.width() * factor) / mState.mTextureWidth) :
                    1.0f;
            final float kH = (mState.mTextureHeight > 0) ?
                    ((mState.mBounds.height() * factor) / mState.mTextureHeight) :
                    1.0f;
            maxScale = Math.max(maxScale, Math.max(kW, kH));
        }

        return Math.max(getScaleForScaleMode(SCALE_MODE_FILL_BOUNDS), maxScale);
    }

    /**
     * Moves to the current mode's scale around the bounds centre, animated or at once.
     */
    private void scaleToSuggestedScale(final boolean withAnimation) {
        final int posX = mState.mBounds.centerX();
        final int posY = mState.mBounds.centerY();

        stopAnimation();
        if (withAnimation) {
            final long startTime = System.nanoTime();
            final long endTime = (startTime + mState.mAnimationDuration * 1000000L);
            mAnimator = new ScaleAnimator(mState.mScale, getScaleForCurrentScaleMode() - mState.mScale, posX, posY, startTime, endTime);
            mAnimator.animate();
        } else {
            scaleTo(getScaleForCurrentScaleMode(), posX, posY);
        }
    }

    /**
     * Keeps the point (x, y) fixed while zooming. With the centre at 500, x = 0 and the scale
     * going from 1 to 2, kW is 2 and dX is (0 - 500) * (1 - 2) = 500, so the centre moves to 1000
     * and content at x = 0 stays there. The result is then clamped into the bounds.
     */
    private void scaleTo(final float scale, final int x, final int y) {
        final float val = MathUtils.clamp(scale, getMinScale(), getMaxScale());
        if (!CommonUtils.floatEquals(mState.mScale, val, Float.NaN)) {
            final int centerX = mState.mTextureRect.centerX();
            final int centerY = mState.mTextureRect.centerY();

            final float kW = (val / mState.mScale);
            final int dX = (int) ((x - centerX) * (1 - kW));
            final int dY = (int) ((y - centerY) * (1 - kW));

            mState.mScale = val;
            // Updated on every scale change, so a manual zoom off the mode scale stops later
            // resizes from snapping back to it.
            mState.mIsFitToBoundsModeScale = CommonUtils.floatEquals(mState.mScale, getScaleForScaleMode(SCALE_MODE_FIT_TO_BOUNDS), 0.01f);
            mState.mIsFillBoundsModeScale = CommonUtils.floatEquals(mState.mScale, getScaleForScaleMode(SCALE_MODE_FILL_BOUNDS), 0.01f);
            setTextureRect(getTextureRectForPosition(centerX + dX, centerY + dY));
        }
    }

    /**
     * Only drops the animator; scale and position stay where the last frame left them.
     */
    public void stopAnimation() {
        mAnimator = null;
    }

    /**
     * Meant to be polled once per frame by the caller. It returns true while another frame is
     * needed, and clears the animator once animate reports completion.
     */
    public boolean updateAnimation() {
        if ((mAnimator != null) && mAnimator.animate()) {
            return true;
        }

        mAnimator = null;
        return false;
    }

    public boolean isAnimationActive() {
        return (mAnimator != null);
    }

    /**
     * Returns a copy, so later layout changes do not alter the stored state.
     */
    public Parcelable storeState() {
        return new State(mState);
    }

    /**
     * The argument must be an object returned by storeState; any other Parcelable fails the cast
     * with a ClassCastException.
     */
    public void restoreState(final Parcelable val) {
        final State s = (State) val;
        mState.assign(s);
    }

    private class ScaleAnimator implements Animator {
        private final float mStartScale;
        private final float mScaleDelta;
        private final int mX;
        private final int mY;
        private final long mStartTime;
        private final long mEndTime;

        public ScaleAnimator(final float startScale, final float scaleDelta, final int x, final int y, final long startTime, final long endTime) {
            mStartScale = startScale;
            mScaleDelta = scaleDelta;
            mX = x;
            mY = y;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        @Override
        public boolean animate() {
            // The limits are re-read every frame instead of being captured at start.
            final float minScale = getMinScale();
            final float maxScale = getMaxScale();

            // A non-positive duration gives dt = 1, so the animation lands on its final value in a
            // single frame.
            final long limitTime = (mEndTime > mStartTime) ? (mEndTime - mStartTime) : 0;
            // Elapsed time as a fraction of the duration, capped at 1. With a duration of 250 ms,
            // 125 ms elapsed gives dt 0.5 and kT 0.25.
            final float dt = (limitTime > 0) ? Math.min((System.nanoTime() - mStartTime) / (float) limitTime, 1) : 1;
            final float kT = SCALE_INTERPOLATOR.getInterpolation(dt);
            final float scale = MathUtils.clamp(MathUtils.lerp(mStartScale, mScaleDelta, kT), minScale, maxScale);
            scaleTo(scale, mX, mY);
            // Returns false on the frame that reaches dt = 1, after the final scale has already
            // been applied.
            return (dt < 1.0f) && (dt >= 0.0f);
        }
    }

    private class ScrollAnimator implements Animator {
        private final int mStartX;
        private final int mStartY;
        private final float mDistanceX;
        private final float mDistanceY;
        private final long mStartTime;
        private final long mEndTime;

        public ScrollAnimator(final int startX, final int startY, final float distanceX, final float distanceY, final long startTime, final long endTime) {
            mStartX = startX;
            mStartY = startY;
            mDistanceX = distanceX;
            mDistanceY = distanceY;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        @Override
        public boolean animate() {
            final long limitTime = (mEndTime > mStartTime) ? (mEndTime - mStartTime) : 0;
            final float dt = (limitTime > 0) ? Math.min((System.nanoTime() - mStartTime) / (float) limitTime, 1) : 1;
            final float kT = SCROLL_INTERPOLATOR.getInterpolation(dt);
            // Positions are truncated to int after interpolation. With the decelerating curve at
            // dt 0.5, kT is 0.75.
            final int x = (int) MathUtils.lerp(mStartX, mDistanceX, kT);
            final int y = (int) MathUtils.lerp(mStartY, mDistanceY, kT);
            scrollTextureTo(x, y);
            return (dt < 1.0f) && (dt >= 0.0f);
        }
    }
}
