/*
 * Shows a bitmap decoded from a file behind a fixed-aspect crop rectangle centered in the view's
 * padded area, and lets the user pan with one finger and pinch to zoom while the image keeps
 * covering that rectangle. ImageLayout holds the zoom scale and the image's destination rect in
 * view coordinates. It is refreshed on every draw from the view size, the crop rect and the bitmap
 * size, and touch gestures move or scale it between draws. onDraw dims the whole view with a black
 * overlay whose alpha animates between 0 and 160, then redraws the crop region undimmed with a
 * frame drawable on top. crop() renders the same layout into a bitmap shifted to the crop origin
 * and writes it as JPEG, and only the image file path survives instance-state save and restore.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.anim.AnimatableIntVariable;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageView extends View {

    /**
     * Alpha range for the black overlay drawn over the whole view in onDraw: 0 leaves the image
     * undimmed, 160 of 255 dims everything outside the crop rect.
     */
    private static final int MIN_OPACITY = 0;
    private static final int MAX_OPACITY = 160;
    /**
     * Milliseconds between redraws while the overlay animates on platforms before Jelly Bean,
     * which lack postInvalidateOnAnimation.
     */
    private static final long LEGACY_ANIMATION_UPDATE_PERIOD = 10;
    /**
     * After attach the overlay stays at zero alpha for this many milliseconds before fading in,
     * unless a touch cancels the pending fade.
     */
    private static final long INITIAL_OPACITY_APPLY_DELAY = 1000;

    private static final Log.Logger LOGGER = new Log.Logger(CropImageView.class);

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; it carries the delayed fade-in and the pre-Jelly Bean redraw loop, both cleared on
     * detach.
     */
    private final Handler mHandler = new Handler();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Pan and zoom state, re-fed with viewport, crop rect and bitmap size on every draw and crop.
     */
    private final ImageLayout mImageLayout = new ImageLayout();
    /**
     * Source rectangle for drawBitmap: the whole bitmap, or empty while no image is loaded.
     */
    private final Rect mImageRect = new Rect();
    /**
     * Crop rectangle in view coordinates, recomputed by calcCropRect before every draw and every
     * crop.
     */
    private final Rect mCropRect = new Rect();
    private final AnimatableIntVariable mOpacityAnimatableVariable = new AnimatableIntVariable(600);

    private File mImageFile = null;
    private Bitmap mImageBitmap = null;
    private float mCropAspectRatio = 1.0f;
    private Drawable mCropDrawable = null;

    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * Set once a pinch begins in the current gesture; it keeps events away from the scroll
     * detector until the next ACTION_DOWN.
     */
    private boolean mScaleDetected = false;

    public CropImageView(final Context context) {
        super(context);
        init(null);
    }

    public CropImageView(final Context context,
                         final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CropImageView(final Context context,
                         final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(final AttributeSet attrs) {
        // Without attributes the crop is square (ratio 1.0) and framed by the library's crop area
        // drawable.
        setCropAspectRatio(ResourcesUtils.getFloatFromAttributes(getContext(), attrs, R.styleable.CropImageView, R.styleable.CropImageView_cropAspectRatio, 1.0f));
        setCropDrawable(ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.CropImageView, R.styleable.CropImageView_cropAreaDrawable, R.drawable.crop_image_crop_area));
        // Starts the overlay at zero alpha; the first fade-in is scheduled in onAttachedToWindow.
        mOpacityAnimatableVariable.animate(MIN_OPACITY, MIN_OPACITY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onTouchEvent uses both detectors directly, so touch handling relies on them existing
        // between attach and detach.
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        // Removing first keeps a repeated attach from queueing a second fade-in.
        mHandler.removeCallbacks(mApplyInitialOpacityRunnable);
        mHandler.postDelayed(mApplyInitialOpacityRunnable, INITIAL_OPACITY_APPLY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mGestureDetector = null;
        mScaleGestureDetector = null;
        // Clears every pending runnable, so neither the fade-in nor a legacy redraw fires after
        // the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        // A new gesture resets the pinch flag, cancels any pending fade-in and fades the overlay
        // out from its current alpha, so the whole image shows while the finger is down.
        if (action == MotionEvent.ACTION_DOWN) {
            mScaleDetected = false;
            mHandler.removeCallbacks(mApplyInitialOpacityRunnable);
            mOpacityAnimatableVariable.animate(mOpacityAnimatableVariable.getValue(), MIN_OPACITY);
        } else if (action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // Gesture still in progress: keep the current opacity
        } else {
            // UP, CANCEL and any other action fade the overlay back in to MAX_OPACITY.
            mOpacityAnimatableVariable.animate(mOpacityAnimatableVariable.getValue(), MAX_OPACITY);
        }
        // The scale detector sees every event; the scroll detector is skipped once a pinch has
        // started, so two-finger movement zooms without also panning.
        mScaleGestureDetector.onTouchEvent(event);
        if (!mScaleDetected) {
            mGestureDetector.onTouchEvent(event);
        }
        invalidate();
        // Returning true claims the gesture, so later MOVE and UP events reach this view.
        return true;
    }

    public void setImageFile(final File file) {
        // A file that CommonUtils.equals reports as the current one changes nothing, so the bitmap
        // and the user's pan and zoom are kept.
        if (!CommonUtils.equals(mImageFile, file)) {
            mImageFile = file;
            // Cleared before decoding so a failed or null decode leaves no image rather than the
            // previous one; onDraw then draws nothing and crop returns false.
            mImageBitmap = null;
            mImageRect.setEmpty();
            // Zero size resets the layout; the real size is applied after a successful decode and
            // again on every draw.
            mImageLayout.setImageDimensions(0, 0);
            try {
                mImageBitmap = ImageUtils.decodeImageFile(mImageFile);
                if (mImageBitmap != null) {
                    mImageRect.set(0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight());
                    mImageLayout.setImageDimensions(mImageBitmap.getWidth(), mImageBitmap.getHeight());
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to decode image file: " + mImageFile, e);
            }
            invalidate();
        }
    }

    public void setCropAspectRatio(float aspectRatio) {
        // NaN or infinite ratios fall back to a square crop of 1.0.
        if (Float.isNaN(aspectRatio) || Float.isInfinite(aspectRatio)) {
            aspectRatio = 1.0f;
        }
        if (!CommonUtils.floatEquals(mCropAspectRatio, aspectRatio, Float.NaN)) {
            mCropAspectRatio = aspectRatio;
            invalidate();
        }
    }

    /**
     * A resource id of 0 clears the frame; any other id is resolved with the context's theme.
     */
    public void setCropDrawable(final int resId) {
        if (resId != 0) {
            setCropDrawable(ResourcesCompat.getDrawable(getResources(), resId, getContext().getTheme()));
        } else {
            setCropDrawable((Drawable) null);
        }
    }

    public void setCropDrawable(final Drawable drawable) {
        // Compared by identity, so a new instance of the same resource still triggers a redraw.
        if (mCropDrawable != drawable) {
            mCropDrawable = drawable;
            invalidate();
        }
    }

    /**
     * Mirrors the bitmap test at the start of crop(); crop can still fail on an empty crop rect, a
     * null file or a write error.
     */
    public boolean isImageFileCropable() {
        return mImageBitmap != null && mImageBitmap.getWidth() > 0 && mImageBitmap.getHeight() > 0;
    }

    /**
     * Writes the crop area as a JPEG at quality 100. The output has the crop rect's on-screen
     * pixel size, not the source bitmap's resolution. Returns false when there is no file, no
     * image or no usable crop area, or when writing fails or throws.
     */
    public boolean crop(final File file) {
        if (file == null || mImageBitmap == null || mImageBitmap.getWidth() <= 0 || mImageBitmap.getHeight() <= 0) {
            return false;
        }
        // Must run before drawImageBitmap, which hands mCropRect to the layout as its bounds.
        calcCropRect();
        if (mCropRect.width() <= 0 || mCropRect.height() <= 0) {
            return false;
        }
        final Bitmap bitmap = Bitmap.createBitmap(mCropRect.width(), mCropRect.height(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return false;
        }
        final Canvas canvas = new Canvas(bitmap);
        // Shifting by the crop origin maps the crop rect's top-left to output pixel (0,0);
        // drawImageBitmap draws in view coordinates, so only the part under the crop rect lands in
        // the bitmap. With a crop rect at (250,0), view pixel (250,0) becomes output (0,0).
        canvas.translate(-mCropRect.left, -mCropRect.top);
        drawImageBitmap(canvas);
        try {
            final FileOutputStream ostream = new FileOutputStream(file);
            try {
                // The compress result is returned as is; the stream is closed in finally and a
                // failing close is ignored, so it does not change the result.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            } finally {
                try {
                    ostream.close();
                } catch (final Exception e) {
                }
            }
        } catch (final Exception e) {
            // Exceptions from opening or compressing are logged with the source image path, and
            // the method falls through to return false.
            LOGGER.e("Failed to encode cropped image: " + mImageFile, e);
        }
        return false;
    }

    private void calcCropRect() {
        // Content size inside the padding; the crop rect is fitted into this area.
        final int w = getWidth() - getPaddingLeft() - getPaddingRight();
        final int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w > 0 && h > 0) {
            final float viewAspectRatio = (float) w / (float) h;
            int width = w;
            int height = h;
            // A crop narrower than the content takes the full height. Example: content 1000x500
            // (ratio 2) with crop ratio 1 gives a 500x500 rect at paddingLeft + 250. A ratio of 0
            // gives zero width, so onDraw draws nothing and crop returns false.
            if (mCropAspectRatio < viewAspectRatio) {
                height = h;
                width = (int) ((float) height * mCropAspectRatio);
            } else if (mCropAspectRatio > viewAspectRatio) {
                width = w;
                height = (int) ((float) width / mCropAspectRatio);
            }
            // Integer halving centers the rect; with an odd leftover the extra pixel falls on the
            // right or bottom side.
            final int left = getPaddingLeft() + (w - width) / 2;
            final int top = getPaddingTop() + (h - height) / 2;
            final int right = left + width;
            final int bottom = top + height;
            mCropRect.set(left, top, right, bottom);
        } else {
            // Before layout, or when padding leaves no room, the rect is empty and both onDraw and
            // crop stop early.
            mCropRect.setEmpty();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With no image nothing is drawn at all, not even the crop frame.
        if (mImageBitmap == null) {
            return;
        }
        calcCropRect();
        if (mCropRect.width() <= 0 || mCropRect.height() <= 0) {
            return;
        }
        // Layers: the full image, then a black overlay at the animated alpha over everything, then
        // the image again clipped to the crop rect, then the frame, so only the area outside the
        // crop stays dimmed.
        drawImageBitmap(canvas);
        canvas.drawARGB(mOpacityAnimatableVariable.calculate().getValue(), 0, 0, 0);
        canvas.save();
        canvas.clipRect(mCropRect);
        // Reuses the destination rect drawImageBitmap just computed, so the clipped copy lines up
        // exactly with the dimmed one beneath it.
        canvas.drawBitmap(mImageBitmap, mImageRect, mImageLayout.getImageRect(), mPaint);
        if (mCropDrawable != null) {
            mCropDrawable.setBounds(mCropRect);
            mCropDrawable.draw(canvas);
        }
        canvas.restore();
        // While the fade runs each frame schedules the next; once it ends, redraws come only from
        // touches and setters.
        if (!mOpacityAnimatableVariable.isFinished()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                // Removing before posting keeps at most one legacy redraw pending.
                mHandler.removeCallbacks(mLegacyInvalidateOnAnimationRunnable);
                mHandler.postDelayed(mLegacyInvalidateOnAnimationRunnable, LEGACY_ANIMATION_UPDATE_PERIOD);
            }
        }
    }

    private void drawImageBitmap(final Canvas canvas) {
        if (mImageBitmap == null) {
            return;
        }
        // Viewport is the whole view and bounds are the crop rect. These setters recompute only
        // when a value changes, and any change (view resize, new crop rect from ratio or padding,
        // new bitmap) resets zoom to the initial scale and recenters, dropping the user's pan and
        // zoom.
        mImageLayout.setViewport(0, 0, getWidth(), getHeight());
        mImageLayout.setBounds(mCropRect);
        mImageLayout.setImageDimensions(mImageBitmap.getWidth(), mImageBitmap.getHeight());
        mImageRect.set(0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight());
        canvas.drawBitmap(mImageBitmap, mImageRect, mImageLayout.getImageRect(), mPaint);
    }

    /**
     * Computes the image's scale and destination rect so the scaled image always covers the bounds
     * rect, centering it on any axis where it fits.
     */
    private static class ImageLayout {

        /**
         * Snapshot of every layout value; duplicate and assign copy all fields, setting the Rects
         * by value.
         */
        private static class State {
            public final Rect mViewport = new Rect();
            public final Rect mBounds = new Rect();
            public final Rect mImageRect = new Rect();
            public int mImageWidth = 0;
            public int mImageHeight = 0;
            public float mScale = 1.0f;
            /**
             * Upper zoom limit; getMaxScale never lets the limit fall below the minimum covering
             * scale.
             */
            public float mMaxScale = 10.0f;

            public State() {
            }

            public State(final State other) {
                assign(other);
            }

            public State duplicate() {
                return new State(this);
            }

            public void assign(final State other) {
                mViewport.set(other.mViewport);
                mBounds.set(other.mBounds);
                mImageRect.set(other.mImageRect);
                mImageWidth = other.mImageWidth;
                mImageHeight = other.mImageHeight;
                mScale = other.mScale;
                mMaxScale = other.mMaxScale;
            }
        }

        private final State mState = new State();

        public ImageLayout() {
        }

        public void setViewport(final Rect viewport) {
            setViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        }

        public void setViewport(final int left,
                                final int top,
                                final int right,
                                final int bottom) {
            // Each partial setter passes the other current values through, so only its own group
            // changes.
            setLayoutParams(
                    left, top, right, bottom,
                    mState.mBounds.left, mState.mBounds.top, mState.mBounds.right, mState.mBounds.bottom,
                    mState.mImageWidth, mState.mImageHeight
            );
        }

        public void setBounds(final Rect bounds) {
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        public void setBounds(final int left,
                              final int top,
                              final int right,
                              final int bottom) {
            setLayoutParams(
                    mState.mViewport.left, mState.mViewport.top, mState.mViewport.right, mState.mViewport.bottom,
                    left, top, right, bottom,
                    mState.mImageWidth, mState.mImageHeight);
        }

        public void setImageDimensions(final int width,
                                       final int height) {
            setLayoutParams(
                    mState.mViewport.left, mState.mViewport.top, mState.mViewport.right, mState.mViewport.bottom,
                    mState.mBounds.left, mState.mBounds.top, mState.mBounds.right, mState.mBounds.bottom,
                    width, height);
        }

        public void setLayoutParams(final int viewportLeft,
                                    final int viewportTop,
                                    final int viewportRight,
                                    final int viewportBottom,
                                    final int boundsLeft,
                                    final int boundsTop,
                                    final int boundsRight,
                                    final int boundsBottom,
                                    final int imageWidth,
                                    final int imageHeight) {
            // Comparing all ten values first makes the identical per-frame calls from
            // drawImageBitmap no-ops, which is what preserves user pan and zoom between draws.
            if (mState.mViewport.left != viewportLeft
                    || mState.mViewport.top != viewportTop
                    || mState.mViewport.right != viewportRight
                    || mState.mViewport.bottom != viewportBottom
                    || mState.mBounds.left != boundsLeft
                    || mState.mBounds.top != boundsTop
                    || mState.mBounds.right != boundsRight
                    || mState.mBounds.bottom != boundsBottom
                    || mState.mImageWidth != imageWidth
                    || mState.mImageHeight != imageHeight) {
                mState.mViewport.set(viewportLeft, viewportTop, viewportRight, viewportBottom);
                mState.mBounds.set(boundsLeft, boundsTop, boundsRight, boundsBottom);
                mState.mImageWidth = imageWidth;
                mState.mImageHeight = imageHeight;
                // Scale is set first so the rect is computed for the new scale, then centered on
                // the viewport center and clamped against the bounds.
                scaleToInitialScale();
                setImageRect(getImageRectForPosition(mState.mViewport.centerX(), mState.mViewport.centerY()));
            }
        }

        public Rect getBoundsRect() {
            return mState.mBounds;
        }

        /**
         * Width and height packed into one long by DoubleInt.encode.
         */
        public long getImageDimensions() {
            return DoubleInt.encode(mState.mImageWidth, mState.mImageHeight);
        }

        /**
         * Returns the state's own Rect, so callers see later changes and any write to it alters
         * the layout.
         */
        public Rect getImageRect() {
            return mState.mImageRect;
        }

        public void scroll(final int dX, final int dY) {
            if (dX != 0 || dY != 0) {
                scrollImageBy(dX, dY);
            }
        }

        /**
         * Takes an absolute scale; an equal value is a no-op, and scaleTo still clamps whatever
         * gets through.
         */
        public void scale(final float scale, final int x, final int y) {
            if (!CommonUtils.floatEquals(mState.mScale, scale, Float.NaN)) {
                scaleTo(scale, x, y);
            }
        }

        public float getScale() {
            return mState.mScale;
        }

        private void scrollImageBy(final int dX,
                                   final int dY) {
            if (dX != 0 || dY != 0) {
                scrollImageTo(mState.mImageRect.centerX() + dX, mState.mImageRect.centerY() + dY);
            }
        }

        private void scrollImageTo(final int centerX,
                                   final int centerY) {
            if (mState.mImageRect.centerX() != centerX || mState.mImageRect.centerY() != centerY) {
                setImageRect(getImageRectForPosition(centerX, centerY));
            }
        }

        private Rect getImageRectForPosition(final int centerX,
                                             final int centerY) {
            // Scaled image size, truncated to whole pixels.
            final int w = (int) ((float) mState.mImageWidth * mState.mScale);
            final int h = (int) ((float) mState.mImageHeight * mState.mScale);
            final int leftForCenter = mState.mBounds.left + mState.mBounds.width() / 2 - w / 2;
            final int topForCenter = mState.mBounds.top + mState.mBounds.height() / 2 - h / 2;
            // If the scaled image fits within the bounds, both limits equal the centered left and
            // the image is pinned centered; otherwise left is clamped to [bounds.right - w,
            // bounds.left] so no image edge enters the bounds. Example: bounds 100..500, w 800
            // gives -300..100, and a requested centerX of 900 (l = 500) is clamped to 100.
            final int leftBound1 = (mState.mBounds.width() >= w) ? leftForCenter : mState.mBounds.right - w;
            final int leftBound2 = (mState.mBounds.width() >= w) ? leftForCenter : mState.mBounds.left;
            final int topBound1 = (mState.mBounds.height() >= h) ? topForCenter : mState.mBounds.bottom - h;
            final int topBound2 = (mState.mBounds.height() >= h) ? topForCenter : mState.mBounds.top;
            // The requested center converted to a top-left corner before clamping.
            final int l = centerX - w / 2;
            final int t = centerY - h / 2;
            final int left = l < leftBound1 ? leftBound1 : l > leftBound2 ? leftBound2 : l;
            final int top = t < topBound1 ? topBound1 : t > topBound2 ? topBound2 : t;
            final int right = left + w;
            final int bottom = top + h;
            return new Rect(left, top, right, bottom);
        }

        private void setImageRect(final Rect rect) {
            setImageRect(rect.left, rect.top, rect.right, rect.bottom);
        }

        /**
         * Writes only when a coordinate differs.
         */
        private void setImageRect(final int left, final int top, final int right, final int bottom) {
            if (mState.mImageRect.left != left
                    || mState.mImageRect.top != top
                    || mState.mImageRect.right != right
                    || mState.mImageRect.bottom != bottom) {
                mState.mImageRect.set(left, top, right, bottom);
            }
        }

        private float getMinScale() {
            // Smallest scale at which the image covers the bounds on both axes. Example: bounds
            // 400x400, image 1000x500 gives kW 0.4 and kH 0.8, so 0.8 and an 800x400 image. A zero
            // dimension counts as 1.0 for that axis.
            final float kW = mState.mImageWidth > 0 ? (float) mState.mBounds.width() / (float) mState.mImageWidth : 1.0f;
            final float kH = mState.mImageHeight > 0 ? (float) mState.mBounds.height() / (float) mState.mImageHeight : 1.0f;
            return Math.max(kW, kH);
        }

        private float getMaxScale() {
            return Math.max(getMinScale(), mState.mMaxScale);
        }

        private void scaleToInitialScale() {
            final int x = mState.mViewport.centerX();
            final int y = mState.mViewport.centerY();
            // The initial scale covers the whole viewport, not just the crop rect, before scaleTo
            // clamps it. Example: view 1080x1920 and image 1000x1000 give kW 1.08 and kH 1.92, so
            // 1.92.
            final float kW = mState.mImageWidth > 0 ? (float) mState.mViewport.width() / (float) mState.mImageWidth : 1.0f;
            final float kH = mState.mImageHeight > 0 ? (float) mState.mViewport.height() / (float) mState.mImageHeight : 1.0f;
            scaleTo(Math.max(kW, kH), x, y);
        }

        private void scaleTo(final float scale, final int x, final int y) {
            // When the clamped value equals the current scale, nothing moves.
            final float clampedScale = MathUtils.clamp(scale, getMinScale(), getMaxScale());
            if (!CommonUtils.floatEquals(mState.mScale, clampedScale, Float.NaN)) {
                final int centerX = mState.mImageRect.centerX();
                final int centerY = mState.mImageRect.centerY();
                // Shifting the center by (focus - center) * (1 - ratio) keeps the focus point
                // fixed. Example: center 500, focus 700, scale doubled gives dX = 200 * (1 - 2) =
                // -200 and center 300; the focused pixel, once 200 right of center, is now 400
                // right of 300, still 700. Clamping to the bounds may move it near edges.
                final float relativeScale = clampedScale / mState.mScale;
                final int dX = (int) ((float) (x - centerX) * (1.0f - relativeScale));
                final int dY = (int) ((float) (y - centerY) * (1.0f - relativeScale));
                mState.mScale = clampedScale;
                setImageRect(getImageRectForPosition(centerX + dX, centerY + dY));
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(final MotionEvent e1,
                                final MotionEvent e2,
                                final float distanceX,
                                final float distanceY) {
            // Scroll distances are previous minus current position, so negating moves the image
            // with the finger; the cast drops each event's sub-pixel part.
            mImageLayout.scroll((int) -distanceX, (int) -distanceY);
            invalidate();
            return true;
        }
    };
    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // From here until the next ACTION_DOWN, onTouchEvent stops feeding the scroll
            // detector.
            mScaleDetected = true;
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous event, so it is multiplied into
            // the current scale to get an absolute target; the focus is in view coordinates, like
            // the image rect.
            mImageLayout.scale(mImageLayout.getScale() * detector.getScaleFactor(), (int) detector.getFocusX(), (int) detector.getFocusY());
            invalidate();
            return true;
        }
    };
    private final Runnable mApplyInitialOpacityRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades the overlay in from its current alpha; posted on attach and cancelled by any
            // ACTION_DOWN.
            mOpacityAnimatableVariable.animate(mOpacityAnimatableVariable.getValue(), MAX_OPACITY);
            invalidate();
        }
    };
    private final Runnable mLegacyInvalidateOnAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Drives overlay frames before Jelly Bean; onDraw reposts it until the fade finishes.
            invalidate();
        }
    };

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only the file path is saved; pan, zoom, aspect ratio and frame drawable are not.
        savedState.mImageFilePath = mImageFile != null ? mImageFile.getAbsolutePath() : null;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restoring decodes the file again through setImageFile; a null or empty path clears
            // the image, and the layout starts at the initial scale.
            setImageFile(!TextUtils.isEmpty(savedState.mImageFilePath) ? new File(savedState.mImageFilePath) : null);
            invalidate();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Parcelable holder for the image file path on top of the base view state.
     */
    private static class SavedState extends AbsViewSavedState {

        private String mImageFilePath = null;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel parcel, final ClassLoader loader) {
            super(parcel, loader);
            // Read right after the base fields, in the same order writeToParcel writes them; the
            // two must stay in step.
            mImageFilePath = parcel.readString();
        }

        @Override
        public void writeToParcel(final Parcel dst, final int flags) {
            super.writeToParcel(dst, flags);
            dst.writeString(mImageFilePath);
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                // Without a supplied loader, the class loader of the creator's own class is used.
                return createFromParcel(in, CREATOR.getClass().getClassLoader());
            }

            @Override
            public SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

    }
}
