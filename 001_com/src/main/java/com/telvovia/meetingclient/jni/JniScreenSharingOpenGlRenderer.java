/*
 * Shows shared-screen content through OpenGL using four textures: a screen snapshot with a clip
 * rectangle, a drawing overlay, a cursor image with a hot spot, and a fixed graphics atlas loaded
 * from a drawable. Producer threads call updateSnapshot, updateDrawing, updateCursor and
 * updateCursorPosition. Each of these stores its inputs in a per-kind data holder under its own
 * lock, then posts actions to the OpenGL thread and waits, so the holder stays unchanged while the
 * GL thread reads it. Snapshot and drawing uploads first resize the texture, then upload
 * horizontal strips, and adapt the strip count between 1 and 10 so that one strip takes about 10
 * ms. setEnabled and the texture getters assert that they run on the OpenGL thread, and disabling
 * resets the snapshot, drawing and cursor textures.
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
    //============================================================================================
    // TextureData
    //============================================================================================

    private static abstract class TextureData {
        /**
         * Set by an update call and cleared by updateTexture once the upload ends; the GL actions
         * read it only while the posting thread is blocked waiting for them.
         */
        volatile ByteBuffer mByteBuffer = null;
        volatile int mWidth = 0;
        volatile int mHeight = 0;
        /**
         * Strip being uploaded, written by updateTexture before each posted upload action and read
         * by that action on the GL thread.
         */
        volatile int mBlockYOffset = 0;
        volatile int mBlockHeight = 0;
        /**
         * Kept across frames, so each frame starts from the strip count the previous frame's
         * timing chose; held within 1..10.
         */
        volatile int mBlocksCount = TEXTURE_BLOCKS_MIN_COUNT;
    }

    //============================================================================================
    // SnapshotData
    //============================================================================================

    private static class SnapshotData extends TextureData {
        /**
         * Raw clip bounds from the caller; they are clamped to the texture size only when setClip
         * applies them.
         */
        volatile int mClipLeft = 0;
        volatile int mClipTop = 0;
        volatile int mClipRight = 0;
        volatile int mClipBottom = 0;
    }

    //============================================================================================
    // DrawingData
    //============================================================================================

    private static class DrawingData extends TextureData {
    }

    //============================================================================================
    // CursorData
    //============================================================================================

    private static class CursorData {
        /**
         * Encoded image bytes that are decoded on the GL thread; mX/mY carry the hot spot for
         * updateCursor but the pointer position for updateCursorPosition.
         */
        private volatile ByteBuffer mByteBuffer = null;
        private volatile int mX = 0;
        private volatile int mY = 0;
    }

    //============================================================================================
    // SnapshotTexture
    //============================================================================================

    public static class SnapshotTexture extends JniOpenGlRenderer.AbsOpenGlTexture {
        /**
         * Region of the snapshot to show: the full texture after each successful setup, and empty
         * after reset.
         */
        private final Rect mClipRect = new Rect();

        // SnapshotTexture
        //------------------------------------------------------------------------------------------

        public SnapshotTexture() {
            super();
        }

        // AbsOpenGlTexture
        //------------------------------------------------------------------------------------------

        @Override
        public void reset() {
            super.reset();
            mClipRect.setEmpty();
        }

        /**
         * After a successful setup the clip covers the whole bitmap, so a new texture starts
         * unclipped until setClip narrows it.
         */
        @Override
        public boolean setup(final Bitmap bitmap) {
            if (super.setup(bitmap)) {
                mClipRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                return true;
            }
            return false;
        }

        @Override
        public boolean setup(final Buffer buffer,
                             final int pixelFormat,
                             final int width,
                             final int height) {
            if (super.setup(buffer, pixelFormat, width, height)) {
                mClipRect.set(0, 0, width, height);
                return true;
            }
            return false;
        }

        // SnapshotTexture
        //------------------------------------------------------------------------------------------

        public Rect getClipRect() {
            return mClipRect;
        }

        /**
         * Clamps left/top up to 0 and right/bottom down to the texture size; e.g. on an 800x600
         * texture (-10, 20, 900, 700) becomes (0, 20, 800, 600). Returns false and leaves the rect
         * unchanged when the texture is not set up.
         */
        public boolean setClip(final int left, final int top, final int right, final int bottom) {
            if (isSetup()) {
                final int validLeft = Math.max(left, 0);
                final int validTop = Math.max(top, 0);
                final int validRight = Math.min(right, getWidth());
                final int validBottom = Math.min(bottom, getHeight());
                mClipRect.set(validLeft, validTop, validRight, validBottom);
                return true;
            }
            return false;
        }
    }

    //============================================================================================
    // DrawingTexture
    //============================================================================================

    public static class DrawingTexture extends JniOpenGlRenderer.AbsOpenGlTexture {
        // DrawingTexture
        //------------------------------------------------------------------------------------------

        public DrawingTexture() {
            super();
        }
    }

    //============================================================================================
    // CursorTexture
    //============================================================================================

    public static class CursorTexture extends JniOpenGlRenderer.AbsOpenGlTexture {
        /**
         * mPos is the pointer position on screen; mHotSpotPos is the point inside the cursor image
         * that sits on that position.
         */
        private final Point mPos = new Point();
        private final Point mHotSpotPos = new Point();
        private boolean mIsVisible = false;

        // CursorTexture
        //------------------------------------------------------------------------------------------

        public CursorTexture() {
            super();
        }

        /**
         * Image origin is the position minus the hot spot; e.g. pointer x 100 with hot spot x 4
         * puts the image's left edge at 96.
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

        public void setPosition(final int x, final int y) {
            mPos.set(x, y);
        }

        public void setHotSpotPosition(final int x, final int y) {
            mHotSpotPos.set(x, y);
        }

        public boolean isVisible() {
            return mIsVisible;
        }

        public void setVisibility(final boolean visible) {
            mIsVisible = visible;
        }
    }

    //============================================================================================
    // GraphicsTexture
    //============================================================================================

    public static class GraphicsTexture extends JniOpenGlRenderer.AbsOpenGlTexture {
        public GraphicsTexture() {
            super();
        }

        /**
         * The atlas counts as usable only when it is set up at exactly 384x256; both rect helpers
         * below rely on that layout.
         */
        public boolean isTextureValid() {
            final boolean isValid = super.isSetup() && getWidth() == 384 && getHeight() == 256;
            return isValid;
        }

        /**
         * Progress image is the left 256x256 square of the atlas; outRect is left untouched when
         * this returns false.
         */
        public boolean calcProgressTextureRect(final Rect outRect) {
            if (isTextureValid() && outRect != null) {
                outRect.set(0, 0, 256, 256);
                return true;
            }
            return false;
        }

        /**
         * Pointer image is the 128x128 square at x 256..384 in the top half of the atlas.
         */
        public boolean calcPointerTextureRect(final Rect outRect) {
            if (isTextureValid() && outRect != null) {
                outRect.set(256, 0, 384, 128);
                return true;
            }
            return false;
        }
    }

    //============================================================================================
    // JniScreenSharingOpenGlRenderer
    //============================================================================================

    private static final int TEXTURE_BLOCKS_MIN_COUNT = 1;
    /**
     * Bounds for the adaptive strip count in TextureData.mBlocksCount.
     */
    private static final int TEXTURE_BLOCKS_MAX_COUNT = 10;
    /**
     * Target time per strip upload, compared with the measured average in updateTexture.
     */
    private static final int TEXTURE_UPDATE_DELAY = 10; // 10 ms

    private final static Log.Logger LOGGER = new Log.Logger(JniScreenSharingOpenGlRenderer.class);

    /**
     * One lock per kind lets snapshot, drawing and cursor updates run independently, while each
     * lock stops a second caller from overwriting its data holder during a pending GL action.
     */
    private final Object mSnapshotLock = new Object();
    private final Object mDrawingLock = new Object();
    private final Object mCursorLock = new Object();

    private final SnapshotTexture mSnapshotTexture = new SnapshotTexture();
    private final DrawingTexture mDrawingTexture = new DrawingTexture();
    private final CursorTexture mCursorTexture = new CursorTexture();
    private final GraphicsTexture mGraphicsTexture = new GraphicsTexture();
    /**
     * Written by setEnabled and read by the actions, all on the GL thread.
     */
    private boolean mIsEnabled = false;
    /**
     * Held from start until the GL start action uploads and recycles it; stop recycles it if that
     * never happened.
     */
    private Bitmap mGraphicsTextureBitmap = null;

    private final SnapshotData mSnapshotData = new SnapshotData();
    private final DrawingData mDrawingData = new DrawingData();
    private final CursorData mCursorData = new CursorData();

    public JniScreenSharingOpenGlRenderer(final Context context) {
        super(context);
    }

    // JniOpenGlRenderer
    //------------------------------------------------------------------------------------------

    @Override
    protected void start() {
        // When this is null, the GL start action skips the upload and isTextureValid stays false.
        mGraphicsTextureBitmap = ResourcesUtils.getBitmap(Application.getInstance(), com.veldevex.bullhorn.R.drawable.opengl_textures_screen_sharing, false);
        super.start();
    }

    @Override
    protected void stop() {
        // The base stop runs first; the bitmap is recycled only if the GL start action did not
        // already consume it.
        super.stop();

        if (mGraphicsTextureBitmap != null) {
            mGraphicsTextureBitmap.recycle();
            mGraphicsTextureBitmap = null;
        }
    }

    // Texture updates
    //------------------------------------------------------------------------------------------

    void updateSnapshot(final ByteBuffer buffer,
                        final int width,
                        final int height,
                        final int clipLeft,
                        final int clipTop,
                        final int clipRight,
                        final int clipBottom) {
        // Needs 4 bytes per pixel from the buffer's current position; e.g. 1280x720 requires
        // 3,686,400 bytes. A null buffer is ignored silently, while a short one is logged and
        // dropped.
        if (buffer != null && buffer.remaining() >= width * height * 4) {
            // The lock is held for the whole multi-strip upload because updateTexture blocks on
            // the GL thread for every step.
            synchronized (mSnapshotLock) {
                mSnapshotData.mByteBuffer = buffer;
                mSnapshotData.mWidth = width;
                mSnapshotData.mHeight = height;
                mSnapshotData.mClipLeft = clipLeft;
                mSnapshotData.mClipTop = clipTop;
                mSnapshotData.mClipRight = clipRight;
                mSnapshotData.mClipBottom = clipBottom;
                updateTexture(mSnapshotData, mUpdateSnapshotDimensionAction, mUpdateSnapshotAction);
            }
        } else if (buffer != null) {
            LOGGER.e("Invalid frame buffer");
        }
    }

    /**
     * Same flow as updateSnapshot without clip values, using the drawing lock, holder and actions.
     */
    void updateDrawing(final ByteBuffer buffer, final int width, final int height) {
        if (buffer != null && buffer.remaining() >= width * height * 4) {
            synchronized (mDrawingLock) {
                mDrawingData.mByteBuffer = buffer;
                mDrawingData.mWidth = width;
                mDrawingData.mHeight = height;
                updateTexture(mDrawingData, mUpdateDrawingDimensionAction, mUpdateDrawingAction);
            }
        } else if (buffer != null) {
            LOGGER.e("Invalid frame buffer");
        }
    }

    /**
     * Posts the resize action first and uploads strips only if postActionAndWait returns true for
     * it; the strip loop then times each round trip to retune the strip count.
     */
    private void updateTexture(final TextureData data,
                               final OpenGlThread.Action updateDimensionAction,
                               final OpenGlThread.Action updateBufferAction) {
        if (data.mByteBuffer != null && getOpenGlThread().postActionAndWait(updateDimensionAction)) {
            float updateTime = 0;
            int updatedBlocksCount = 0;

            // e.g. 720 rows with 3 strips gives 240-row strips; the max with 1 keeps the step
            // positive when the count exceeds the height.
            final int blockHeight = Math.max(data.mHeight / data.mBlocksCount, 1);
            // e.g. 700 rows with 3 strips: blockHeight 233, offsets 0, 233, 466 and 699, and the
            // last strip is clamped to 1 row.
            for (int yOffset = 0; yOffset < data.mHeight; yOffset += blockHeight) {
                final long updateStartTime = System.nanoTime();

                data.mBlockYOffset = yOffset;
                data.mBlockHeight = Math.min(data.mHeight - data.mBlockYOffset, blockHeight);
                // Moves the buffer to the first byte of the strip (row times width times 4),
                // because the upload action reads from the buffer's current position.
                data.mByteBuffer.position(yOffset * data.mWidth * 4);

                // If posting fails, the remaining strips are skipped and the average below counts
                // only the strips that were uploaded.
                if (!getOpenGlThread().postActionAndWait(updateBufferAction)) {
                    break;
                }
                updatedBlocksCount += 1;

                final long delay = System.nanoTime() - updateStartTime;
                // Converts nanoseconds to milliseconds; the time covers the full wait for the GL
                // thread, not only the GL call.
                updateTime += (float) Math.abs(delay) / (float) 1000000;
            }
            if (updatedBlocksCount > 0) {
                updateTime /= updatedBlocksCount;
            }

            // Adapt the number of blocks so that a single block upload takes about TEXTURE_UPDATE_DELAY
            if (updateTime < (float) TEXTURE_UPDATE_DELAY) {
                // e.g. an average of 6 ms with 4 strips gives 3 strips next frame, while 15 ms
                // with 4 gives 5; exactly 10 ms keeps the count.
                data.mBlocksCount = Math.max(data.mBlocksCount - 1, TEXTURE_BLOCKS_MIN_COUNT);
            } else if (updateTime > (float) TEXTURE_UPDATE_DELAY) {
                data.mBlocksCount = Math.min(data.mBlocksCount + 1, TEXTURE_BLOCKS_MAX_COUNT);
            }
        }

        // Cleared on every path, including a failed resize, so the holder never keeps the caller's
        // buffer after this returns.
        data.mByteBuffer = null;
    }

    /**
     * x and y become the hot spot of the new image, not the pointer position; the buffer is
     * cleared after the GL action finishes.
     */
    void updateCursor(final ByteBuffer buffer, final int x, final int y) {
        if (buffer != null) {
            synchronized (mCursorLock) {
                mCursorData.mByteBuffer = buffer;
                mCursorData.mX = x;
                mCursorData.mY = y;
                getOpenGlThread().postActionAndWait(mUpdateCursorAction);
                mCursorData.mByteBuffer = null;
            }
        }
    }

    /**
     * Changes only the position, leaving the cursor image alone; this overwrites the same mX/mY
     * fields that updateCursor uses for the hot spot.
     */
    void updateCursorPosition(final int x, final int y) {
        synchronized (mCursorLock) {
            mCursorData.mX = x;
            mCursorData.mY = y;
            getOpenGlThread().postActionAndWait(mUpdateCursorPositionAction);
        }
    }

    // JniScreenSharingOpenGlRenderer
    //------------------------------------------------------------------------------------------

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
     * Disabling frees the snapshot, drawing and cursor textures but keeps the graphics atlas;
     * while disabled, every update action also resets its texture.
     */
    public void setEnabled(final boolean enabled) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        mIsEnabled = enabled;
        if (!mIsEnabled) {
            resetSnapshotTextures();
            resetDrawingTextures();
            resetCursorTextures();
        }
    }

    /**
     * These getters return the live texture objects, which the GL thread's actions change, so
     * callers must stay on that thread.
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

    // JniOpenGlRenderer
    //------------------------------------------------------------------------------------------

    @Override
    protected void onOpenGlThreadStartAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
        // Uploads the atlas only when the context binds and the program is valid and in use;
        // otherwise the bitmap waits for stop to recycle it.
        super.onOpenGlThreadStartAction(thread, openGlCore);

        if (openGlCore.bind() && getProgram().isValid()) {
            GLES20.glUseProgram(getProgram().getProgramId());
            // Assert.ASSERT returns the condition it checks, so the upload runs only if
            // glUseProgram raised no error. The bitmap is recycled and cleared right after setup.
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram") && mGraphicsTextureBitmap != null)) {
                mGraphicsTexture.setup(mGraphicsTextureBitmap);
                mGraphicsTextureBitmap.recycle();
                mGraphicsTextureBitmap = null;
            }
        }
    }

    @Override
    protected void onOpenGlThreadStopAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
        // Textures are released only when the context binds; the base stop action then runs in
        // either case.
        if (openGlCore.bind()) {
            resetSnapshotTextures();
            resetDrawingTextures();
            resetCursorTextures();
            mGraphicsTexture.reset();
        }
        super.onOpenGlThreadStopAction(thread, openGlCore);
    }

    // Actions
    //------------------------------------------------------------------------------------------

    private final OpenGlThread.Action mUpdateSnapshotDimensionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            // Any failed precondition resets the snapshot texture, so a disabled renderer or
            // invalid program shows nothing instead of a stale frame; updateTexture then skips the
            // strip uploads.
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled
                    || mSnapshotData.mWidth <= 0 || mSnapshotData.mHeight <= 0) {
                resetSnapshotTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                // Allocates storage at the new size with no pixels; the clip is applied afterwards
                // because setup resets it to the full texture.
                mSnapshotTexture.setup(null, GLES20.GL_RGBA,
                        mSnapshotData.mWidth, mSnapshotData.mHeight);
                mSnapshotTexture.setClip(mSnapshotData.mClipLeft, mSnapshotData.mClipTop,
                        mSnapshotData.mClipRight, mSnapshotData.mClipBottom);
            } else {
                resetSnapshotTextures();
            }
        }
    };
    private final OpenGlThread.Action mUpdateSnapshotAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            // Same guards as the resize action, plus a null-buffer check, because this runs once
            // per strip.
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled
                    || mSnapshotData.mByteBuffer == null
                    || mSnapshotData.mWidth <= 0 || mSnapshotData.mHeight <= 0) {
                resetSnapshotTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                // Writes one strip at x 0 and the current y offset, full width and strip height,
                // from the position updateTexture set.
                mSnapshotTexture.update(mSnapshotData.mByteBuffer, GLES20.GL_RGBA, 0,
                        mSnapshotData.mBlockYOffset, mSnapshotData.mWidth,
                        mSnapshotData.mBlockHeight);
            } else {
                resetSnapshotTextures();
            }
        }
    };
    /**
     * Drawing counterpart of the snapshot resize action, without a clip.
     */
    private final OpenGlThread.Action mUpdateDrawingDimensionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled
                    || mDrawingData.mWidth <= 0 || mDrawingData.mHeight <= 0) {
                resetDrawingTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                mDrawingTexture.setup(null, GLES20.GL_RGBA,
                        mDrawingData.mWidth, mDrawingData.mHeight);
            } else {
                resetDrawingTextures();
            }
        }
    };
    private final OpenGlThread.Action mUpdateDrawingAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            // A failed check resets the drawing texture, discarding strips already uploaded for
            // this frame.
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled
                    || mDrawingData.mByteBuffer == null
                    || mDrawingData.mWidth <= 0 || mDrawingData.mHeight <= 0) {
                resetDrawingTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                // Strip offset, height and buffer position all come from updateTexture's current
                // loop step.
                mDrawingTexture.update(mDrawingData.mByteBuffer, GLES20.GL_RGBA, 0,
                        mDrawingData.mBlockYOffset, mDrawingData.mWidth, mDrawingData.mBlockHeight);
            } else {
                resetDrawingTextures();
            }
        }
    };
    /**
     * Decodes the whole buffer as an encoded image with BitmapFactory, then rebuilds the cursor
     * texture from it.
     */
    private final OpenGlThread.Action mUpdateCursorAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            if (!getProgram().isValid() || !openGlCore.bind() || !mIsEnabled
                    || mCursorData.mByteBuffer == null) {
                resetCursorTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                // Rewinds the buffer so the full payload is read whatever position the caller left
                // it at.
                mCursorData.mByteBuffer.position(0);
                final byte[] array = new byte[mCursorData.mByteBuffer.remaining()];
                mCursorData.mByteBuffer.get(array);

                final Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                // An undecodable payload resets the cursor texture instead of keeping the previous
                // image.
                if (bitmap != null) {
                    mCursorTexture.setup(bitmap);
                    mCursorTexture.setHotSpotPosition(mCursorData.mX, mCursorData.mY);
                } else {
                    resetCursorTextures();
                }
            } else {
                resetCursorTextures();
            }
        }
    };
    private final OpenGlThread.Action mUpdateCursorPositionAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread thread, final OpenGlCore openGlCore) {
            // No guards and no GL calls: it only records the position, so it takes effect even
            // while disabled or before any cursor image exists.
            mCursorTexture.setPosition(mCursorData.mX, mCursorData.mY);
        }
    };
}
