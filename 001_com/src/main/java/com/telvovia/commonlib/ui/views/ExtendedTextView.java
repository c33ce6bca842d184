/*
 * Extends TextView with behaviour set from XML: blocking horizontal scrolling, an optional
 * scrolling movement method, a font loaded from a path, and compound drawables auto-scaled to the
 * text size. Each constructor hands the styled attributes to init, which stores them and applies
 * them; later setters change the same fields and re-run the matching step. Drawable sizing goes
 * through updateDrawablesBounds, which runs from init, setTextSize, setCompoundDrawables and the
 * two drawable setters. Typeface changes go through applyTypeface, which mIsApplyingTypeface
 * guards against re-entry from setTypeface. Animatable compound drawables start on attach and stop
 * on detach or replacement.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.FontUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.TextUtils;

/*
    ExtendedTextView extends TextView to add the following possibilities:
        - it's possible to disallow horizontal scrolling
        - extended font features support

 */

public class ExtendedTextView extends TextView {

    /**
     * One instance shared by init and setScrollingEnabled, which compares the current movement
     * method against it by identity. Field initializers run only after the TextView constructor
     * returns, so any overridden method that constructor invokes sees this as null and the flags
     * below at their Java defaults.
     */
    private final ScrollingMovementMethod mScrollingMovementMethod = new ScrollingMovementMethod();

    /**
     * Read by canScrollHorizontally on every call, so changing it needs no refresh.
     */
    private boolean mDisallowHorizontalScroll = false;

    /**
     * Null or empty means the default typeface in the current style; otherwise FontUtils applies
     * the font from this path.
     */
    private String mFontFamilyPath = null;

    /**
     * The true default is replaced in init by the attribute value, whose default is false.
     * Auto-scaling therefore stays off unless the layout or setDrawablesAutoScaleEnabled turns it
     * on.
     */
    private boolean mIsDrawablesAutoScaleEnabled = true;
    /**
     * Subtracted from getTextSize(), which is in pixels, to get the drawable height; e.g. text
     * size 48 with padding 8 gives drawables 40 tall.
     */
    private int mDrawablesExtraPadding = 0;

    /**
     * Records whether this view asked for mScrollingMovementMethod; see setScrollingEnabled.
     */
    private boolean mIsScrollingEnabled = false;

    /**
     * Lets setCompoundDrawables restart animations only while the view is in a window.
     */
    private boolean mIsAttached = false;

    /**
     * True for the duration of applyTypeface, so the setTypeface override does not call
     * applyTypeface again.
     */
    private boolean mIsApplyingTypeface = false;

    /*
     * Constructor
     */

    public ExtendedTextView(final Context context) {
        super(context);
        init(null);
    }

    public ExtendedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /*
     * Base
     */

    private void init(final AttributeSet attrs) {

        // Resource extractors
        final Context context = getContext();
        // The boolean and dimension readers take an explicit default (false or 0) for attributes
        // the layout does not set.
        final boolean disallowHScroll = ResourcesUtils.getBooleanFromAttributes(context, attrs, R.styleable.ExtendedTextView, R.styleable.ExtendedTextView_disallowHorizontalScroll, false);
        final String fontFamilyPath = ResourcesUtils.getStringFromAttributes(context, attrs, R.styleable.ExtendedTextView, R.styleable.ExtendedTextView_fontFamilyPath);
        final boolean isDrawableAutoScale = ResourcesUtils.getBooleanFromAttributes(context, attrs, R.styleable.ExtendedTextView, R.styleable.ExtendedTextView_drawablesAutoScale, false);
        final int drawablesExtraPadding = ResourcesUtils.getDimensionFromAttributes(context, attrs, R.styleable.ExtendedTextView, R.styleable.ExtendedTextView_drawablesExtraPadding, 0);
        final boolean isScrollingEnabled = ResourcesUtils.getBooleanFromAttributes(context, attrs, R.styleable.ExtendedTextView, R.styleable.ExtendedTextView_scrolling, false);

        // Setup values

        mDisallowHorizontalScroll = disallowHScroll;
        mFontFamilyPath = fontFamilyPath;
        mIsDrawablesAutoScaleEnabled = isDrawableAutoScale;
        mDrawablesExtraPadding = drawablesExtraPadding;
        mIsScrollingEnabled = isScrollingEnabled;

        // Apply attributes

        applyTypeface();

        // Installed only when requested; otherwise the movement method is left as TextView set it.
        if (mIsScrollingEnabled) {
            setMovementMethod(mScrollingMovementMethod);
        }

        // Runs last, so drawables and text size already set by the TextView constructor are in
        // place when scaling happens.
        updateDrawablesBounds();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        // Animations run only while attached; onDetachedFromWindow stops them again.
        startDrawablesAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        stopDrawablesAnimation();
    }

    /*
     * Text
     */

    public void setText(final CharSequence text, final boolean ignoreEquals) {
        // With ignoreEquals false the text is always set. With true, super.setText is skipped when
        // TextUtils.equals finds the current text equal to the given one, avoiding a redundant
        // update.
        if (!ignoreEquals || !TextUtils.equals(getText(), TextUtils.notNull(text))) {
            super.setText(text);
        }
    }

    /*
     * Text size
     */

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        // Drawable height follows the text size, so each size change rescales them;
        // setTextAppearance(int, boolean) also reaches this when restoring the size.
        updateDrawablesBounds();
    }

    /*
     * Background
     */

    public void setBackground(final int resId, final boolean retainPadding) {
        // Setting a background that has its own padding replaces the view's padding, so the four
        // values are captured first and written back afterwards.
        if (retainPadding) {
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int paddingRight = getPaddingRight();
            final int paddingBottom = getPaddingBottom();

            setBackgroundResource(resId);

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        } else {
            setBackgroundResource(resId);
        }
    }

    public void setBackground(final Drawable background, final boolean retainPadding) {
        if (retainPadding) {
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int paddingRight = getPaddingRight();
            final int paddingBottom = getPaddingBottom();

            // The one-argument setBackground is View's method, not this overload, and exists only
            // from API 16; older versions use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }
        }
    }

    /*
     * Compound drawables
     */

    @Override
    public void setCompoundDrawables(final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
        // getCompoundDrawables still returns the outgoing drawables here, so their animations stop
        // before they are replaced.
        stopDrawablesAnimation();
        super.setCompoundDrawables(left, top, right, bottom);
        // With auto-scale on, the new drawables are resized. TextView's
        // setCompoundDrawablesWithIntrinsicBounds also ends in this override, so intrinsic bounds
        // get replaced too.
        updateDrawablesBounds();
        // Not started while detached; onAttachedToWindow starts them later.
        if (mIsAttached) {
            startDrawablesAnimation();
        }
    }

    /*
     * Scrolling
     */

    @Override
    public boolean canScrollHorizontally(final int direction) {
        // Reporting false makes any caller that asks, such as a parent deciding which view takes a
        // horizontal drag, treat this view as unable to scroll sideways.
        if (mDisallowHorizontalScroll) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    /*
     * Appearance
     */

    public void setTextAppearance(final int resId, final boolean saveCurrentTextSize) {
        // Captured in pixels before the appearance can change it, then restored with
        // COMPLEX_UNIT_PX so the size is exact. The restore goes through the setTextSize override
        // and rescales the drawables.
        final float textSize = getTextSize();
        setTextAppearance(resId);
        if (saveCurrentTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void setTextAppearance(final int resId) {
        // The int-only setTextAppearance exists only from API 23; earlier versions use the Context
        // overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            super.setTextAppearance(resId);
        } else {
            super.setTextAppearance(getContext(), resId);
        }
        // A text appearance can carry its own typeface, so the path font is re-applied on top of
        // it.
        if (TextUtils.isEmpty(mFontFamilyPath) == false) {
            applyTypeface();
        }
    }

    @Override
    public void setTextAppearance(final Context context, final int resId) {
        super.setTextAppearance(context, resId);
        if (TextUtils.isEmpty(mFontFamilyPath) == false) {
            applyTypeface();
        }
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);

        // Check if it's styling to the code inside applyTypeface method to avoid cycling
        if (mIsApplyingTypeface == false && TextUtils.isEmpty(mFontFamilyPath) == false) {
            // With a font path set, a typeface set from outside is replaced at once by the path
            // font, so callers must clear the path to use another typeface.
            applyTypeface();
        }
    }

    /*
     * Font
     */

    public void setFontFamilyPath(final String fontFamilyPath) {
        // Re-applies only on an actual change; null or empty restores the default typeface in its
        // current style.
        if (TextUtils.equals(mFontFamilyPath, fontFamilyPath) == false) {
            mFontFamilyPath = fontFamilyPath;
            applyTypeface();
        }
    }

    public String getFontFamilyPath() {
        return mFontFamilyPath;
    }

    // Update font from resources if it's needed
    public void applyTypeface() {
        // Skipped in edit mode (the layout editor preview), and skipped while already running, so
        // nested setTypeface calls end here.
        if (false == isInEditMode() && mIsApplyingTypeface == false) {
            mIsApplyingTypeface = true;

            if (TextUtils.isEmpty(mFontFamilyPath) == false) {
                FontUtils.applyTypeface(this, mFontFamilyPath);

            } else {
                // Keeps bold or italic: e.g. a current BOLD typeface becomes
                // Typeface.defaultFromStyle(BOLD), and with no typeface NORMAL is used. This
                // setTypeface call sees the flag set and does not recurse.
                setTypeface(Typeface.defaultFromStyle(getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL));
            }

            mIsApplyingTypeface = false;
        }
    }

    /*
     * Utility drawable's extensions
     */

    public void setDrawablesAutoScaleEnabled(boolean isDrawablesAutoScaleEnabled) {
        // Turning it off leaves the drawables at their last scaled bounds; nothing restores their
        // intrinsic size.
        if (mIsDrawablesAutoScaleEnabled != isDrawablesAutoScaleEnabled) {
            mIsDrawablesAutoScaleEnabled = isDrawablesAutoScaleEnabled;
            updateDrawablesBounds();
        }
    }

    public void setDrawablesExtraPadding(int drawablesExtraPadding) {
        if (mDrawablesExtraPadding != drawablesExtraPadding) {
            mDrawablesExtraPadding = drawablesExtraPadding;
            updateDrawablesBounds();
        }
    }

    public void setScrollingEnabled(final boolean isScrollingEnabled) {
        if (mIsScrollingEnabled != isScrollingEnabled) {
            mIsScrollingEnabled = isScrollingEnabled;

            // Disabling clears the movement method only if it is still this view's instance, so
            // one set by other code is kept.
            if (mIsScrollingEnabled) {
                setMovementMethod(mScrollingMovementMethod);

            } else if (getMovementMethod() == mScrollingMovementMethod) {
                setMovementMethod(null);
            }
        }
    }

    public void setDisallowHorizontalScroll(final boolean disallow) {
        // Takes effect on the next canScrollHorizontally query.
        mDisallowHorizontalScroll = disallow;
    }

    /*
     * set<Position>CompoundDrawable
     */

    public void setLeftCompoundDrawable(final int resId) {
        // Indices are left, top, right, bottom; the other three sides are passed back unchanged. A
        // resId of 0 removes this side's drawable.
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        // Goes through the override without setting intrinsic bounds, so the loaded drawable keeps
        // whatever bounds it has unless auto-scaling resizes it.
        setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftCompoundDrawableWithIntrinsicBounds(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        // Sets the drawable to its intrinsic size first; with auto-scaling on, the override then
        // rescales it to the text size.
        setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftCompoundDrawable(final Drawable left) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftCompoundDrawableWithIntrinsicBounds(final Drawable left) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(left, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Same pattern as the left setters, with the new drawable at index 1; right uses index 2 and
     * bottom index 3.
     */
    public void setTopCompoundDrawable(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawableWithIntrinsicBounds(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawable(final Drawable top) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], top, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawableWithIntrinsicBounds(final Drawable top) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], top, drawables[2], drawables[3]);
    }

    public void setRightCompoundDrawable(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setRightCompoundDrawableWithIntrinsicBounds(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setRightCompoundDrawable(final Drawable right) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    public void setRightCompoundDrawableWithIntrinsicBounds(final Drawable right) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
    }

    public void setBottomCompoundDrawable(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable);
    }

    public void setBottomCompoundDrawableWithIntrinsicBounds(final int resId) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
    }

    public void setBottomCompoundDrawable(final Drawable bottom) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], bottom);
    }

    public void setBottomCompoundDrawableWithIntrinsicBounds(final Drawable bottom) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], bottom);
    }

    /*
     * Internals
     */

    private void updateDrawablesBounds() {
        // When disabled, bounds set by callers are left as they are.
        if (mIsDrawablesAutoScaleEnabled) {
            final float textSize = getTextSize();

            boolean boundsChanged = false;
            // All four sides get the same target height, text size minus extra padding. If the
            // padding exceeds the text size, the height is negative and is passed on as is.
            final Drawable[] drawables = getCompoundDrawables();

            if (updateDrawableBounds(drawables[0], textSize - mDrawablesExtraPadding)) {
                boundsChanged = true;
            }

            if (updateDrawableBounds(drawables[1], textSize - mDrawablesExtraPadding)) {
                boundsChanged = true;
            }

            if (updateDrawableBounds(drawables[2], textSize - mDrawablesExtraPadding)) {
                boundsChanged = true;
            }

            if (updateDrawableBounds(drawables[3], textSize - mDrawablesExtraPadding)) {
                boundsChanged = true;
            }

            // Calls super so the override does not stop and restart animations or recurse;
            // re-setting the same drawables makes TextView read their new bounds.
            if (boundsChanged) {
                super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    private boolean updateDrawableBounds(final Drawable drawable, final float height) {
        if (drawable != null) {
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();

            int targetHeight;
            int targetWidth;

            // Keeps the aspect ratio: e.g. intrinsic 24x12 with height 40 gives ratio 2.0, so
            // 80x40. Both values are truncated toward zero by the int cast.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                final float ratio = 1.0f * intrinsicWidth / intrinsicHeight;
                targetHeight = (int) height;
                targetWidth = (int) (height * ratio);

            } else {
                // Drawables without a positive intrinsic size, such as a ColorDrawable reporting
                // -1, become a square of the target height.
                targetWidth = (int) height;
                targetHeight = (int) height;
            }

            // Returns true only on an actual size change, so repeated calls at the same text size
            // do not re-set the drawables. New bounds always start at 0,0.
            if (drawable.getBounds().width() != targetWidth || drawable.getBounds().height() != targetHeight) {
                drawable.setBounds(0, 0, targetWidth, targetHeight);
                return true;
            }
        }

        return false;
    }

    private void startDrawablesAnimation() {
        final Drawable[] drawables = getCompoundDrawables();
        startDrawablesAnimation(drawables[0]);
        startDrawablesAnimation(drawables[1]);
        startDrawablesAnimation(drawables[2]);
        startDrawablesAnimation(drawables[3]);
    }

    /**
     * Runs on detach and before drawables are replaced, so outgoing animations do not keep
     * running.
     */
    private void stopDrawablesAnimation() {
        final Drawable[] drawables = getCompoundDrawables();
        stopDrawablesAnimation(drawables[0]);
        stopDrawablesAnimation(drawables[1]);
        stopDrawablesAnimation(drawables[2]);
        stopDrawablesAnimation(drawables[3]);
    }

    private void startDrawablesAnimation(final Drawable drawable) {
        // Null sides and non-animatable drawables are ignored, since instanceof is false for both.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void stopDrawablesAnimation(final Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

}
