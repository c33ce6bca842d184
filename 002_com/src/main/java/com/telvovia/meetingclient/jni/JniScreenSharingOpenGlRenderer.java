/*
 * Uploads screen-sharing frames, annotation drawings and cursor images, which arrive on caller
 * threads, into OpenGL textures by posting actions to the renderer's GL thread and waiting for
 * each one. Each update method stores its input in a shared holder under its own lock. It then
 * posts a dimension action that sizes the texture, followed by one or more buffer actions that
 * upload rows. Full-frame uploads are split into horizontal blocks whose count adapts to measured
 * upload time, while cropped snapshots go up one clip row at a time. Textures are reset on
 * disable, on crop-off and when the GL thread stops, and the public getters and setters must run
 * on that GL thread.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.ResourcesUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JniScreenSharingOpenGlRenderer extends JniOpenGlRenderer {

    private static final Log.Logger LOGGER = new Log.Logger(JniScreenSharingOpenGlRenderer.class);

    /**
     * Bounds for the adaptive block count, and the target average time per block in milliseconds
     * that doUpdateTexture compares against.
     */
    private static final int TEXTURE_BLOCKS_MIN_COUNT = 1;
    private static final int TEXTURE_BLOCKS_MAX_COUNT = 10;
    private static final int TEXTURE_UPDATE_DELAY = 10;

    /**
     * Written by the caller thread under a lock and read by actions on the GL thread, so the
     * fields are volatile. The block fields describe the region of the current upload, and
     * mBlocksCount carries over between frames.
     */
    private static abstract class TextureData {
        volatile ByteBuffer mByteBuffer = null;
        volatile int mWidth = 0;
        volatile int mHeight = 0;
        volatile int mBlockTop = 0;
        volatile int mBlockWidth = 0;
        volatile int mBlockHeight = 0;
        volatile int mBlocksCount = TEXTURE_BLOCKS_MIN_COUNT;
    }

    private static class SnapshotData extends TextureData {
        /**
         * Clip edges are in source-frame pixels; right and bottom are exclusive ends, as their use
         * as widths and heights shows.
         */
        volatile int mClipLeft = 0;
        volatile int mClipTop = 0;
        volatile int mClipRight = 0;
        volatile int mClipBottom = 0;
        /**
         * Crop setting captured on the rendering thread when the texture was sized for this frame.
         */
        volatile boolean mIsCropped = false;

        /**
         * True when the clip is smaller than the frame on any side; for example, a 1920 wide frame
         * with mClipRight 1900 counts as clipped.
         */
        boolean isClippingApplied() {
            return mClipLeft > 0 || mClipTop > 0 || mClipRight < mWidth || mClipBottom < mHeight;
        }
    }

    private static class DrawingData extends TextureData {
    }

    /**
     * Holds encoded image bytes, which the cursor action decodes with BitmapFactory, plus an x/y
     * pair used as hot spot or position depending on the caller.
     */
    private static class CursorData {
        private volatile ByteBuffer mByteBuffer = null;
        private volatile int mX = 0;
        private volatile int mY = 0;
    }

    /**
     * Separate locks keep snapshot, drawing and cursor updates from blocking one another, while
     * two updates of the same kind serialize because they share one holder.
     */
    private final Object mSnapshotLock = new Object();
    private final Object mDrawingLock = new Object();
    private final Object mCursorLock = new Object();

    private final SnapshotTexture mSnapshotTexture = new SnapshotTexture();
    private final DrawingTexture mDrawingTexture = new DrawingTexture();
    private final CursorTexture mCursorTexture = new CursorTexture();
    private final GraphicsTexture mGraphicsTexture = new GraphicsTexture();

    private boolean mIsEnabled = false;
    private boolean mIsCropToClipEnabled = false;
    /**
     * Loaded in start, then consumed and recycled on the GL thread start action; stop recycles it
     * only if it was never consumed.
     */
    private Bitmap mGraphicsTextureBitmap = null;

    private final SnapshotData mSnapshotData = new SnapshotData();
    private final DrawingData mDrawingData = new DrawingData();
    private final CursorData mCursorData = new CursorData();

    public JniScreenSharingOpenGlRenderer(Context context) {
        super(context);
    }

    @Override
    protected void start() {
        // Loaded before super.start() so the bitmap is ready when onOpenGlThreadStartAction reads
        // it; if it is null there, the graphics texture is left unset.
        mGraphicsTextureBitmap = ResourcesUtils.getBitmap(Application.getInstance(),
                com.veldevex.bullhorn.R.drawable.opengl_textures_screen_sharing, false);

        super.start();
    }

    @Override
    protected void stop() {
        super.stop();

        // The GL start action may already have recycled and nulled the bitmap, which is what this
        // null check covers.
        if (mGraphicsTextureBitmap != null) {
            mGraphicsTextureBitmap.recycle();
            mGraphicsTextureBitmap = null;
        }
    }

    void updateSnapshot(ByteBuffer byteBuffer, int width, int height,
            int clipLeft, int clipTop, int clipRight, int clipBottom) {
        // RGBA needs four bytes per pixel, so 1280x720 requires at least 3,686,400 remaining
        // bytes. A null buffer is ignored silently, and a short buffer is logged and dropped.
        if (byteBuffer != null && byteBuffer.remaining() >= width * height * 4) {
            synchronized (mSnapshotLock) {
                mSnapshotData.mByteBuffer = byteBuffer;
                mSnapshotData.mWidth = width;
                mSnapshotData.mHeight = height;
                mSnapshotData.mClipLeft = clipLeft;
                mSnapshotData.mClipTop = clipTop;
                mSnapshotData.mClipRight = clipRight;
                mSnapshotData.mClipBottom = clipBottom;

                // Runs inside the lock, and every post waits, so the GL actions see this frame's
                // fields unchanged until the whole frame is uploaded.
                updateTexture(mSnapshotData, mUpdateSnapshotDimensionAction, mUpdateSnapshotAction);
            }

        } else if (byteBuffer != null) {
            LOGGER.e("Invalid frame buffer");
        }
    }

    void updateDrawing(ByteBuffer byteBuffer, int width, int height) {
        if (byteBuffer != null && byteBuffer.remaining() >= width * height * 4) {
            synchronized (mDrawingLock) {
                mDrawingData.mByteBuffer = byteBuffer;
                mDrawingData.mWidth = width;
                mDrawingData.mHeight = height;
                mDrawingData.mBlockTop = 0;
                mDrawingData.mBlockWidth = width;
                mDrawingData.mBlockHeight = height;

                updateTexture(mDrawingData, mUpdateDrawingDimensionAction, mUpdateDrawingAction);
            }

        } else if (byteBuffer != null) {
            LOGGER.e("Invalid frame buffer");
        }
    }

    private void updateTexture(final TextureData data,
            final OpenGlThread.Action updateDimensionsAction,
            final OpenGlThread.Action updateBufferAction) {
        // The dimension action must run first: it sizes the texture and records mIsCropped, which
        // the branch below reads. If the post fails, nothing is uploaded.
        if (data.mByteBuffer != null && getOpenGlThread().postActionAndWait(updateDimensionsAction)) {
            // Row-by-row cropping is used only when crop was captured as on and the clip is
            // smaller than the frame. Otherwise the whole frame is uploaded and the clip is kept
            // as a texture clip rectangle.
            if (data instanceof SnapshotData &&
                    ((SnapshotData) data).isClippingApplied() && ((SnapshotData) data).mIsCropped) {
                final SnapshotData d = (SnapshotData) data;
                doUpdateCroppedTexture(data, d.mClipLeft, d.mClipTop, d.mClipRight, d.mClipBottom, updateBufferAction);

            } else {
                doUpdateTexture(data, updateBufferAction);
            }
        }

        //data.mByteBuffer may be already not null, in this case the reason is error, so, we just release a buffer
        data.mByteBuffer = null;
    }

    /**
     * Uploads the frame in horizontal bands, then adjusts mBlocksCount by the average band time.
     * For example, height 1080 with 3 blocks gives bands at rows 0, 360 and 720. Height 1081 gives
     * a fourth band of one row at 1080.
     */
    private void doUpdateTexture(final TextureData data, final OpenGlThread.Action updateBufferAction) {
        float updateDelay = 0;
        int count = 0;
        //At least one row per block, otherwise the loop never advances
        final int blockHeight = Math.max(data.mHeight / data.mBlocksCount, 1);

        for (int i = 0; i < data.mHeight; i += blockHeight) {
            final long startTime = System.nanoTime();
            data.mBlockTop = i;
            data.mBlockWidth = data.mWidth;
            data.mBlockHeight = Math.min(data.mHeight - data.mBlockTop, blockHeight);
            ((Buffer) data.mByteBuffer).position(data.mWidth * 4 * i);

            // If the GL thread rejects the action, the frame stays partly uploaded, and only
            // completed bands count toward the average.
            if (!getOpenGlThread().postActionAndWait(updateBufferAction)) {
                break;
            }

            ++count;
            final long elapsedTime = (System.nanoTime() - startTime);
            updateDelay += (Math.abs(elapsedTime) / 1000000f);
        }

        // With zero completed bands the delay stays 0, which counts as fast and lowers the block
        // count.
        if (count > 0) {
            updateDelay /= count;
        }

        // An average under 10 ms lowers the count toward 1, over 10 ms raises it up to 10, and
        // exactly 10 leaves it unchanged.
        if (updateDelay < TEXTURE_UPDATE_DELAY) {
            data.mBlocksCount = Math.max(data.mBlocksCount - 1, TEXTURE_BLOCKS_MIN_COUNT);

        } else if (updateDelay > TEXTURE_UPDATE_DELAY) {
            data.mBlocksCount = Math.min(data.mBlocksCount + 1, TEXTURE_BLOCKS_MAX_COUNT);
        }
    }

    /**
     * Posts one action per clip row. Texture row 0 takes source row clipTop, starting clipLeft
     * pixels in. For width 1920 and clip (100,50,900,650) that is 600 posts of 800 pixels each,
     * the first at offset 1920*4*50+400 = 384,400.
     */
    private void doUpdateCroppedTexture(final TextureData data, int clipLeft, int clipTop, int clipRight,
            int clipBottom, final OpenGlThread.Action updateBufferAction) {
        for (int i = clipTop; i < clipBottom; ++i) {
            data.mBlockTop = i - clipTop;
            data.mBlockWidth = clipRight - clipLeft;
            data.mBlockHeight = 1;
            ((Buffer) data.mByteBuffer).position(data.mWidth * 4 * i + clipLeft * 4);

            if (!getOpenGlThread().postActionAndWait(updateBufferAction)) {
                break;
            }
        }
    }

    /**
     * The bytes are not size-checked here: the cursor action resets the texture if decoding fails.
     * x and y become the hot spot, and the buffer reference is dropped once the wait returns.
     */
    void updateCursor(ByteBuffer byteBuffer, int x, int y) {
        if (byteBuffer != null) {
            synchronized (mCursorLock) {
                mCursorData.mByteBuffer = byteBuffer;
                mCursorData.mX = x;
                mCursorData.mY = y;

                getOpenGlThread().postActionAndWait(mUpdateCursorAction);

                mCursorData.mByteBuffer = null;
            }
        }
    }

    /**
     * Only moves the stored position and does not re-decode or re-upload the cursor image.
     */
    void updateCursorPosition(int x, int y) {
        synchronized (mCursorLock) {
            mCursorData.mX = x;
            mCursorData.mY = y;

            getOpenGlThread().postActionAndWait(mUpdateCursorPositionAction);
        }
    }

    private void resetSnapshotTextures() {
        mSnapshotTexture.reset();
    }

    private void resetDrawingTextures() {
        mDrawingTexture.reset();
    }

    private void resetCursorTextures() {
        mCursorTexture.reset();
    }

    /**
     * Disabling resets the snapshot, drawing and cursor textures but not the graphics texture.
     * Enabling restores nothing by itself, because content reappears only with the next update.
     */
    public void setEnabled(boolean enabled) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        if (mIsEnabled != enabled) {
            mIsEnabled = enabled;

            if (!mIsEnabled) {
                resetSnapshotTextures();
                resetDrawingTextures();
                resetCursorTextures();
            }
        }
    }

    /**
     * The texture size depends on the crop setting, so turning crop off resets it. Turning crop on
     * relies on the upload action resetting on an mIsCropped mismatch until the next frame
     * re-sizes it.
     */
    public void setCropToClipEnabled(boolean enabled) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        if (mIsCropToClipEnabled != enabled) {
            mIsCropToClipEnabled = enabled;

            if (!mIsCropToClipEnabled) {
                resetSnapshotTextures();
            }
        }
    }

    /**
     * The returned textures are mutated by actions on the GL thread, hence the thread assertion.
     */
    public SnapshotTexture getSnapshotTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mSnapshotTexture;
    }

    public DrawingTexture getDrawingTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mDrawingTexture;
    }

    public CursorTexture getCursorTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mCursorTexture;
    }

    public GraphicsTexture getGraphicsTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mGraphicsTexture;
    }

    /**
     * Uploads the graphics bitmap once and recycles it. If binding, the program check,
     * glUseProgram or the null check fails, the bitmap is kept for stop to recycle and the
     * graphics texture stays unset.
     */
    @Override
    protected void onOpenGlThreadStartAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        super.onOpenGlThreadStartAction(openGlThread, openGlCore);

        if (!openGlCore.bind() || !getProgram().isValid()) {
            return;
        }

        GLES20.glUseProgram(getProgram().getProgramId());
        if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram") && mGraphicsTextureBitmap != null)) {
            return;
        }

        mGraphicsTexture.setup(mGraphicsTextureBitmap);
        mGraphicsTextureBitmap.recycle();
        mGraphicsTextureBitmap = null;
    }

    /**
     * Textures are reset while the context is still bound, before the base class stops.
     */
    @Override
    protected void onOpenGlThreadStopAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        if (openGlCore.bind()) {
            resetSnapshotTextures();
            resetDrawingTextures();
            resetCursorTextures();
            mGraphicsTexture.reset();
        }

        super.onOpenGlThreadStopAction(openGlThread, openGlCore);
    }

    /**
     * Records the crop setting before any early return, so updateTexture always reads this frame's
     * choice. When cropped, the texture is clip-sized with a full clip; otherwise it is
     * frame-sized with the frame clip, which setClip clamps.
     */
    private final OpenGlThread.Action mUpdateSnapshotDimensionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            mSnapshotData.mIsCropped = mIsCropToClipEnabled;

            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled || mSnapshotData.mWidth <= 0 || mSnapshotData.mHeight <= 0) {
                resetSnapshotTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());

            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetSnapshotTextures();
                return;
            }

            if (mSnapshotData.mIsCropped) {
                final int width = mSnapshotData.mClipRight - mSnapshotData.mClipLeft;
                final int height = mSnapshotData.mClipBottom - mSnapshotData.mClipTop;
                // A null buffer means no pixel data is supplied while sizing; rows arrive later
                // through the upload action.
                mSnapshotTexture.setup(null, GLES20.GL_RGBA, width, height);
                mSnapshotTexture.setClip(0, 0, width, height);

            } else {
                mSnapshotTexture.setup(null, GLES20.GL_RGBA, mSnapshotData.mWidth, mSnapshotData.mHeight);
                mSnapshotTexture.setClip(mSnapshotData.mClipLeft, mSnapshotData.mClipTop,
                        mSnapshotData.mClipRight, mSnapshotData.mClipBottom);
            }
        }
    };

    /**
     * Rechecks state on every band because setEnabled or setCropToClipEnabled may run between
     * posts. A changed crop setting resets the texture and drops the partial frame.
     */
    private final OpenGlThread.Action mUpdateSnapshotAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled ||
                    mSnapshotData.mByteBuffer == null || mSnapshotData.mWidth <= 0 || mSnapshotData.mHeight <= 0 ||
                    mSnapshotData.mIsCropped != mIsCropToClipEnabled) {
                resetSnapshotTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());

            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetSnapshotTextures();
                return;
            }

            // The x offset is always 0 because both upload paths place the buffer position at the
            // first pixel of the block.
            mSnapshotTexture.update(mSnapshotData.mByteBuffer, GLES20.GL_RGBA, 0, mSnapshotData.mBlockTop,
                    mSnapshotData.mBlockWidth, mSnapshotData.mBlockHeight);
        }
    };

    /**
     * Drawings are always sized to the full frame with no clip handling.
     */
    private final OpenGlThread.Action mUpdateDrawingDimensionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled || mDrawingData.mWidth <= 0 || mDrawingData.mHeight <= 0) {
                resetDrawingTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());

            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetDrawingTextures();
                return;
            }

            mDrawingTexture.setup(null, GLES20.GL_RGBA, mDrawingData.mWidth, mDrawingData.mHeight);
        }
    };

    private final OpenGlThread.Action mUpdateDrawingAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled ||
                    mDrawingData.mByteBuffer == null || mDrawingData.mWidth <= 0 || mDrawingData.mHeight <= 0) {
                resetDrawingTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());

            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetDrawingTextures();
                return;
            }

            mDrawingTexture.update(mDrawingData.mByteBuffer, GLES20.GL_RGBA, 0, mDrawingData.mBlockTop,
                    mDrawingData.mBlockWidth, mDrawingData.mBlockHeight);
        }
    };

    /**
     * Copies the whole buffer from position 0 and decodes it into a bitmap, then applies x/y as
     * the hot spot. A decode failure resets the cursor texture.
     */
    private final OpenGlThread.Action mUpdateCursorAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled || mCursorData.mByteBuffer == null) {
                resetCursorTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());

            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetCursorTextures();
                return;
            }

            ((Buffer) mCursorData.mByteBuffer).position(0);
            final byte[] bytes = new byte[mCursorData.mByteBuffer.remaining()];
            mCursorData.mByteBuffer.get(bytes);

            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                mCursorTexture.setup(bitmap);
                mCursorTexture.setHotSpotPosition(mCursorData.mX, mCursorData.mY);
            } else {
                resetCursorTextures();
            }
        }
    };

    /**
     * Has no program or bind checks, since it only stores the position used by getLeft and getTop.
     */
    private final OpenGlThread.Action mUpdateCursorPositionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            mCursorTexture.setPosition(mCursorData.mX, mCursorData.mY);
        }
    };

    /**
     * Adds a clip rectangle to the base texture: it covers the full texture after setup and is
     * empty after reset.
     */
    public static class SnapshotTexture extends JniOpenGlRenderer.AbsOpenGlTexture {

        private final Rect mClipRect = new Rect();

        @Override
        public void reset() {
            super.reset();
            mClipRect.setEmpty();
        }

        @Override
        public boolean setup(Bitmap bitmap) {
            if (super.setup(bitmap)) {
                mClipRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                return true;
            }

            return false;
        }

        @Override
        public boolean setup(final Buffer buffer, int format, int width, int height) {
            if (super.setup(buffer, format, width, height)) {
                mClipRect.set(0, 0, width, height);
                return true;
            }

            return false;
        }

        public Rect getClipRect() {
            return mClipRect;
        }

        /**
         * Clamps the clip to the texture bounds, so on a 1920x1080 texture, (-5,0,2000,1080)
         * becomes (0,0,1920,1080). If the texture is not set up, it returns false and leaves the
         * rectangle unchanged.
         */
        public boolean setClip(int clipLeft, int clipTop, int clipRight, int clipBottom) {
            if (isSetup()) {
                //Check clip values
                clipLeft = Math.max(clipLeft, 0);
                clipTop = Math.max(clipTop, 0);
                clipRight = Math.min(clipRight, getWidth());
                clipBottom = Math.min(clipBottom, getHeight());

                mClipRect.set(clipLeft, clipTop, clipRight, clipBottom);
                return true;
            }

            return false;
        }
    }

    public static class DrawingTexture extends JniOpenGlRenderer.AbsOpenGlTexture {
    }

    public static class CursorTexture extends JniOpenGlRenderer.AbsOpenGlTexture {

        private final Point mPos = new Point();
        private final Point mHotSpotPos = new Point();
        private boolean mIsVisible = false;

        /**
         * Top-left drawing corner is the position minus the hot spot; for example, position
         * (500,300) with hot spot (4,2) gives (496,298).
         */
        public int getLeft() {
            return mPos.x - mHotSpotPos.x;
        }

        public int getTop() {
            return mPos.y - mHotSpotPos.y;
        }

        public long getPosX() {
            return mPos.x;
        }

        public long getPosY() {
            return mPos.y;
        }

        public long getHotSpotPosX() {
            return mHotSpotPos.x;
        }

        public long getHotSpotPosY() {
            return mHotSpotPos.y;
        }

        public void setPosition(int x, int y) {
            mPos.set(x, y);
        }

        public void setHotSpotPosition(int x, int y) {
            mHotSpotPos.set(x, y);
        }

        /**
         * The visibility flag is not changed by the renderer code here; it is stored only for
         * callers.
         */
        public boolean isVisible() {
            return mIsVisible;
        }

        public void setVisibility(boolean visible) {
            mIsVisible = visible;
        }
    }

    public static class GraphicsTexture extends JniOpenGlRenderer.AbsOpenGlTexture {

        /**
         * Valid only when set up with an image of exactly 384x256, the layout that the rectangle
         * helpers below assume.
         */
        public boolean isTextureValid() {
            return super.isSetup() && getWidth() == 384 && getHeight() == 256;
        }

        /**
         * Writes the left 256x256 region when the texture is valid and outRect is non-null;
         * otherwise it returns false and leaves outRect untouched.
         */
        public boolean calcProgressTextureRect(final Rect outRect) {
            if (isTextureValid() && outRect != null) {
                outRect.set(0, 0, 256, 256);
                return true;
            }

            return false;
        }

        /**
         * Writes the 128x128 region spanning x 256 to 384 at the top edge, under the same
         * conditions as the progress rectangle.
         */
        public boolean calcPointerTextureRect(final Rect outRect) {
            if (isTextureValid() && outRect != null) {
                outRect.set(256, 0, 384, 128);
                return true;
            }

            return false;
        }
    }
}
