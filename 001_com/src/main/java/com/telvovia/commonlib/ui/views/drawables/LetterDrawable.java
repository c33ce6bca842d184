/*
 * Paints a filled circle or rectangle inside the padded bounds and, on top, a text string centered
 * in it with its size tied to the shorter side. A single Paint serves both passes, so draw sets
 * color and alpha before each one; the drawable's alpha is kept in a field and multiplied into
 * each color's own alpha rather than set on the paint. Setters repaint only on change.
 */
package com.telvovia.commonlib.ui.views.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.telvovia.commonlib.utils.FontUtils;
import com.telvovia.commonlib.utils.TextUtils;

public class LetterDrawable extends Drawable implements PaddingDrawable {
    /**
     * Shared by background and text; the typeface set by setTextTypeface stays on it between
     * draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final Rect mPadding = new Rect();
    private int mBackgroundColor = Color.TRANSPARENT;
    /**
     * Defaults to transparent, so text stays invisible until a text color is set.
     */
    private int mTextColor = Color.TRANSPARENT;
    private String mText = null;
    private String mFontFamilyPath = null;
    private int mFontStyle = Typeface.NORMAL;
    private boolean mIsRound = false;
    private int mAlpha = 255;

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mPadding.left != left
                || mPadding.top != top
                || mPadding.right != right
                || mPadding.bottom != bottom) {
            mPadding.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    public int getPaddingLeft() {
        return mPadding.left;
    }

    public int getPaddingTop() {
        return mPadding.top;
    }

    public int getPaddingRight() {
        return mPadding.right;
    }

    public int getPaddingBottom() {
        return mPadding.bottom;
    }


    public void setBackgroundColor(final int color) {
        if (mBackgroundColor != color) {
            mBackgroundColor = color;
            invalidateSelf();
        }
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setText(final String text) {
        if (!TextUtils.equals(mText, text)) {
            mText = text;
            invalidateSelf();
        }
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(final int color) {
        if (mTextColor != color) {
            mTextColor = color;
            invalidateSelf();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextTypeface(final Context context, final String fontFamilyPath, final int fontStyle) {
        if (!TextUtils.equals(mFontFamilyPath, fontFamilyPath) || mFontStyle != fontStyle) {
            mFontFamilyPath = fontFamilyPath;
            mFontStyle = fontStyle;
            // The typeface is looked up only when path or style changes; the context is used for
            // that lookup alone.
            mPaint.setTypeface(FontUtils.getTypeface(context, fontFamilyPath, fontStyle));
            invalidateSelf();
        }
    }

    public String getFontFamilyPath() {
        return mFontFamilyPath;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public void setIsRound(final boolean isRound) {
        if (mIsRound != isRound) {
            mIsRound = isRound;
            invalidateSelf();
        }
    }

    public boolean isRound() {
        return mIsRound;
    }

    @Override
    public void draw(final Canvas canvas) {
        mBounds.set(getBounds());
        mBounds.left += mPadding.left;
        mBounds.top += mPadding.top;
        mBounds.right -= mPadding.right;
        mBounds.bottom -= mPadding.bottom;

        final int width = mBounds.width();
        final int height = mBounds.height();

        mPaint.setColor(mBackgroundColor);
        // Color alpha 200 at drawable alpha 128 gives 200 * 128 / 255 = 100 after integer
        // division.
        mPaint.setAlpha(Color.alpha(mBackgroundColor) * mAlpha / 255);

        if (mIsRound) {
            final float halfWidth = width / 2.0f;
            final float halfHeight = height / 2.0f;
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), Math.min(halfWidth, halfHeight), mPaint);

        } else {
            canvas.drawRect(mBounds, mPaint);
        }

        // The background is always drawn first; the text pass is skipped when TextUtils.isEmpty
        // reports mText empty.
        if (!TextUtils.isEmpty(mText)) {
            mPaint.setColor(mTextColor);
            mPaint.setAlpha(Color.alpha(mTextColor) * mAlpha / 255);
            // Text size is the shorter side divided by 1.7: 85x100 padded bounds give 50.
            mPaint.setTextSize(Math.min(width, height) / 1.7f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative and descent positive, so with ascent -40 and descent 10 the
            // offset is 15 and the baseline drops to put the middle of the glyph box on centerY.
            final float yOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mText, mBounds.centerX(), mBounds.centerY() + yOffset, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // draw combines this alpha with each color's own alpha channel.
        mAlpha = alpha;
        // Repaints on every call since this alpha is applied only inside draw.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
