/*
 * Extends the platform edit text with clickable icons drawn inside its compound padding, a font
 * loaded from a path, a custom highlighted drawable state, and left and right compound drawables
 * scaled to the text size. Icons are rebuilt through the doUpdateIcons hook each time horizontal
 * padding is measured, the view is drawn or a touch arrives. They are then handed to a
 * TextViewIconsLayout that draws them and handles touches, and icon clicks come back through an
 * inner listener to weakly held Listener objects. The overridden left and right compound padding
 * adds room for those icons, while the icons layout reads the plain padding through the
 * IconsLayoutPaddingProvider methods. The highlighted state and flags are saved and restored with
 * instance state, and animatable compound drawables run only while the view is attached.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.FontUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Subclasses add icons by overriding doUpdateIcons; drawables, text size and typeface set through
 * the usual edit text calls are routed through the overrides below.
 */
public class ExtendedEditText
        extends EditText implements TextViewIconsLayout.IconsLayoutPaddingProvider {

//----------------------------------------------------------------------------------------------

    public interface Listener {

        /**
         * Called on each listener that is still reachable when the icons layout reports a tap;
         * iconId is the tapped icon's mId.
         */
        void onIconClick(final ExtendedEditText view, int iconId);

        /**
         * Same as onIconClick but for a long press; the view plays the click sound before either
         * call.
         */
        void onIconLongClick(final ExtendedEditText view, int iconId);
    }

//----------------------------------------------------------------------------------------------

    private static final int[] STATE_HIGHLIGHTED = new int[] {R.attr.state_highlighted};

    /**
     * Reused buffer: updateIcons clears it, refills it through doUpdateIcons and passes it to the
     * icons layout, so its contents last only until the next rebuild.
     */
    private final ArrayList<TextViewIconsLayout.Icon> mIcons = new ArrayList<>();
    /**
     * Stored as weak references, so registering here does not keep a listener alive; collected
     * ones are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Null or empty means no custom font: applyTypeface then falls back to the default typeface
     * with the current style.
     */
    private String mFontFamilyPath = null;
    private TextViewIconsLayout mIconsLayout = null;
    /**
     * This initializer is overwritten in init by the styled attribute, whose default there is
     * false.
     */
    private boolean mIsDrawablesAutoScaleEnabled = true;
    /**
     * Subtracted from the text size to get the height of the scaled left and right drawables.
     */
    private int mDrawablesExtraPadding = 0;
    private boolean mIsHighlighted = false;
    /**
     * Only stored, compared and saved in this class; a change requests layout and redraw.
     */
    private int mFlags = 0;

    /**
     * Lets setCompoundDrawables restart animations only while the view is in a window.
     */
    private boolean mIsAttached = false;
    /**
     * Re-entry guard: applyTypeface calls setTypeface, whose override calls applyTypeface again
     * whenever a font path is set.
     */
    private boolean mIsApplyingTypeface = false;

//----------------------------------------------------------------------------------------------
// Construction
//----------------------------------------------------------------------------------------------

    public ExtendedEditText(Context context) {
        super(context);
        init(null);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs after the field initializers, so mIconsLayoutListener already exists when handed to the
     * icons layout. Attributes are read first because applyTypeface and updateDrawablesBounds
     * depend on the font path, the auto-scale switch and the extra padding.
     */
    private void init(final AttributeSet attrs) {
        mFontFamilyPath = ResourcesUtils.getStringFromAttributes(getContext(), attrs,
                R.styleable.ExtendedEditText, R.styleable.ExtendedEditText_fontFamilyPath);
        mIsDrawablesAutoScaleEnabled = ResourcesUtils.getBooleanFromAttributes(getContext(), attrs,
                R.styleable.ExtendedEditText, R.styleable.ExtendedEditText_drawablesAutoScale, false);
        mDrawablesExtraPadding = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs,
                R.styleable.ExtendedEditText, R.styleable.ExtendedEditText_drawablesExtraPadding, 0);

        mIconsLayout = new TextViewIconsLayout(this);
        // Icons start sized by the font; setIconsHeightConstraint can change this later.
        mIconsLayout.setIconsHeightConstraint(TextViewIconsLayout.ICONS_HEIGHT_CONSTRAINT_FONT);
        mIconsLayout.setListener(mIconsLayoutListener);

        // Both steps are repeated here because any typeface or compound drawables applied during
        // the superclass constructor were handled before these fields held their configured
        // values.
        applyTypeface();
        updateDrawablesBounds();
    }

//----------------------------------------------------------------------------------------------
// View Lifecycle
//----------------------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        // Icons are rebuilt and any Animatable compound drawables are started; detaching stops
        // them again.
        updateIcons();
        startDrawablesAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        stopDrawablesAnimation();
    }

//----------------------------------------------------------------------------------------------
// onCreateDrawableState
//----------------------------------------------------------------------------------------------

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the highlighted state;
        // when not highlighted that slot stays unused.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mIsHighlighted) {
            mergeDrawableStates(state, STATE_HIGHLIGHTED);
        }
        return state;
    }

//----------------------------------------------------------------------------------------------
// Set Text Size
//----------------------------------------------------------------------------------------------

    @Override
    public void setTextSize(final int unit, final float size) {
        // TextView's one-argument setTextSize delegates to this overload, so both paths rescale
        // the left and right drawables to the new size.
        super.setTextSize(unit, size);
        updateDrawablesBounds();
    }

//----------------------------------------------------------------------------------------------
// Update Drawables Bounds
//----------------------------------------------------------------------------------------------

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Animations on the outgoing drawables are stopped before they are replaced, since after
        // the swap this class no longer holds them to stop later.
        stopDrawablesAnimation();
        super.setCompoundDrawables(left, top, right, bottom);
        // Rescaling runs after the superclass stores the drawables. TextView's
        // setCompoundDrawablesWithIntrinsicBounds also ends up here, so with auto-scale on the
        // intrinsic bounds are replaced by scaled ones.
        updateDrawablesBounds();
        if (mIsAttached) {
            startDrawablesAnimation();
        }
    }

//----------------------------------------------------------------------------------------------
// Listeners
//----------------------------------------------------------------------------------------------

    public void addListener(final Listener listener) {
        // The listener is held only weakly; callers must keep their own strong reference for
        // callbacks to keep arriving.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    private void notifyListenersOnIconClick(final int iconId) {
        // Collected references return null and are skipped here but not removed from the list.
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onIconClick(this, iconId);
            }
        }
    }

    private void notifyListenersOnIconLongClick(final int iconId) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onIconLongClick(this, iconId);
            }
        }
    }

//----------------------------------------------------------------------------------------------
// Icons Height Constraint
//----------------------------------------------------------------------------------------------

    public void setIconsHeightConstraint(final int constraint) {
        // The constraint governs icon size and therefore the compound padding, hence the layout
        // request; an equal value does nothing.
        if (mIconsLayout.getIconsHeightConstraint() != constraint) {
            mIconsLayout.setIconsHeightConstraint(constraint);
            requestLayout();
            invalidate();
        }
    }

    public int getIconsHeightConstraint() {
        return mIconsLayout.getIconsHeightConstraint();
    }

//----------------------------------------------------------------------------------------------
// Ignore View Padding
//----------------------------------------------------------------------------------------------

    public void setIconsIgnoreViewPadding(final boolean ignore) {
        // An equal value does nothing; a change triggers layout and redraw so icons are
        // repositioned.
        if (mIconsLayout.getIgnoreViewPadding() != ignore) {
            mIconsLayout.setIgnoreViewPadding(ignore);
            requestLayout();
            invalidate();
        }
    }

    public boolean getIconsIgnoreViewPadding() {
        return mIconsLayout.getIgnoreViewPadding();
    }

//----------------------------------------------------------------------------------------------
// Font
//----------------------------------------------------------------------------------------------

    public void setFontFamilyPath(final String fontFamilyPath) {
        if (!TextUtils.equals(mFontFamilyPath, fontFamilyPath)) {
            mFontFamilyPath = fontFamilyPath;
            // In the layout editor the new path is stored but not applied.
            if (!isInEditMode()) {
                applyTypeface();
            }
        }

    }

    public String getFontFamilyPath() {
        return mFontFamilyPath;
    }

    /**
     * Skipped in the layout editor and while already running. With a path, FontUtils applies the
     * font; without one the default typeface is restored with the current style kept, so a BOLD
     * style stays BOLD.
     */
    public void applyTypeface() {
        if (!isInEditMode() && !mIsApplyingTypeface) {
            mIsApplyingTypeface = true;
            if (!TextUtils.isEmpty(mFontFamilyPath)) {
                FontUtils.applyTypeface(this, mFontFamilyPath);
            } else {
                setTypeface(Typeface.defaultFromStyle(getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL));
            }
            // Cleared after the call so later external setTypeface calls are intercepted again.
            mIsApplyingTypeface = false;
        }
    }

//----------------------------------------------------------------------------------------------
// Drawables Auto Scale
//----------------------------------------------------------------------------------------------

    public void setDrawablesAutoScaleEnabled(final boolean enabled) {
        // Turning auto-scale off leaves the current bounds as they are, since
        // updateDrawablesBounds then does nothing.
        if (mIsDrawablesAutoScaleEnabled != enabled) {
            mIsDrawablesAutoScaleEnabled = enabled;
            updateDrawablesBounds();
        }
    }

    public void setDrawablesExtraPadding(final int padding) {
        // The new padding takes effect at once when auto-scale is on; otherwise it is used on the
        // next rescale after enabling.
        if (mDrawablesExtraPadding != padding) {
            mDrawablesExtraPadding = padding;
            updateDrawablesBounds();
        }
    }

//----------------------------------------------------------------------------------------------
// Highlighted
//----------------------------------------------------------------------------------------------

    public boolean isIsHighlighted() {
        return mIsHighlighted;
    }

    public void setHighlighted(final boolean isHighlighted) {
        if (mIsHighlighted != isHighlighted) {
            mIsHighlighted = isHighlighted;
            // refreshDrawableState calls back into onCreateDrawableState, which adds or omits the
            // highlighted state.
            refreshDrawableState();
        }
    }

//----------------------------------------------------------------------------------------------
// Flags
//----------------------------------------------------------------------------------------------

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        if (mFlags != flags) {
            mFlags = flags;
            requestLayout();
            invalidate();
        }
    }

//----------------------------------------------------------------------------------------------
// Set Text
//----------------------------------------------------------------------------------------------

    public void setText(final CharSequence text, final boolean ignoreEqual) {
        // With ignoreEqual true, text equal to the current text is not set again, so text watchers
        // are not fired needlessly; with false this behaves like plain setText.
        if (!ignoreEqual || !TextUtils.equals(getText(), TextUtils.notNull(text))) {
            super.setText(text);
        }
    }

    public void setTextAndMoveCursorToTheEnd(final CharSequence text) {
        setText(text);
        // A null text leaves the selection alone; otherwise the cursor goes to text.length(),
        // right after the last character.
        if (text != null) {
            setSelection(text.length());
        }
    }

//----------------------------------------------------------------------------------------------
// setTextAppearance
//----------------------------------------------------------------------------------------------

    @Override
    public void setTextAppearance(final int resId) {
        // The int-only overload exists from API 23; older releases take the overload that also
        // needs a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setTextAppearance(resId);
        } else {
            super.setTextAppearance(getContext(), resId);
        }
        // A text appearance may carry its own typeface, so a configured font path is reapplied on
        // top of it.
        if (!TextUtils.isEmpty(mFontFamilyPath)) {
            applyTypeface();
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Same reapplication for callers of the context overload.
        if (!TextUtils.isEmpty(mFontFamilyPath)) {
            applyTypeface();
        }
    }

//----------------------------------------------------------------------------------------------
// setTypeface
//----------------------------------------------------------------------------------------------

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // A typeface set from outside is overridden at once by applyTypeface, so a configured font
        // family path always wins; without a path it is kept. Calls made from inside
        // applyTypeface skip this so they do not loop.
        if (!mIsApplyingTypeface && !TextUtils.isEmpty(mFontFamilyPath)) {
            applyTypeface();
        }
    }

//----------------------------------------------------------------------------------------------
// Icons
//----------------------------------------------------------------------------------------------

    protected void onIconClick(int iconId) {
        // Protected hooks; subclasses overriding them need to call through to keep the sound,
        // redraw and listener notification.
        playSoundEffect(SoundEffectConstants.CLICK);
        invalidate();
        notifyListenersOnIconClick(iconId);
    }

    protected void onIconLongClick(int iconId) {
        playSoundEffect(SoundEffectConstants.CLICK);
        invalidate();
        notifyListenersOnIconLongClick(iconId);
    }

    /**
     * Called from both horizontal padding getters, onDraw, onTouchEvent and attach, so
     * doUpdateIcons runs often and must give the same icons for the same state to keep measurement
     * and drawing consistent.
     */
    protected void updateIcons() {
        mIcons.clear();
        doUpdateIcons(mIcons);
        mIconsLayout.setIcons(mIcons);
    }

    /**
     * Empty by default, giving no icons; subclasses add TextViewIconsLayout.Icon entries to the
     * already cleared list.
     */
    protected void doUpdateIcons(ArrayList<TextViewIconsLayout.Icon> icons) {
    }

//----------------------------------------------------------------------------------------------
// IconsLayoutPaddingProvider interface
//----------------------------------------------------------------------------------------------

    @Override
    public int getIconsLayoutLeftPadding() {
        // Uses TextView's padding rather than the overridden getter, so the icons layout sees
        // padding without icon width and does not recurse back through updateIcons.
        return super.getCompoundPaddingLeft();
    }

    @Override
    public int getIconsLayoutRightPadding() {
        return super.getCompoundPaddingRight();
    }

    @Override
    public int getIconsLayoutTopPadding() {
        return super.getCompoundPaddingTop();
    }

    @Override
    public int getIconsLayoutBottomPadding() {
        return super.getCompoundPaddingBottom();
    }

//----------------------------------------------------------------------------------------------
// Overridden Functions
//----------------------------------------------------------------------------------------------

    @Override
    public int getCompoundPaddingLeft() {

        // Icons are rebuilt before measuring so the width reflects the current state.
        updateIcons();

        final int leftPadding = getIconsLayoutLeftPadding();
        final int leftIconsWidth = mIconsLayout.getIconsWidth(TextViewIconsLayout.Icon.ALIGN_LEFT);
        // With icons the base padding appears on both sides of them: padding 12 and icon width 40
        // give 2*12+40 = 64; with no left icons the plain 12 is returned.
        return (leftIconsWidth > 0) ? 2 * leftPadding + leftIconsWidth : leftPadding;
    }

    @Override
    public int getCompoundPaddingRight() {

        updateIcons();

        final int rightPadding = getIconsLayoutRightPadding();
        final int rightIconsWidth = mIconsLayout.getIconsWidth(TextViewIconsLayout.Icon.ALIGN_RIGHT);
        // Same rule on the right side for icons aligned right.
        return (rightIconsWidth > 0) ? 2 * rightPadding + rightIconsWidth : rightPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateIcons();
        // Drawn after the superclass so icons sit above the text and compound drawables.
        mIconsLayout.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateIcons();
        // When enabled, the icons layout sees the touch first and, if it consumes it, the edit
        // text never receives it; a disabled view passes every touch straight to the superclass.
        return (isEnabled() && mIconsLayout.handleTouchEvent(event)) || super.onTouchEvent(event);
    }

//----------------------------------------------------------------------------------------------
// setCompoundDrawables
//----------------------------------------------------------------------------------------------

    public void setLeftCompoundDrawable(final int drawableRes) {
        // Current drawables come back in left, top, right, bottom order and only the left slot is
        // replaced; resource 0 clears it to null.
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Goes through setCompoundDrawablesWithIntrinsicBounds, which sets intrinsic bounds before
     * reaching the overridden setCompoundDrawables.
     */
    public void setLeftCompoundDrawableWithIntrinsicBounds(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftCompoundDrawable(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setLeftCompoundDrawableWithIntrinsicBounds(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Same pattern as the left setters, replacing only the top slot.
     */
    public void setTopCompoundDrawable(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawableWithIntrinsicBounds(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawable(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }

    public void setTopCompoundDrawableWithIntrinsicBounds(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
    }

    /**
     * Same pattern, replacing only the right slot.
     */
    public void setRightCompoundDrawable(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setRightCompoundDrawableWithIntrinsicBounds(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setRightCompoundDrawable(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setRightCompoundDrawableWithIntrinsicBounds(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * Same pattern, replacing only the bottom slot.
     */
    public void setBottomCompoundDrawable(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable);
    }

    public void setBottomCompoundDrawableWithIntrinsicBounds(final int drawableRes) {
        final Drawable[] drawables = getCompoundDrawables();
        final Drawable drawable = (drawableRes != 0) ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
    }

    public void setBottomCompoundDrawable(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable);
    }

    public void setBottomCompoundDrawableWithIntrinsicBounds(final Drawable drawable) {
        final Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
    }

//----------------------------------------------------------------------------------------------
// Update Drawables Bounds
//----------------------------------------------------------------------------------------------

    private void updateDrawablesBounds() {
        // Only the left and right drawables are scaled; top and bottom keep their bounds. The
        // target height is the text size minus the extra padding, e.g. 48 - 8 = 40 pixels.
        if (mIsDrawablesAutoScaleEnabled) {
            final float size = getTextSize();
            final Drawable[] drawables = getCompoundDrawables();
            final boolean leftChanged = updateDrawableBounds(drawables[0], size - mDrawablesExtraPadding);
            final boolean rightChanged = updateDrawableBounds(drawables[2], size - mDrawablesExtraPadding);
            if (leftChanged || rightChanged) {
                // The superclass setter is called directly so TextView picks up the new bounds
                // without re-entering the override's animation stop and restart.
                super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    private boolean updateDrawableBounds(final Drawable drawable, final float height) {

        if (drawable == null) {
            return false;
        }

        final int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        final int drawableIntrinsicHeight = drawable.getIntrinsicHeight();

        int width = 0;
        int specifiedHeight = 0;

        // With a known intrinsic size the aspect ratio is kept: 24 by 16 at height 40 gives ratio
        // 1.5 and width 60. A drawable reporting no positive intrinsic size becomes a square, 40
        // by 40.
        if (drawableIntrinsicWidth > 0 && drawableIntrinsicHeight > 0) {
            final float ratio = (float)drawableIntrinsicWidth / (float)drawableIntrinsicHeight;
            // Both values are truncated by the int casts, so a height of 40.7 becomes 40.
            specifiedHeight = (int) height;
            width = (int) (height * ratio);
        } else {
            width = specifiedHeight = (int) height;
        }

        final Rect bounds = drawable.getBounds();
        // Returns true only when bounds change, so the caller re-sets drawables only when needed.
        if (bounds.width() != width || bounds.height() != specifiedHeight) {
            drawable.setBounds(0, 0, width, specifiedHeight);
            return true;
        }

        return false;
    }

//----------------------------------------------------------------------------------------------
// Animation
//----------------------------------------------------------------------------------------------

    private void startDrawablesAnimation() {
        // All four slots are checked, including top and bottom, even though only left and right
        // are scaled.
        final Drawable[] drawables = getCompoundDrawables();
        startDrawablesAnimation(drawables[0]);
        startDrawablesAnimation(drawables[1]);
        startDrawablesAnimation(drawables[2]);
        startDrawablesAnimation(drawables[3]);
    }

    private void stopDrawablesAnimation() {
        final Drawable[] drawables = getCompoundDrawables();
        stopDrawablesAnimation(drawables[0]);
        stopDrawablesAnimation(drawables[1]);
        stopDrawablesAnimation(drawables[2]);
        stopDrawablesAnimation(drawables[3]);
    }

    private void startDrawablesAnimation(final Drawable drawable) {
        // Only drawables implementing Animatable are affected; others are ignored.
        if (drawable instanceof Animatable) {
            ((Animatable)drawable).start();
        }
    }

    private void stopDrawablesAnimation(final Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable)drawable).stop();
        }
    }

//----------------------------------------------------------------------------------------------
// Saved State
//----------------------------------------------------------------------------------------------

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so the edit text's own state is saved together with the
        // highlighted state and flags.
        final SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.mIsHighlighted = mIsHighlighted;
        ss.mFlags = mFlags;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState ss = (SavedState) state;
            // The superclass gets back its own state, not the wrapper.
            super.onRestoreInstanceState(ss.getSuperState());
            mIsHighlighted = ss.mIsHighlighted;
            mFlags = ss.mFlags;
            // Makes the restored highlighted value visible through onCreateDrawableState.
            refreshDrawableState();
            // The font is reapplied after restore in case the superclass restore changed the
            // typeface. The drawable state is refreshed above.
            applyTypeface();
        } else {
            // Any other state object goes to the superclass unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    private static class SavedState extends AbsViewSavedState {

        private boolean mIsHighlighted = false;
        private int mFlags = 0;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Reads must follow writeToParcel's order: superclass data, then one byte for
            // highlighted where non-zero means true, then the flags int.
            mIsHighlighted = (parcel.readByte() != 0);
            mFlags = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The boolean is stored as a single byte, 1 or 0.
            dest.writeByte(mIsHighlighted ? (byte)1 : 0);
            dest.writeInt(mFlags);
        }

        /**
         * ClassLoaderCreator lets the framework supply a class loader for the superclass state;
         * the plain overload passes null.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                        return new SavedState(source, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

//----------------------------------------------------------------------------------------------
// IconsLayout Listener
//----------------------------------------------------------------------------------------------

    private final TextViewIconsLayout.Listener mIconsLayoutListener = new TextViewIconsLayout.Listener() {

        @Override
        public void onIconClick(TextViewIconsLayout.Icon icon) {
            // Converts the icons layout's Icon callbacks into icon ids for the view's own
            // protected hooks.
            ExtendedEditText.this.onIconClick(icon.mId);
        }

        @Override
        public void onIconLongClick(TextViewIconsLayout.Icon icon) {
            ExtendedEditText.this.onIconLongClick(icon.mId);
        }
    };
}
