/*
 * Shrinks a TextView's text size in one-pixel steps, starting from the size it had at
 * construction, until the text's single-line width fits the content width or the size falls to the
 * 8px floor. onLayout runs the resize before the superclass lays out, and onTextChanged requests a
 * layout so new text gets resized.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8;
    private static final float MIN_SIZE_STEP = 1;

    private float mInitialTextSize = 0;

    public AutoFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoFitTextView(final Context context) {
        super(context);
        init();
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Captured once, in pixels, and used as the starting size for every resize, so shorter
        // text can grow back up to it.
        mInitialTextSize = getTextSize();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Compound padding also covers space taken by compound drawables, not just plain padding.
        final int contentWidth = r - l - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final int contentHeight = b - t - getCompoundPaddingBottom() - getCompoundPaddingTop();

        // Resizing before super.onLayout lets this layout pass already use the new size.
        resizeText(contentWidth, contentHeight);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        requestLayout();
    }

    public void resizeText(final int contentWidth, final int contentHeight) {
        final CharSequence text = getText();
        // Skips empty text and a zero or negative content box, as before the first real layout.
        if (TextUtils.isEmpty(text) || contentWidth < 1 || contentHeight < 1) {
            return;
        }

        // A copy, so trying sizes during measurement never changes the paint the view draws with.
        final TextPaint textPaint = new TextPaint(getPaint());
        float size = mInitialTextSize;
        float textWidth = getTextWidth(text, textPaint, size);

        // Example: a start of 20px can drop through 19, 18 and so on down to 8px, at most 12
        // steps.
        while (textWidth > contentWidth && size > MIN_TEXT_SIZE) {
            size -= MIN_SIZE_STEP;
            textWidth = getTextWidth(text, textPaint, size);
        }

        // The requestLayout triggers another onLayout, which arrives at the same size, finds it
        // equal to getTextSize and stops there.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            requestLayout();
        }
    }

    /**
     * Measures one unwrapped line only, which is why contentHeight does no more than gate the
     * resize.
     */
    private float getTextWidth(final CharSequence text, final TextPaint paint, final float size) {
        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(size);
            return paint.measureText(text, 0, text.length());
        }
        return 0;
    }
}
