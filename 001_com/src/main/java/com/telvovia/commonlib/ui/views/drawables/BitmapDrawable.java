/*
 * Draws a bitmap scaled to cover the padded bounds and centered, cropped to a circle, a rounded
 * rectangle or a plain rectangle, with an optional background color filled in the same shape
 * underneath. The bitmap reaches the canvas through a BitmapShader whose local matrix is rebuilt
 * on each draw from the current bounds and padding; the shader itself is created lazily and
 * dropped by setBitmap. Setters repaint only when their value changes, and alpha and color filter
 * go to both paints.
 */
package com.telvovia.commonlib.ui.views.drawables;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BitmapDrawable extends Drawable implements PaddingDrawable {
    /**
     * Carries the bitmap shader; its alpha also scales the background alpha in draw.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Rect mBounds = new Rect();
    private final Rect mPadding = new Rect();
    private final RectF mRoundRectBounds = new RectF();
    private int mBackgroundColor = Color.TRANSPARENT;
    private boolean mIsRound = false;
    private int mCornerRadius = 0;
    private Bitmap mBitmap = null;
    /**
     * Built on the first draw for the current bitmap and reused until setBitmap clears it.
     */
    private BitmapShader mBitmapShader = null;

    public BitmapDrawable() {
    }

    public BitmapDrawable(final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        if (mPadding.left != left
                || mPadding.top != top
                || mPadding.right != right
                || mPadding.bottom != bottom) {
            mPadding.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size is the bitmap's pixel size, or 0 with no bitmap.
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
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

    public void setIsRound(final boolean isRound) {
        if (mIsRound != isRound) {
            mIsRound = isRound;
            invalidateSelf();
        }
    }

    public boolean isRound() {
        return mIsRound;
    }

    public void setCornerRadius(final int cornerRadius) {
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setBitmap(final Bitmap bitmap) {
        if (mBitmap != bitmap) {
            mBitmap = bitmap;
            mBitmapShader = null;
            invalidateSelf();
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Nothing is drawn, background included, without a bitmap of positive size; the check also
        // keeps the scale divisions below from dividing by zero.
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            mBounds.set(getBounds());
            mBounds.left += mPadding.left;
            mBounds.top += mPadding.top;
            mBounds.right -= mPadding.right;
            mBounds.bottom -= mPadding.bottom;

            final int width = mBounds.width();
            final int height = mBounds.height();

            // Scale so the bitmap covers the bounds, then center it
            final float scaleX = (float) width / mBitmap.getWidth();
            final float scaleY = (float) height / mBitmap.getHeight();
            // Taking the larger ratio makes the bitmap fill both axes and crop the other: a 160x80
            // bitmap in 80x80 bounds gives scaleX 0.5 and scaleY 1.0, so scale is 1.0 and the
            // bitmap stays 160x80.
            final float scale = Math.max(scaleX, scaleY);

            final float halfWidth = width / 2.0f;
            final float halfHeight = height / 2.0f;

            // Offset includes the bounds origin and padding start, so the shader lines up with the
            // padded bounds. With the 160x80 example, bounds at 0,0 and no padding, left is
            // (80 - 160) / 2 = -40.
            final float left = mBounds.left + (width - mBitmap.getWidth() * scale) / 2.0f;
            final float top = mBounds.top + (height - mBitmap.getHeight() * scale) / 2.0f;

            if (mBackgroundColor != Color.TRANSPARENT) {
                mBackgroundPaint.setColor(mBackgroundColor);
                // setColor resets the paint alpha to the color's own, so it is scaled here by the
                // bitmap paint's alpha: color alpha 128 with drawable alpha 128 gives 64.
                mBackgroundPaint.setAlpha(Color.alpha(mBackgroundColor) * mBitmapPaint.getAlpha() / 255);

                if (mIsRound) {
                    // The circle fits the shorter side: 100x60 bounds give radius 30 around the
                    // center.
                    canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), Math.min(halfWidth, halfHeight), mBackgroundPaint);

                } else if (mCornerRadius > 0) {
                    mRoundRectBounds.set(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
                    canvas.drawRoundRect(mRoundRectBounds, mCornerRadius, mCornerRadius, mBackgroundPaint);

                } else {
                    canvas.drawRect(mBounds, mBackgroundPaint);
                }
            }

            mMatrix.reset();
            mMatrix.setScale(scale, scale);
            // Scale first, then translate, so the offset is applied in canvas pixels rather than
            // being scaled too.
            mMatrix.postTranslate(left, top);

            if (mBitmapShader == null) {
                // CLAMP repeats edge pixels wherever the shape reaches past the scaled bitmap.
                mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            mBitmapShader.setLocalMatrix(mMatrix);

            mBitmapPaint.setShader(mBitmapShader);

            // Same shape choice as the background, so the image and its backdrop line up.
            if (mIsRound) {
                canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), Math.min(halfWidth, halfHeight), mBitmapPaint);

            } else if (mCornerRadius > 0) {
                mRoundRectBounds.set(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
                canvas.drawRoundRect(mRoundRectBounds, mCornerRadius, mCornerRadius, mBitmapPaint);

            } else {
                canvas.drawRect(mBounds, mBitmapPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints share alpha and color filter; draw combines this alpha with the background
        // color's own alpha after setColor.
        mBackgroundPaint.setAlpha(alpha);
        mBitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBackgroundPaint.setColorFilter(cf);
        mBitmapPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported translucent since circles, rounded corners and alpha leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
