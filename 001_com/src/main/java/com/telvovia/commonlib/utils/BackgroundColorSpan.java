/*
 * Draws a span's text over a filled, optionally rounded, rectangle, in colors resolved from
 * resources with the context's theme. The span keeps the measured width of its own text, and the
 * rectangle fills the line box from top to bottom, pulled inward on each side by its padding.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

public class BackgroundColorSpan extends ReplacementSpan {
    private final RectF mRect = new RectF();
    /**
     * Corner radius in pixels; zero or less draws square corners.
     */
    private final int mRadius;
    /**
     * Paddings inset the background within the text box; they never widen the span.
     */
    private final int mPaddingLeft;
    private final int mPaddingTop;
    private final int mPaddingRight;
    private final int mPaddingBottom;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mTextColor = Color.WHITE;

    public BackgroundColorSpan(final Context context, final int backgroundColorResId, final int textColorResId) {
        this(context, backgroundColorResId, textColorResId, 0, 0);
    }

    public BackgroundColorSpan(final Context context, final int backgroundColorResId, final int textColorResId, final int radius) {
        this(context, backgroundColorResId, textColorResId, radius, 0);
    }

    public BackgroundColorSpan(final Context context, final int backgroundColorResId, final int textColorResId, final int radius, final int padding) {
        this(context, backgroundColorResId, textColorResId, radius, padding, padding, padding, padding);
    }

    public BackgroundColorSpan(final Context context, final int backgroundColorResId, final int textColorResId,
                               final int radius,
                               final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        super();
        // Colors are resolved once, here and in the setters, so a later theme change is only
        // picked up when a setter runs again.
        mBackgroundColor = ResourcesCompat.getColor(context.getResources(), backgroundColorResId, context.getTheme());
        mTextColor = ResourcesCompat.getColor(context.getResources(), textColorResId, context.getTheme());
        mRadius = radius;
        mPaddingLeft = paddingLeft;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingRight;
        mPaddingBottom = paddingBottom;
    }

    public void setBackgroundColor(final Context context, final int backgroundColorResId) {
        mBackgroundColor = ResourcesCompat.getColor(context.getResources(), backgroundColorResId, context.getTheme());
    }

    public void setTextColor(final Context context, final int textColorResId) {
        mTextColor = ResourcesCompat.getColor(context.getResources(), textColorResId, context.getTheme());
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Example: text 100 px wide at x 20 with padding 4 gives a background from 24 to 116
        // horizontally.
        final int width = (int) paint.measureText(text, start, end);
        final int left = (int) x;

        paint.setColor(mBackgroundColor);
        if (mRadius > 0) {
            mRect.set(
                    left + mPaddingLeft,
                    top + mPaddingTop,
                    left + width - mPaddingRight,
                    bottom - mPaddingBottom);
            canvas.drawRoundRect(mRect, mRadius, mRadius, paint);
        } else {
            canvas.drawRect(
                    left + mPaddingLeft,
                    top + mPaddingTop,
                    left + width - mPaddingRight,
                    bottom - mPaddingBottom,
                    paint);
        }

        // The text is drawn after the background so it stays on top, and the paint is left set to
        // the text color.
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

}
