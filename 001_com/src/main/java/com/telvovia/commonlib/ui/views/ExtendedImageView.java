/*
 * An ImageView that picks its background and image from state-specific drawable variants found by
 * resource name, tints itself with a color chosen by drawable state, and can size itself from the
 * drawable's aspect ratio. The constructors go through init, which reads the base resource ids and
 * tint from attributes, derives the variant ids by name suffix, and applies drawables and the
 * color filter. On every drawable state change, drawableStateChanged applies them again. The
 * setters change the base ids and run the same lookup. For measuring, this view passes itself to
 * ViewUtils.measureViewByAspectRatio and implements the MeasureFunction callbacks, which either
 * set the computed size or fall back to the stock ImageView measurement.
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

public class ExtendedImageView extends ImageView implements ViewUtils.MeasureFunction {

    private static final Log.Logger LOGGER = new Log.Logger(ExtendedImageView.class);

    /**
     * Base background resource id from the stateableBackground attribute or the setter. 0 means
     * none. The four variant ids below are derived from its entry name.
     */
    private int mBackgroundResId = 0;
    /**
     * Variant ids stay 0 when no drawable with the suffixed name exists. They are rewritten only
     * by updateStateDrawableResources.
     */
    private int mDisabledBackgroundResId = 0;
    private int mActivatedBackgroundResId = 0;
    private int mPressedBackgroundResId = 0;
    private int mActivatedPressedBackgroundResId = 0;

    /**
     * Base image id and its four variants, kept the same way as the background group.
     */
    private int mImageResId = 0;
    private int mDisabledImageResId = 0;
    private int mActivatedImageResId = 0;
    private int mPressedImageResId = 0;
    private int mActivatedPressedImageResId = 0;

    /**
     * A null list makes updateColorFilter clear the filter instead of setting one.
     */
    private ColorStateList mTintColorStateList = null;

    public ExtendedImageView(Context context) {
        super(context);
        init(null);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * attrs is null for the one-argument constructor, so the lookups fall back to their defaults.
     * Resource ids must be resolved before the tint, because both update calls read these fields.
     */
    private void init(AttributeSet attrs) {
        mBackgroundResId = ResourcesUtils.getResourceRefFromAttributes(
                getContext(),
                attrs,
                R.styleable.ExtendedImageView,
                R.styleable.ExtendedImageView_stateableBackground,
                0);
        mImageResId = ResourcesUtils.getResourceRefFromAttributes(
                getContext(),
                attrs,
                R.styleable.ExtendedImageView,
                R.styleable.ExtendedImageView_stateableSrc,
                0);
        mTintColorStateList = ResourcesUtils.getColorStateListFromAttributes(getContext(), attrs, R.styleable.ExtendedImageView, R.styleable.ExtendedImageView_tintColor);

        updateStateDrawableResources();
        updateColorFilter();
    }

    @Override
    public void onMeasureFunctionComplete(int measuredWidth, int measuredHeight) {
        // Success path of the measure callback: the size computed by the aspect-ratio helper
        // becomes this view's measured size.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(int widthMeasureSpec, int heightMeasureSpec) {
        // Calling super.onMeasure outside onMeasure is what trips the WrongCall lint, hence the
        // suppression. This failure path measures like a plain ImageView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The aspect-ratio path needs adjust-view-bounds on and a drawable with a positive
        // intrinsic size. For example, 200x100 gives a ratio of 2.0. A drawable reporting -1 for
        // either side, or a missing drawable, uses the stock measure.
        if(getAdjustViewBoundsFixed()) {
            final Drawable drawable = getDrawable();
            if(drawable != null) {
                final int drawableWidth = drawable.getIntrinsicWidth();
                final int drawableHeight = drawable.getIntrinsicHeight();
                if(drawableWidth > 0 && drawableHeight > 0) {
                    final float aspectRatio = ((float)drawableWidth) / ((float)drawableHeight);
                    ViewUtils.measureViewByAspectRatio(
                            this,
                            widthMeasureSpec,
                            heightMeasureSpec,
                            aspectRatio,
                            getMaxWidthFixed(),
                            getMaxHeightFixed());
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
        super.drawableStateChanged();
        // Drawables are chosen from the new state before tinting, so the filter is applied to
        // whatever image is current.
        updateStateDrawables();
        // A non-stateful list yields the same color in every state, so the filter set earlier
        // still holds and is not recomputed.
        if(mTintColorStateList != null && mTintColorStateList.isStateful()) {
            updateColorFilter();
        }
    }

    // Stateable background

    public void setStateableBackgroundResource(int resid) {
        // After the lookup, updateStateDrawables is still called explicitly. The lookup applies
        // drawables only when a variant id changed, so a new base with no variants would otherwise
        // not be shown.
        if (mBackgroundResId != resid) {
            mBackgroundResId = resid;
            updateStateDrawableResources();
            updateStateDrawables();
        }
    }

    // Stateable image source

    public void setStateableImageResource(int resid) {
        if (mImageResId != resid) {
            mImageResId = resid;
            updateStateDrawableResources();
            updateStateDrawables();
        }
    }

    // Update state drawables

    public void updateStateDrawableResources() {

        int disabledBackgroundResId = 0;
        int activatedBackgroundResId = 0;
        int pressedBackgroundResId = 0;
        int activatedPressedBackgroundResId = 0;

        int disabledImageResId = 0;
        int activatedImageResId = 0;
        int pressedImageResId = 0;
        int activatedPressedImageResId = 0;

        // Example: a base named btn_play is looked up as btn_play_disabled, btn_play_active,
        // btn_play_pressed and btn_play_active_pressed, each 0 when absent. If the entry name
        // cannot be read, the error is logged and all four stay 0.
        if(mBackgroundResId != 0) {
            String resName = null;
            try {
                resName = getResources().getResourceEntryName(mBackgroundResId);
            } catch (Exception e) {
                LOGGER.e("Failed to get resource name: " + mBackgroundResId);
            }

            if(resName != null) {
                disabledBackgroundResId = getDrawableResIdByName(resName + "_disabled");
                activatedBackgroundResId = getDrawableResIdByName(resName  + "_active");
                pressedBackgroundResId = getDrawableResIdByName(resName  + "_pressed");
                activatedPressedBackgroundResId = getDrawableResIdByName(resName  + "_active_pressed");
            }
        }

        if(mImageResId != 0) {
            String resName = null;
            try {
                resName = getResources().getResourceEntryName(mImageResId);
            } catch (Exception e) {
                LOGGER.e("Failed to get resource name: " + mImageResId);
            }

            if(resName != null) {
                disabledImageResId = getDrawableResIdByName(resName + "_disabled");
                activatedImageResId = getDrawableResIdByName(resName  + "_active");
                pressedImageResId = getDrawableResIdByName(resName  + "_pressed");
                activatedPressedImageResId = getDrawableResIdByName(resName  + "_active_pressed");
            }
        }

        // All eight ids are compared so that drawables are re-applied only when some variant
        // actually changed.
        if(
            mDisabledBackgroundResId != disabledBackgroundResId ||
            mActivatedBackgroundResId != activatedBackgroundResId ||
            mPressedBackgroundResId != pressedBackgroundResId  ||
            mActivatedPressedBackgroundResId != activatedPressedBackgroundResId  ||
            mDisabledImageResId != disabledImageResId ||
            mActivatedImageResId != activatedImageResId ||
            mPressedImageResId != pressedImageResId ||
            mActivatedPressedImageResId != activatedPressedImageResId)
        {

            mDisabledBackgroundResId = disabledBackgroundResId;
            mActivatedBackgroundResId = activatedBackgroundResId;
            mPressedBackgroundResId = pressedBackgroundResId;
            mActivatedPressedBackgroundResId = activatedPressedBackgroundResId;

            mDisabledImageResId = disabledImageResId;
            mActivatedImageResId = activatedImageResId;
            mPressedImageResId = pressedImageResId;
            mActivatedPressedImageResId = activatedPressedImageResId;

            updateStateDrawables();
        }
    }

    private int getDrawableResIdByName(String resName) {
        try {
            // getIdentifier searches the drawable type in the app's own package and returns 0 when
            // the name is not found. Exceptions also map to 0, so callers treat 0 as "no variant".
            return getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        } catch(Exception ignored) {
        }
        return 0;
    }

    private void updateStateDrawables() {

        // Only enabled, pressed and activated are read from the state set. Any other state leaves
        // all three flags false.
        final int[] states = getDrawableState();

        boolean isEnabled = false;
        boolean isPressed = false;
        boolean isActivated = false;

        for(int state : states) {
            if(state == android.R.attr.state_enabled) {
                isEnabled = true;
            } else if(state == android.R.attr.state_pressed) {
                isPressed = true;
            } else if(state == android.R.attr.state_activated) {
                isActivated = true;
            }
        }

        // The order of priority is disabled, activated-and-pressed, pressed, activated, then base.
        // A missing variant falls through to the next case. Example: pressed and activated with
        // only a _pressed drawable selects the pressed variant. If nothing matches and the base id
        // is 0, the current background is left as it is.
        if(!isEnabled && mDisabledBackgroundResId != 0) {
            setBackgroundResource(mDisabledBackgroundResId);
        } else if(isPressed && isActivated && mActivatedPressedBackgroundResId != 0) {
            setBackgroundResource(mActivatedPressedBackgroundResId);
        } else if(isPressed && mPressedBackgroundResId != 0) {
            setBackgroundResource(mPressedBackgroundResId);
        } else if(isActivated && mActivatedBackgroundResId != 0) {
            setBackgroundResource(mActivatedBackgroundResId);
        } else if(mBackgroundResId != 0) {
            setBackgroundResource(mBackgroundResId);
        }

        // Same priority order for the image, chosen on its own, so background and image can come
        // from different branches.
        if(!isEnabled && mDisabledImageResId != 0) {
            setImageResource(mDisabledImageResId);
        } else if(isPressed && isActivated && mActivatedPressedImageResId != 0) {
            setImageResource(mActivatedPressedImageResId);
        } else if(isPressed && mPressedImageResId != 0) {
            setImageResource(mPressedImageResId);
        } else if(isActivated && mActivatedImageResId != 0) {
            setImageResource(mActivatedImageResId);
        } else if(mImageResId != 0) {
            setImageResource(mImageResId);
        }
    }

    // Tint color

    public void setTintColorResId(int resId) {
        // ResourcesCompat resolves the list against the current theme, so theme-attribute colors
        // inside it work.
        setTintColor(ResourcesCompat.getColorStateList(getContext().getResources(), resId, getContext().getTheme()));
    }

    public void setTintColor(@ColorInt int color) {
        // valueOf gives a single-color, non-stateful list, so later state changes do not re-tint.
        setTintColor(ColorStateList.valueOf(color));
    }

    public void setTintColor(ColorStateList colorStateList) {
        // This is a reference comparison: an equal list held in a different object still updates
        // the filter, and passing null clears it.
        if(mTintColorStateList != colorStateList) {
            mTintColorStateList = colorStateList;
            updateColorFilter();
        }
    }

    private void updateColorFilter() {
        if(mTintColorStateList != null) {
            // The color for the current drawable state is used. When no entry in the list matches,
            // the default 0 is passed to setColorFilter.
            setColorFilter(mTintColorStateList.getColorForState(getDrawableState(), 0));
        } else {
            clearColorFilter();
        }
    }

    // ImageView compatibility

    private int getMaxWidthFixed() {
        // Below Jelly Bean the value is read from a private ImageView field by reflection, trying
        // two field names in turn. If both fail, Assert.ASSERT is called and Integer.MAX_VALUE is
        // returned, so width is not limited.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = ImageView.class.getDeclaredField("mMaxWidth");
                field.setAccessible(true);
                return field.getInt(this);
            } catch(Exception ignore) {
            }
            try {
                Field field = ImageView.class.getDeclaredField("mMaxWidthCompat");
                field.setAccessible(true);
                return field.getInt(this);
            } catch(Exception ignore) {
            }
        } else {
            return getMaxWidth();
        }
        Assert.ASSERT();
        return Integer.MAX_VALUE;
    }

    private int getMaxHeightFixed() {
        // Same reflective lookup as getMaxWidthFixed, for the height limit, with the same
        // Integer.MAX_VALUE result when both field names fail.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = ImageView.class.getDeclaredField("mMaxHeight");
                field.setAccessible(true);
                return field.getInt(this);
            } catch(Exception ignore) {
            }
            try {
                Field field = ImageView.class.getDeclaredField("mMaxHeightCompat");
                field.setAccessible(true);
                return field.getInt(this);
            } catch(Exception ignore) {
            }
        } else {
            return getMaxHeight();
        }
        Assert.ASSERT();
        return Integer.MAX_VALUE;
    }

    private boolean getAdjustViewBoundsFixed() {
        // Reflective read of the adjust-view-bounds flag below Jelly Bean. Returning false when
        // both fields fail makes onMeasure use the stock ImageView measurement.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = ImageView.class.getDeclaredField("mAdjustViewBounds");
                field.setAccessible(true);
                return field.getBoolean(this);
            } catch(Exception ignore) {
            }
            try {
                Field field = ImageView.class.getDeclaredField("mAdjustViewBoundsCompat");
                field.setAccessible(true);
                return field.getBoolean(this);
            } catch(Exception ignore) {
            }
        } else {
            return getAdjustViewBounds();
        }
        Assert.ASSERT();
        return false;
    }
}
