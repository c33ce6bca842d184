/*
 * An ImageView that swaps its background and image drawables according to the view's enabled,
 * pressed and activated state, tints the image from a color state list, and can size itself by the
 * image's aspect ratio. init reads the base background, base image and tint from XML attributes,
 * then looks up the state variants of each base drawable by resource name and applies the tint.
 * Each later state change runs drawableStateChanged, which picks the matching variant and
 * recomputes a stateful tint. When adjust-view-bounds is on, onMeasure passes itself to
 * ViewUtils.measureViewByAspectRatio, and the two MeasureFunction callbacks either set the
 * measured size or fall back to ImageView's own measurement.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.reflect.Field;

@SuppressWarnings("unused")
public class ExtendedImageView extends ImageView implements ViewUtils.MeasureFunction {

    private static final Log.Logger LOGGER = new Log.Logger(ExtendedImageView.class);

    /**
     * Background ids for the base drawable and its variants; 0 means no such drawable, and a
     * variant left at 0 makes its state fall through to the next choice.
     */
    private int mBackgroundResId = 0;
    private int mDisabledBackgroundResId = 0;
    private int mActivatedBackgroundResId = 0;
    private int mPressedBackgroundResId = 0;
    private int mActivatedPressedBackgroundResId = 0;

    /**
     * Image ids, kept the same way as the background ids above.
     */
    private int mImageResId = 0;
    private int mDisabledImageResId = 0;
    private int mActivatedImageResId = 0;
    private int mPressedImageResId = 0;
    private int mActivatedPressedImageResId = 0;

    /**
     * Null means no tint, and updateColorFilter then clears any filter.
     */
    private ColorStateList mTintColorStateList = null;

    public ExtendedImageView(final Context context) {
        super(context);
        init(null);
    }

    public ExtendedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Variant ids must be resolved before the tint is applied. updateStateDrawableResources
     * applies drawables only when a variant id changes, so a base with no variants is not set
     * here; it is set the next time updateStateDrawables runs, for example from
     * drawableStateChanged.
     */
    private void init(final AttributeSet attrs) {
        mBackgroundResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.ExtendedImageView,
                R.styleable.ExtendedImageView_stateableBackground, 0);

        mImageResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.ExtendedImageView,
                R.styleable.ExtendedImageView_stateableSrc, 0);

        mTintColorStateList = ResourcesUtils.getColorStateListFromAttributes(getContext(), attrs, R.styleable.ExtendedImageView,
                R.styleable.ExtendedImageView_tintColor);

        updateStateDrawableResources();
        updateColorFilter();
    }

    // ----------------------------------------------------------------------------------------------------------
    // MeasureFunction
    // ----------------------------------------------------------------------------------------------------------

    public void onMeasureFunctionComplete(final int measuredWidth, final int measuredHeight) {
        // Setting the measured size here completes the onMeasure call that started the
        // aspect-ratio measurement.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("WrongCall")
    public void onMeasureFunctionFailed(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Calls ImageView's own measurement from outside onMeasure, which is why the WrongCall
        // lint warning is suppressed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ----------------------------------------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The aspect-ratio path needs adjust-view-bounds and a drawable with a positive intrinsic
        // size. Drawables that report -1, such as plain colors, use the default measurement
        // instead.
        if (getAdjustViewBoundsFixed()) {
            final Drawable drawable = getDrawable();
            if (drawable != null) {
                final int drawableWidth = drawable.getIntrinsicWidth();
                final int drawableHeight = drawable.getIntrinsicHeight();
                if ((drawableWidth > 0) && (drawableHeight > 0)) {
                    // For example, a 200 by 100 drawable gives a ratio of 2.0, meaning the width
                    // is twice the height.
                    final float imageRatio = ((float) drawableWidth) / ((float) drawableHeight);
                    final int maxWidth = getMaxWidthFixed();
                    final int maxHeight = getMaxHeightFixed();
                    // On old API levels the max values come from reflection and are
                    // Integer.MAX_VALUE when unreadable, which means no limit.
                    ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, imageRatio, maxWidth, maxHeight);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // The superclass call must come first so that getDrawableState, read by the updates below,
        // reflects the new state.
        super.drawableStateChanged();
        updateStateDrawables();
        // A tint that is not stateful has the same color in every state, so recomputing it here
        // would change nothing.
        if ((mTintColorStateList != null) && mTintColorStateList.isStateful()) {
            updateColorFilter();
        }
    }

    public void setStateableBackgroundResource(final int resid) {
        // With an unchanged id nothing is done, which avoids repeating the name lookups. A new id
        // of 0 clears the variants, but updateStateDrawables then sets no background, so the last
        // one applied stays in place.
        if (mBackgroundResId != resid) {
            mBackgroundResId = resid;
            updateStateDrawableResources();
            updateStateDrawables();
        }
    }

    public void setStateableImageResource(final int resid) {
        if (mImageResId != resid) {
            mImageResId = resid;
            updateStateDrawableResources();
            updateStateDrawables();
        }
    }

    // Looks up drawables named after the base resource with the suffixes
    // "_disabled", "_active", "_pressed" and "_active_pressed".
    public void updateStateDrawableResources() {
        // Every variant starts at 0, so a base id of 0 or a failed name lookup clears the stored
        // variants when they are compared below.
        int disabledBackgroundResId = 0;
        int activatedBackgroundResId = 0;
        int pressedBackgroundResId = 0;
        int activatedPressedBackgroundResId = 0;
        int disabledImageResId = 0;
        int activatedImageResId = 0;
        int pressedImageResId = 0;
        int activatedPressedImageResId = 0;

        if (mBackgroundResId != 0) {
            String resName = null;
            try {
                // getResourceEntryName throws for an id it cannot resolve; the error is logged and
                // that group's variants stay 0. For a base named btn_play, the next lookup
                // searches for btn_play_disabled.
                resName = getResources().getResourceEntryName(mBackgroundResId);
            } catch (Exception e) {
                LOGGER.e("Failed to get resource name: " + mBackgroundResId);
            }
            if (resName != null) {
                disabledBackgroundResId = getDrawableResIdByName(resName + "_disabled");
                activatedBackgroundResId = getDrawableResIdByName(resName + "_active");
                pressedBackgroundResId = getDrawableResIdByName(resName + "_pressed");
                activatedPressedBackgroundResId = getDrawableResIdByName(resName + "_active_pressed");
            }
        }

        if (mImageResId != 0) {
            String resName = null;
            try {
                resName = getResources().getResourceEntryName(mImageResId);
            } catch (Exception e) {
                LOGGER.e("Failed to get resource name: " + mImageResId);
            }
            if (resName != null) {
                disabledImageResId = getDrawableResIdByName(resName + "_disabled");
                activatedImageResId = getDrawableResIdByName(resName + "_active");
                pressedImageResId = getDrawableResIdByName(resName + "_pressed");
                activatedPressedImageResId = getDrawableResIdByName(resName + "_active_pressed");
            }
        }

        // All eight ids are compared before any are stored, so identical results leave the fields
        // untouched and skip reapplying the drawables.
        if ((mDisabledBackgroundResId != disabledBackgroundResId)
                || (mActivatedBackgroundResId != activatedBackgroundResId)
                || (mPressedBackgroundResId != pressedBackgroundResId)
                || (mActivatedPressedBackgroundResId != activatedPressedBackgroundResId)
                || (mDisabledImageResId != disabledImageResId)
                || (mActivatedImageResId != activatedImageResId)
                || (mPressedImageResId != pressedImageResId)
                || (mActivatedPressedImageResId != activatedPressedImageResId)) {
            mDisabledBackgroundResId = disabledBackgroundResId;
            mActivatedBackgroundResId = activatedBackgroundResId;
            mPressedBackgroundResId = pressedBackgroundResId;
            mActivatedPressedBackgroundResId = activatedPressedBackgroundResId;

            mDisabledImageResId = disabledImageResId;
            mActivatedImageResId = activatedImageResId;
            mPressedImageResId = pressedImageResId;
            mActivatedPressedImageResId = activatedPressedImageResId;

            // Drawables are reapplied here only when some variant id differs from the stored one.
            // The setters reapply them after a base id change.
            updateStateDrawables();
        }
    }

    private int getDrawableResIdByName(final String resName) {
        try {
            // getIdentifier returns 0 when no drawable of that name exists. The search uses the
            // application's package name from the context, and any exception also yields 0.
            return getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        } catch (Exception ignored) {
            return 0;
        }
    }

    private void updateStateDrawables() {
        // The background and the image each choose a drawable by the same priority: disabled
        // first, then pressed with activated, then pressed, then activated, then the base. A state
        // whose variant id is 0 falls through to the next one.
        final int[] states = getDrawableState();

        boolean isEnabled = false;
        boolean isPressed = false;
        boolean isActivated = false;

        // Only these three states are read from the drawable state array; any other states are
        // ignored.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                isEnabled = true;
            } else if (state == android.R.attr.state_pressed) {
                isPressed = true;
            } else if (state == android.R.attr.state_activated) {
                isActivated = true;
            }
        }

        // For example, a view that is pressed and activated but has only a _pressed variant gets
        // the _pressed drawable, because the pressed-and-activated branch is skipped when its id
        // is 0.
        if (!isEnabled && (mDisabledBackgroundResId != 0)) {
            setBackgroundResource(mDisabledBackgroundResId);
        } else if (isPressed && isActivated && (mActivatedPressedBackgroundResId != 0)) {
            setBackgroundResource(mActivatedPressedBackgroundResId);
        } else if (isPressed && (mPressedBackgroundResId != 0)) {
            setBackgroundResource(mPressedBackgroundResId);
        } else if (isActivated && (mActivatedBackgroundResId != 0)) {
            setBackgroundResource(mActivatedBackgroundResId);
        } else if (mBackgroundResId != 0) {
            setBackgroundResource(mBackgroundResId);
        }

        // The image is chosen separately from the background, so one can show a variant while the
        // other falls back to its base.
        if (!isEnabled && (mDisabledImageResId != 0)) {
            setImageResource(mDisabledImageResId);
        } else if (isPressed && isActivated && (mActivatedPressedImageResId != 0)) {
            setImageResource(mActivatedPressedImageResId);
        } else if (isPressed && (mPressedImageResId != 0)) {
            setImageResource(mPressedImageResId);
        } else if (isActivated && (mActivatedImageResId != 0)) {
            setImageResource(mActivatedImageResId);
        } else if (mImageResId != 0) {
            setImageResource(mImageResId);
        }
    }

    public void setTintColorResId(final int resId) {
        // The color state list is resolved against the context's theme, so theme attributes inside
        // the list take effect.
        setTintColor(ResourcesCompat.getColorStateList(getContext().getResources(), resId, getContext().getTheme()));
    }

    public void setTintColor(@ColorInt final int color) {
        setTintColor(ColorStateList.valueOf(color));
    }

    public void setTintColor(final ColorStateList colorStateList) {
        // The check compares references, not contents, so an equal but distinct list still
        // replaces the current one and reapplies the filter.
        if (mTintColorStateList != colorStateList) {
            mTintColorStateList = colorStateList;
            updateColorFilter();
        }
    }

    private void updateColorFilter() {
        if (mTintColorStateList != null) {
            // The color for the current drawable state is applied as a color filter over the
            // image. When no state in the list matches, the color falls back to 0, which is fully
            // transparent.
            setColorFilter(mTintColorStateList.getColorForState(getDrawableState(), 0));
        } else {
            clearColorFilter();
        }
    }

    // Before API 16 ImageView has no public getters for these values, so its fields are read via reflection.
    private int getMaxWidthFixed() {
        // Two field names are tried in turn. If neither can be read, an assertion is raised and
        // Integer.MAX_VALUE is returned, so onMeasure treats the width as unlimited.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                final Field field = ImageView.class.getDeclaredField("mMaxWidth");
                field.setAccessible(true);
                return field.getInt(this);
            } catch (Exception ignored1) {
                try {
                    final Field field = ImageView.class.getDeclaredField("mMaxWidthCompat");
                    field.setAccessible(true);
                    return field.getInt(this);
                } catch (Exception ignored2) {
                    Assert.ASSERT();
                    return Integer.MAX_VALUE;
                }
            }
        } else {
            return getMaxWidth();
        }
    }

    private int getMaxHeightFixed() {
        // Works the same way as getMaxWidthFixed, using the height fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                final Field field = ImageView.class.getDeclaredField("mMaxHeight");
                field.setAccessible(true);
                return field.getInt(this);
            } catch (Exception e) {
                try {
                    final Field field = ImageView.class.getDeclaredField("mMaxHeightCompat");
                    field.setAccessible(true);
                    return field.getInt(this);
                } catch (Exception e1) {
                    Assert.ASSERT();
                    return Integer.MAX_VALUE;
                }
            }
        } else {
            return getMaxHeight();
        }
    }

    /**
     * If the flag cannot be read, false is returned, so onMeasure falls back to ImageView's
     * default measurement.
     */
    private boolean getAdjustViewBoundsFixed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                final Field field = ImageView.class.getDeclaredField("mAdjustViewBounds");
                field.setAccessible(true);
                return field.getBoolean(this);
            } catch (Exception e) {
                try {
                    final Field field = ImageView.class.getDeclaredField("mAdjustViewBoundsCompat");
                    field.setAccessible(true);
                    return field.getBoolean(this);
                } catch (Exception e1) {
                    Assert.ASSERT();
                    return false;
                }
            }
        } else {
            return getAdjustViewBounds();
        }
    }
}
