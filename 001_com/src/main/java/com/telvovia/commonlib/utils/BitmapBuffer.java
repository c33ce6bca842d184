/*
 * Keeps a reusable offscreen bitmap with a canvas on it, either sized and cleared through reset or
 * kept as a copy of a source bitmap through update. Both paths fill with the background color held
 * in mPaint, which starts transparent. Bitmap and canvas are set and cleared together, and an
 * OutOfMemoryError while allocating leaves both null instead of propagating.
 */
package com.telvovia.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class BitmapBuffer {

    private final Bitmap.Config mConfig;
    private final Paint mPaint = new Paint();
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;

    public BitmapBuffer() {
        this(Bitmap.Config.ARGB_8888);
    }

    public BitmapBuffer(final Bitmap.Config config) {
        mConfig = config;
        mPaint.setColor(Color.TRANSPARENT);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public int getWidth() {
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    public int getHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
    }

    public void setBackgroundColor(final int color) {
        mPaint.setColor(color);
    }

    /**
     * Drops both references, after which getWidth and getHeight report 0.
     */
    public void reset() {
        mBitmap = null;
        mCanvas = null;
    }

    public void reset(final int width, final int height) {
        reset(width, height, mConfig);
    }

    public void reset(final int width, final int height, final Bitmap.Config config) {
        // The bitmap is reused only when its size and config match. Config is compared against the
        // current bitmap's config, and new bitmaps are created with the config argument.
        if (mBitmap != null && mCanvas != null
                && mBitmap.getWidth() == width && mBitmap.getHeight() == height
                && mBitmap.getConfig() == config) {
            mBitmap.eraseColor(mPaint.getColor());
        } else {
            reset();
            // A zero or negative size leaves the buffer empty.
            if (width > 0 && height > 0) {
                try {
                    mBitmap = Bitmap.createBitmap(width, height, config);
                    mCanvas = mBitmap != null ? new Canvas(mBitmap) : null;
                    if (mBitmap != null && mPaint.getColor() != Color.TRANSPARENT) {
                        mBitmap.eraseColor(mPaint.getColor());
                    }
                } catch (final OutOfMemoryError error) {
                    reset();
                }
            }
        }
    }

    /**
     * Mirrors src into the buffer and returns whether a bitmap is held afterward; a null src
     * empties the buffer and counts as success. A size change replaces the buffer with a mutable
     * ARGB_8888 copy and ignores invalidateRect.
     */
    public boolean update(final Bitmap src, final Rect invalidateRect) {
        if (src == null) {
            reset();
            return true;
        }

        if (mBitmap == null || mCanvas == null
                || mBitmap.getWidth() != src.getWidth()
                || mBitmap.getHeight() != src.getHeight()) {
            reset();
            try {
                mBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
                mCanvas = mBitmap != null ? new Canvas(mBitmap) : null;
            } catch (final OutOfMemoryError error) {
                reset();
            }
        } else if (invalidateRect != null
                && (invalidateRect.left > 0 || invalidateRect.top > 0
                || invalidateRect.right < src.getWidth() || invalidateRect.bottom < src.getHeight())) {
            mCanvas.save();
            mCanvas.clipRect(invalidateRect);
            // SRC mode replaces the pixels, alpha included, so old content inside the rect is
            // wiped before the source is drawn.
            mCanvas.drawColor(mPaint.getColor(), PorterDuff.Mode.SRC);
            mCanvas.drawBitmap(src, invalidateRect, invalidateRect, null);
            mCanvas.restore();
        } else {
            mBitmap.eraseColor(mPaint.getColor());
            mCanvas.drawBitmap(src, 0, 0, null);
        }

        return mBitmap != null && mCanvas != null;
    }
}
