/*
 * Makes a text view behave as a toggle check box that shows one of two drawables at its left edge
 * depending on the checked state. Both drawables are resolved once in init from layout attributes,
 * falling back to bundled check box icons. The state changes through setChecked or through a tap
 * handled in onTouchEvent, and each real change notifies a weakly held listener and then swaps the
 * drawable. Only the checked flag is saved across instance state, packed as a single byte in the
 * nested SavedState parcel.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.Dimension;
import com.telvovia.commonlib.utils.KeyboardUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;

import java.lang.ref.WeakReference;

public class ExtendedCheckBox extends ExtendedTextView {

    //////////////////////////////////////////////////////////
    //  Types
    //////////////////////////////////////////////////////////

    public interface Listener {
        /**
         * The user flag is true only for toggles made by a tap in onTouchEvent; the
         * single-argument setChecked always passes false.
         */
        void onStateChanged(final ExtendedCheckBox view, boolean checked, boolean user);
    }

    //////////////////////////////////////////////////////////
    //  Members
    //////////////////////////////////////////////////////////

    private WeakReference<Listener> mListenerRef = null;
    private Drawable mUncheckedDrawable = null;
    private Drawable mCheckedDrawable = null;
    private boolean mChecked = false;
    /**
     * True only while the current gesture began with a down event and has not left the view's
     * bounds; an up event toggles the state only when this is set.
     */
    private boolean mPressed = false;

    //////////////////////////////////////////////////////////
    //  Constructors
    //////////////////////////////////////////////////////////

    public ExtendedCheckBox(final Context context) {
        super(context);
        init(null);
    }

    public ExtendedCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedCheckBox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads the drawable and scrolling attributes, then calls updateCompoundDrawables once so the
     * unchecked drawable shows before any state change.
     */
    private void init(final AttributeSet attrs) {
        final int uncheckedId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs,
                R.styleable.ExtendedCheckBox,
                R.styleable.ExtendedCheckBox_drawableUnchecked, R.drawable.ic_check_box_unchecked);

        final int checkedId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs,
                R.styleable.ExtendedCheckBox,
                R.styleable.ExtendedCheckBox_drawableChecked, R.drawable.ic_check_box_checked);

        mUncheckedDrawable = ContextCompat.getDrawable(getContext(), uncheckedId);
        mCheckedDrawable = ContextCompat.getDrawable(getContext(), checkedId);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        // Both flags fall back to true when the layout gives no value.
        setDisallowHorizontalScroll(
                ResourcesUtils.getBooleanFromAttributes(getContext(), attrs,
                        R.styleable.ExtendedTextView,
                        R.styleable.ExtendedTextView_disallowHorizontalScroll, true));

        setDrawablesAutoScaleEnabled(
                ResourcesUtils.getBooleanFromAttributes(getContext(), attrs,
                        R.styleable.ExtendedTextView,
                        R.styleable.ExtendedTextView_drawablesAutoScale, true));

        updateCompoundDrawables();
        // Leaves a 10 dp gap between the drawable and the text, converted to pixels for the screen
        // density.
        setCompoundDrawablePadding(Dimension.dpToPixels(getContext(), 10.0f));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(final Listener listener) {
        // Passing null clears any earlier listener.
        mListenerRef = (listener != null ? new WeakReference<>(listener) : null);
    }

    //////////////////////////////////////////////////////////
    //  Methods
    //////////////////////////////////////////////////////////

    public void setChecked(final boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(final boolean checked, final boolean user) {
        // Setting the current value again is a no-op, with no callback and no redraw.
        if (mChecked != checked) {
            mChecked = checked;

            // The listener runs before the drawable is swapped, so inside the callback isChecked
            // already returns the new value while the old icon is still shown.
            final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
            if (listener != null) {
                listener.onStateChanged(this, mChecked, user);
            }

            updateCompoundDrawables();
        }
    }

    private void updateCompoundDrawables() {
        Drawable startDrawable = (mChecked ? mCheckedDrawable : mUncheckedDrawable);
        // Puts the drawable in the left slot at its intrinsic size, and passing null clears the
        // other three slots.
        setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, null, null);
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Example: a down event, moves inside the bounds, then an up event toggles the state; a
        // move outside the bounds clears mPressed, so the later up event does nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                KeyboardUtils.hideSoftKeyboard(getContext());
                break;

            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // The bounds test is inclusive at the edges, and moving back inside does not
                // re-arm the press because only a down event sets it.
                if ((x >= 0) && (y >= 0) && (x <= getWidth()) && (y <= getHeight())) {
                } else {
                    mPressed = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mPressed) {
                    mPressed = false;
                    setChecked(!mChecked, true);
                }
                break;

            // Cancel and every other action also drop the pending press.
            default:
                mPressed = false;
                break;
        }

        // The superclass still receives every event, but the result is always true, so this view
        // consumes all touch events whatever the superclass returns.
        super.onTouchEvent(event);
        return true;
    }

    //////////////////////////////////////////////////////////
    //  Save / Restore
    //////////////////////////////////////////////////////////

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mChecked = mChecked;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // The field is set directly instead of through setChecked, so restoring state never
            // notifies the listener.
            mChecked = savedState.mChecked;
            updateCompoundDrawables();
            requestLayout();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    //////////////////////////////////////////////////////////
    //  Inner Types
    //////////////////////////////////////////////////////////

    private static class SavedState extends AbsViewSavedState {
        private boolean mChecked = false;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then one byte
         * for the flag.
         */
        protected SavedState(final Parcel in, final ClassLoader loader) {
            super(in, loader);
            mChecked = (in.readByte() != 0);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            // Writes 1 when checked and 0 otherwise; on reading, any nonzero byte counts as
            // checked.
            out.writeByte(mChecked ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(final Parcel source) {
                        // Without a given loader, this class's own class loader is used to rebuild
                        // the superclass state.
                        return createFromParcel(source, SavedState.class.getClassLoader());
                    }

                    @Override
                    public SavedState createFromParcel(final Parcel source, final ClassLoader loader) {
                        return new SavedState(source, loader);
                    }

                    @Override
                    public SavedState[] newArray(final int size) {
                        return new SavedState[size];
                    }
                };


    }
}
