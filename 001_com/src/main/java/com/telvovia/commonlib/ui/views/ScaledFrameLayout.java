/*
 * Scales the fixed sizes, margins, padding and text sizes of all descendants by the ratio between
 * this layout's size and its parent's size. A scale factor pulls that ratio towards 1.0. Each
 * view's values are recorded the first time it is scaled and are always scaled from that record,
 * so repeated scaling does not compound. Rescaling runs when a child is added, when the size
 * changes and when the scale factor is set. When it runs, the layout measures and lays itself out
 * again within its current bounds. The scale factor is kept in the saved instance state.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.SparseArrayWithLongKey;

@SuppressWarnings({"unused", "SameParameterValue"})
public class ScaledFrameLayout extends FrameLayout {

    // doScale returns before recursing for views of this type, so a marked view and its whole
    // subtree keep their sizes.
    public interface Unscalable {
        // Marker
    }

    // The recorded values of each view, keyed by the view's hashCode and filled once per key.
    private final SparseArrayWithLongKey<ViewLayoutParams> mOriginalLayoutParams = new SparseArrayWithLongKey<>();
    // The last scale applied to the children; NaN before the first successful scale.
    private float mScale = Float.NaN;
    // Lies in [0, 1]. At 0 the plain fitting scale is used, and at 1 the scale is always 1.0, so
    // nothing shrinks.
    private float mScaleFactor = 1.0f;

    public ScaledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledFrameLayout(Context context) {
        super(context);
        init();
    }

    public ScaledFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mScaleAndLayoutRunnable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.mScaleFactor = mScaleFactor;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mScaleFactor = savedState.mScaleFactor;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // Scales now with the current sizes, then once more from a post after the queued messages have
    // run. If the scale has not changed by then, scale() returns false and no relayout happens.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        mScaleAndLayoutRunnable.run();
        post(mScaleAndLayoutRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScaleAndLayoutRunnable.run();
        post(mScaleAndLayoutRunnable);
    }

    // The params are applied only when Assert.ASSERT passes for neither dimension being
    // WRAP_CONTENT. The scale is computed from this layout's own size, so that size must not come
    // from the children it scales.
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (Assert.ASSERT(params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
            super.setLayoutParams(params);
        }
    }

    public void setScaleFactor(final float scaleFactor) {
        // The value is clamped to [0, 1] and applied right away.
        final float value = Math.min(Math.max(scaleFactor, 0), 1.0f);
        // An unchanged value does nothing. A new value rescales the children at once and then asks
        // the parent for a layout pass.
        if (mScaleFactor != value) {
            mScaleFactor = value;
            mScaleAndLayoutRunnable.run();
            requestLayout();
        }
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    // Example: a 540x960 layout in a 1080x1920 parent gives a fitting scale of 0.5. A factor of
    // 0.5 then gives 0.5 + 0.5 * 0.5 = 0.75. A layout larger than its parent is capped at 1.0. The
    // result is NaN when the parent is not a ViewGroup or any of the four sizes is zero.
    private float calcScale() {
        final ViewParent parentView = getParent();
        if (parentView instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) parentView;
            final int width = getWidth();
            final int height = getHeight();
            final int parentWidth = parent.getWidth();
            final int parentHeight = parent.getHeight();
            if (width > 0 && height > 0 && parentWidth > 0 && parentHeight > 0) {
                final float scaleW = (float) width / (float) parentWidth;
                final float scaleH = (float) height / (float) parentHeight;
                final float minScale = Math.min(scaleW, scaleH);
                // The scale factor moves the fitting scale towards 1.0
                return Math.min(minScale + (1.0f - minScale) * mScaleFactor, 1.0f);
            }
        }
        return Float.NaN;
    }

    // Only when the scale changed does it measure exactly at the current size and lay out within
    // the current bounds, so the children use the new params without waiting for the parent's
    // pass.
    private void scaleAndLayout() {
        if (scale()) {
            final int width = getWidth();
            final int height = getHeight();
            final int left = getLeft();
            final int top = getTop();
            int right = getRight();
            int bottom = getBottom();
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(left, top, right, bottom);
        }
    }

    private boolean scale() {
        final float scale = calcScale();
        // Changes smaller than 0.0001 count as equal, so 0.75 followed by 0.75005 does not rescale
        // or relayout.
        if (Float.isNaN(scale) || CommonUtils.floatEquals(mScale, scale, 0.0001f)) {
            return false;
        }
        mScale = scale;
        for (int i = 0; i < getChildCount(); ++i) {
            doScale(getChildAt(i), scale);
        }
        return true;
    }

    // Each value is scaled from the view's recorded original, never from its current value.
    // Example: an original width of 200 at scale 0.75 becomes 150. Only fixed sizes are scaled, so
    // MATCH_PARENT and WRAP_CONTENT stay as they are. Margins are scaled only for
    // MarginLayoutParams, and text size is set in pixels.
    private void doScale(View v, float scale) {
        if (v instanceof Unscalable) {
            return;
        }
        ViewLayoutParams viewLp = mOriginalLayoutParams.get(v.hashCode());
        if (viewLp == null) {
            viewLp = updateViewLayoutParams(v);
        }
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT
                    && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = Math.round(viewLp.mWidth * scale);
            }
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT
                    && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = Math.round(viewLp.mHeight * scale);
            }
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                m.leftMargin = Math.round(viewLp.mMarginLeft * scale);
                m.rightMargin = Math.round(viewLp.mMarginRight * scale);
                m.topMargin = Math.round(viewLp.mMarginTop * scale);
                m.bottomMargin = Math.round(viewLp.mMarginBottom * scale);
            }
            v.setLayoutParams(lp);
        }
        v.setPadding(Math.round(viewLp.mPaddingLeft * scale),
                Math.round(viewLp.mPaddingTop * scale),
                Math.round(viewLp.mPaddingRight * scale),
                Math.round(viewLp.mPaddingBottom * scale));

        if (v instanceof TextView) {
            final TextView textView = (TextView) v;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewLp.mTextSize * scale);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                doScale(vg.getChildAt(i), scale);
            }
        }
    }

    // Records the view's current values as the originals for later scaling. getTextSize returns
    // pixels, which matches the COMPLEX_UNIT_PX unit used in doScale. A view without layout params
    // keeps the MATCH_PARENT defaults, and its size branch in doScale is skipped.
    private ViewLayoutParams updateViewLayoutParams(View v) {
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        final ViewLayoutParams viewLp = new ViewLayoutParams();
        if (lp != null) {
            viewLp.mWidth = lp.width;
            viewLp.mHeight = lp.height;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                viewLp.mMarginLeft = m.leftMargin;
                viewLp.mMarginTop = m.topMargin;
                viewLp.mMarginRight = m.rightMargin;
                viewLp.mMarginBottom = m.bottomMargin;
            }
        }
        viewLp.mPaddingLeft = v.getPaddingLeft();
        viewLp.mPaddingTop = v.getPaddingTop();
        viewLp.mPaddingRight = v.getPaddingRight();
        viewLp.mPaddingBottom = v.getPaddingBottom();
        if (v instanceof TextView) {
            final TextView textView = (TextView) v;
            viewLp.mTextSize = textView.getTextSize();
        }
        mOriginalLayoutParams.put(v.hashCode(), viewLp);
        return viewLp;
    }

    private static class ViewLayoutParams {
        public int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        public int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        public int mMarginLeft = 0;
        public int mMarginTop = 0;
        public int mMarginRight = 0;
        public int mMarginBottom = 0;
        public int mPaddingLeft = 0;
        public int mPaddingTop = 0;
        public int mPaddingRight = 0;
        public int mPaddingBottom = 0;
        public float mTextSize = 0f;
    }

    private final Runnable mScaleAndLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            scaleAndLayout();
        }
    };

    // Saves only the scale factor next to the parent state. On restore the factor is set without
    // rescaling, so it first takes effect on the next size change, added child or call to
    // setScaleFactor.
    private static class SavedState extends AbsViewSavedState {
        private float mScaleFactor = Float.NaN;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            mScaleFactor = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(mScaleFactor);
        }

        /**
         * The ClassLoader variant lets the parent state be read with the class loader supplied by
         * the caller; the plain variant passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
