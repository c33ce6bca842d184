/*
 * Uploads YUV frames to OpenGL textures for drawing, either as three planar Y, U and V luminance
 * textures or as a Y texture plus one interleaved chroma texture. A producer thread calls
 * updateFrame. The Image overload repacks strided rows and picks unpack alignments, and the buffer
 * overloads check buffer sizes. Then, under a lock, the buffers and frame parameters go into
 * volatile fields, and an action is posted to the OpenGL thread and waited on before the buffer
 * fields are cleared. That action uploads the textures with rotation, mirror mode and shader
 * format, or resets them when the context, program, enabled flag or input is not usable. A
 * separate graphics atlas texture is built once from a bitmap resource when the OpenGL thread
 * starts.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.ResourcesUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JniYUVOpenGlRenderer extends JniOpenGlRenderer {

    private static final Log.Logger LOGGER = new Log.Logger(JniYUVOpenGlRenderer.class);

    /**
     * Texture units 0 to 3 map to fixed sampler names; each frame uses Y plus either the U and V
     * pair or the UV texture, and the unused ones are reset.
     */
    private final FrameTexture mFrameYTexture;
    private final FrameTexture mFrameUTexture;
    private final FrameTexture mFrameVTexture;
    private final FrameTexture mFrameUVTexture;
    private final GraphicsTexture mGraphicsTexture;

    /**
     * Serialises producers so that a second frame cannot overwrite the shared frame fields while
     * the OpenGL thread is still reading the first.
     */
    private final Object mLock = new Object();

    /**
     * Written only on the OpenGL thread via setEnabled and read there by the update action; while
     * false, every incoming frame resets the textures.
     */
    private boolean mIsEnabled = false;
    /**
     * Decoded in the constructor and recycled once it has been uploaded at OpenGL thread start, or
     * in stop if that never happened; null afterwards.
     */
    private Bitmap mGraphicsTextureBitmap;
    /**
     * Set by the producer and read on the OpenGL thread; non-null only while a posted update is
     * being waited on.
     */
    private volatile FrameBuffer mFrameYBuffer = null;
    private volatile FrameBuffer mFrameUBuffer = null;
    private volatile FrameBuffer mFrameVBuffer = null;
    private volatile FrameBuffer mFrameUVBuffer = null;
    /**
     * Unlike the buffers, these keep the values of the last accepted frame, so the getters and
     * areTexturesSetup/drawTextures still see them after the handoff.
     */
    private volatile int mFrameWidth = 0;
    private volatile int mFrameHeight = 0;
    private volatile int mFrameRotation = 0;
    private volatile boolean mFrameMirrorMode = false;
    private volatile boolean mFrameUVInterleaved = false;

    public JniYUVOpenGlRenderer(Context context) {
        super(context);
        mFrameYTexture = new FrameTexture(0, "inYTexture");
        mFrameUTexture = new FrameTexture(1, "inUTexture");
        mFrameVTexture = new FrameTexture(2, "inVTexture");
        mFrameUVTexture = new FrameTexture(3, "inUVTexture");
        mGraphicsTexture = new GraphicsTexture();
        mGraphicsTextureBitmap = ResourcesUtils.getBitmap(context, com.veldevex.bullhorn.R.drawable.opengl_textures_yuv, false);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Recycles the bitmap only if the OpenGL start action never consumed it; that action sets
        // the field to null after uploading.
        if (mGraphicsTextureBitmap != null) {
            mGraphicsTextureBitmap.recycle();
            mGraphicsTextureBitmap = null;
        }
    }

    public void updateFrame(Image image, int rotation, boolean mirrorMode) {

        // A null image is dropped without touching the current textures.
        if (image == null) {
            return;
        }

        final int frameWidth = image.getWidth();
        final int frameHeight = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();

        try {

            switch (image.getFormat()) {
                case ImageFormat.YUV_420_888:

                    final Image.Plane yPlane = planes[0];
                    final Image.Plane uPlane = planes[1];
                    final Image.Plane vPlane = planes[2];

                    // Chroma planes are half size rounded up, e.g. a 641x481 frame gives 321x241
                    // chroma.
                    final int chromaWidth = (frameWidth + 1) / 2;
                    final int chromaHeight = (frameHeight + 1) / 2;

                    final Buffer yBuffer = packRows(yPlane, frameWidth, frameHeight);
                    // Chroma row length is in bytes, so the pixel stride is included: a 640-wide
                    // frame with pixel stride 2 gives 320*2 = 640 bytes per row.
                    final Buffer uBuffer = packRows(uPlane, chromaWidth * uPlane.getPixelStride(), chromaHeight);
                    final Buffer vBuffer = packRows(vPlane, chromaWidth * vPlane.getPixelStride(), chromaHeight);

                    final int yAlignment = calcUnpackAlignment(frameWidth);
                    final int uAlignment = calcUnpackAlignment(chromaWidth * uPlane.getPixelStride());
                    final int vAlignment = calcUnpackAlignment(chromaWidth * vPlane.getPixelStride());

                    // With pixel stride 2 on both chroma planes the chroma is treated as
                    // interleaved; any other stride combination takes the planar path.
                    if (uPlane.getPixelStride() == 2 && vPlane.getPixelStride() == 2) {

                        // Chroma is interleaved; the V plane buffer spans the whole interleaved chroma data
                        final FrameBuffer frameYBuffer = FrameBuffer.create(yBuffer, yAlignment);
                        // The V plane is used, so each byte pair starts with V and then U; as a
                        // GL_LUMINANCE_ALPHA texel, V becomes luminance and U becomes alpha.
                        final FrameBuffer frameUVBuffer = FrameBuffer.create(vBuffer, vAlignment);
                        updateFrame(frameYBuffer, frameUVBuffer, frameWidth, frameHeight, rotation, mirrorMode);

                    } else {

                        final FrameBuffer frameYBuffer = FrameBuffer.create(yBuffer, yAlignment);
                        final FrameBuffer frameUBuffer = FrameBuffer.create(uBuffer, uAlignment);
                        final FrameBuffer frameVBuffer = FrameBuffer.create(vBuffer, vAlignment);
                        updateFrame(frameYBuffer, frameUBuffer, frameVBuffer, frameWidth, frameHeight, rotation, mirrorMode);
                    }

                    break;

                // Other image formats are logged and dropped, and the textures keep their previous
                // content.
                default: {
                    LOGGER.w("Unsupported frame image format");
                    break;
                }
            }

        } catch (Exception ex) {
            // Failures while reading or uploading the planes are logged rather than thrown to the
            // caller.
            LOGGER.e("Failed to handle frame image", ex);
        }
    }

    public void updateFrame(FrameBuffer yFrameBuffer, FrameBuffer uFrameBuffer, FrameBuffer vFrameBuffer, int width, int height, int rotation, boolean mirrorMode) {
        updateFrame(yFrameBuffer, uFrameBuffer, vFrameBuffer, null, width, height, rotation, mirrorMode, false);
    }

    public void updateFrame(FrameBuffer yFrameBuffer, FrameBuffer uvFrameBuffer, int width, int height, int rotation, boolean mirrorMode) {
        updateFrame(yFrameBuffer, null, null, uvFrameBuffer, width, height, rotation, mirrorMode, true);
    }

    public void updateFrame(FrameBuffer yBuffer, FrameBuffer uBuffer, FrameBuffer vBuffer, FrameBuffer uvBuffer, int width, int height, int rotation, boolean mirrorMode, boolean uvInterleaved) {

        // The size limits use exact quarters and halves of width*height, not the rounded-up chroma
        // size. The UV limit is one byte short to accept an interleaved buffer that starts at V
        // and lacks the final U, e.g. 640x480 needs 307200 Y bytes and 153599 UV bytes.
        final int ySize = width * height;
        final int uSize = (width * height) / 4;
        final int vSize = (width * height) / 4;
        final int uvSize = (width * height) / 2 - 1;

        final boolean buffersValid = uvInterleaved ?
                (((yBuffer != null) && (uvBuffer != null))
                        && (yBuffer.isValid(ySize) && uvBuffer.isValid(uvSize)))
                :
                (((yBuffer != null) && (uBuffer != null) && (vBuffer != null))
                        && (yBuffer.isValid(ySize) && uBuffer.isValid(uSize) && vBuffer.isValid(vSize)));

        // A rejected frame returns without changing state, so the textures from the last accepted
        // frame stay in place.
        if (!buffersValid) {
            return;
        }

        synchronized (mLock) {

            mFrameYBuffer = yBuffer;
            mFrameUBuffer = uBuffer;
            mFrameVBuffer = vBuffer;
            mFrameUVBuffer = uvBuffer;
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameRotation = rotation;
            mFrameMirrorMode = mirrorMode;
            mFrameUVInterleaved = uvInterleaved;

            // Runs mUpdateFrameAction on the OpenGL thread and blocks until it is done, so the
            // fields set above are what it reads.
            getOpenGlThread().postActionAndWait(mUpdateFrameAction);

            // Only the buffer references are cleared, so no frame data is kept after the call; the
            // size, rotation, mirror and interleave fields stay.
            mFrameYBuffer = null;
            mFrameUBuffer = null;
            mFrameVBuffer = null;
            mFrameUVBuffer = null;
        }
    }

    /**
     * Checks the texture set that matches the chroma layout of the last accepted frame.
     */
    public boolean areTexturesSetup() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        boolean isSetup = mFrameYTexture.isSetup();

        if (mFrameUVInterleaved) {
            isSetup = isSetup && mFrameUVTexture.isSetup();
        } else {
            isSetup = isSetup && mFrameUTexture.isSetup() && mFrameVTexture.isSetup();
        }

        return isSetup;
    }

    /**
     * Activates Y first, then the chroma texture or textures for the last frame's layout.
     */
    public void drawTextures() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        mFrameYTexture.activate();

        if (mFrameUVInterleaved) {
            mFrameUVTexture.activate();
        } else {
            mFrameUTexture.activate();
            mFrameVTexture.activate();
        }
    }

    /**
     * Resets all four frame textures whatever the layout; the graphics texture is not touched.
     */
    public void resetFrameTextures() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        mFrameYTexture.reset();
        mFrameUTexture.reset();
        mFrameVTexture.reset();
        mFrameUVTexture.reset();
    }

    /**
     * Disabling clears the frame textures at once; enabling has no effect until the next frame is
     * uploaded.
     */
    public void setEnabled(boolean isEnabled) {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        mIsEnabled = isEnabled;

        if (!mIsEnabled) {
            resetFrameTextures();
        }
    }

    /**
     * Gives the size of the last frame that passed validation, even if its upload was then skipped
     * because the renderer was disabled.
     */
    public int getFrameWidth() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameWidth;
    }

    public int getFrameHeight() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameHeight;
    }

    /**
     * Each texture accessor asserts that it is called on the OpenGL thread, where the textures are
     * set up and reset.
     */
    public FrameTexture getFrameYTexture() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameYTexture;
    }

    public FrameTexture getFrameUTexture() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameUTexture;
    }

    public FrameTexture getFrameVTexture() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameVTexture;
    }

    public FrameTexture getFrameUVTexture() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mFrameUVTexture;
    }

    public GraphicsTexture getGraphicsTexture() {

        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        return mGraphicsTexture;
    }

    @Override
    protected void onOpenGlThreadStartAction(OpenGlThread thread, OpenGlCore openGlCore) {
        super.onOpenGlThreadStartAction(thread, openGlCore);

        // The graphics bitmap is uploaded only when the context binds, the program is valid and
        // glUseProgram reports no error. Otherwise the bitmap is kept until stop recycles it, and
        // the graphics texture stays unset.
        if (openGlCore.bind() && getProgram().isValid()) {
            GLES20.glUseProgram(getProgram().getProgramId());
            if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram") && mGraphicsTextureBitmap != null)) {
                mGraphicsTexture.setup(mGraphicsTextureBitmap);
                mGraphicsTextureBitmap.recycle();
                mGraphicsTextureBitmap = null;
            }
        }
    }

    @Override
    protected void onOpenGlThreadStopAction(OpenGlThread thread, OpenGlCore openGlCore) {

        // Textures are reset only when the context binds, and before the superclass stop action
        // runs.
        if (openGlCore.bind()) {
            resetFrameTextures();
            mGraphicsTexture.reset();
        }

        super.onOpenGlThreadStopAction(thread, openGlCore);
    }

    private final OpenGlThread.Action mUpdateFrameAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore openGlCore) {

            // Any unusable state resets the frame textures, so a stale frame is not drawn.
            if (!openGlCore.bind() || !getProgram().isValid() || !mIsEnabled) {
                resetFrameTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetFrameTextures();
                return;
            }

            final int ySurfaceWidth = mFrameWidth;
            final int ySurfaceHeight = mFrameHeight;
            // Chroma surface size is rounded up in the same way as for Image input.
            final int uvSurfaceWidth = (mFrameWidth + 1) / 2;
            final int uvSurfaceHeight = (mFrameHeight + 1) / 2;

            final boolean buffersValid = mFrameUVInterleaved ?
                    ((mFrameYBuffer != null) && (mFrameUVBuffer != null))
                    :
                    ((mFrameYBuffer != null) && (mFrameUBuffer != null) && (mFrameVBuffer != null));

            // A zero-sized frame or missing buffers for the chosen layout clears all four
            // textures.
            if (!((ySurfaceWidth > 0) && (ySurfaceHeight > 0) && (uvSurfaceWidth > 0) && (uvSurfaceHeight > 0)) || !buffersValid) {
                mFrameYTexture.reset();
                mFrameUTexture.reset();
                mFrameVTexture.reset();
                mFrameUVTexture.reset();
                return;
            }

            if (mFrameUVInterleaved) {

                // Clearing the planar chroma textures means only Y and UV report as set up for
                // this layout.
                mFrameUTexture.reset();
                mFrameVTexture.reset();

                mFrameYTexture.setFormat(AbsOpenGlTexture.FRAGMENT_SHADER_FORMAT_YUV_INTERLEAVED);
                mFrameUVTexture.setFormat(AbsOpenGlTexture.FRAGMENT_SHADER_FORMAT_YUV_INTERLEAVED);

                mFrameYTexture.setRotation(mFrameRotation);
                mFrameUVTexture.setRotation(mFrameRotation);
                mFrameYTexture.setMirrorMode(mFrameMirrorMode);
                mFrameUVTexture.setMirrorMode(mFrameMirrorMode);

                mFrameYTexture.setup(mFrameYBuffer.buffer, GLES20.GL_LUMINANCE, ySurfaceWidth, ySurfaceHeight, mFrameYBuffer.unpackAlignment);
                // Each luminance-alpha texel takes two bytes, so a uvSurfaceWidth of 320 reads 640
                // bytes per row, which matches the interleaved row length packed above.
                mFrameUVTexture.setup(mFrameUVBuffer.buffer, GLES20.GL_LUMINANCE_ALPHA, uvSurfaceWidth, uvSurfaceHeight, mFrameUVBuffer.unpackAlignment);

            } else {

                // In planar mode the interleaved texture is cleared, so it cannot stay active from
                // an earlier interleaved frame.
                mFrameUVTexture.reset();

                mFrameYTexture.setFormat(AbsOpenGlTexture.FRAGMENT_SHADER_FORMAT_YUV);
                mFrameUTexture.setFormat(AbsOpenGlTexture.FRAGMENT_SHADER_FORMAT_YUV);
                mFrameVTexture.setFormat(AbsOpenGlTexture.FRAGMENT_SHADER_FORMAT_YUV);

                mFrameYTexture.setRotation(mFrameRotation);
                mFrameUTexture.setRotation(mFrameRotation);
                mFrameVTexture.setRotation(mFrameRotation);

                mFrameYTexture.setMirrorMode(mFrameMirrorMode);
                mFrameUTexture.setMirrorMode(mFrameMirrorMode);
                mFrameVTexture.setMirrorMode(mFrameMirrorMode);

                mFrameYTexture.setup(mFrameYBuffer.buffer, GLES20.GL_LUMINANCE, ySurfaceWidth, ySurfaceHeight, mFrameYBuffer.unpackAlignment);
                mFrameUTexture.setup(mFrameUBuffer.buffer, GLES20.GL_LUMINANCE, uvSurfaceWidth, uvSurfaceHeight, mFrameUBuffer.unpackAlignment);
                mFrameVTexture.setup(mFrameVBuffer.buffer, GLES20.GL_LUMINANCE, uvSurfaceWidth, uvSurfaceHeight, mFrameVBuffer.unpackAlignment);
            }
        }
    };

    /**
     * Copies a plane's rows into a tightly packed buffer when its row stride differs from the
     * row length in bytes; otherwise the plane buffer is returned as is.
     */
    private static Buffer packRows(Image.Plane plane, int rowBytes, int rows) {
        final int rowStride = plane.getRowStride();
        if (rowStride == rowBytes) {
            return plane.getBuffer();
        }
        // A duplicate is used so that position and limit changes here leave the plane's own buffer
        // as it was.
        final ByteBuffer src = plane.getBuffer().duplicate();
        final int srcLimit = src.limit();
        final ByteBuffer dst = ByteBuffer.allocateDirect(rowBytes * rows);
        for (int row = 0; row < rows; row++) {
            final int start = row * rowStride;
            // The last row may be shorter than the stride, e.g. an interleaved V plane ends one
            // byte before its final row is full, so the copy is clipped to the source limit and
            // the missing bytes stay zero.
            final int end = Math.min(start + rowBytes, srcLimit);
            // Stops once a row would start at or past the end of the source data.
            if (start >= end) {
                break;
            }
            src.limit(end);
            src.position(start);
            dst.position(row * rowBytes);
            dst.put(src);
            // Restores the full limit so the next row's start position is inside it.
            src.limit(srcLimit);
        }
        // Rewinds so the buffer reads from the first packed row.
        dst.position(0);
        return dst;
    }

    /**
     * Picks the largest GL unpack alignment (8, 4, 2 or 1) that divides the row length in bytes,
     * so each row is read at the right offset; e.g. 648 gives 8, 642 gives 2. A length of zero
     * or less yields 0.
     */
    private static int calcUnpackAlignment(int rowStride) {

        if (rowStride <= 0) {
            return 0;
        }

        if ((rowStride % 8) == 0) {
            return 8;
        } else if ((rowStride % 4) == 0) {
            return 4;
        } else if ((rowStride % 2) == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Pairs a frame buffer with its unpack alignment; create returns null for a null buffer, which
     * the size checks in updateFrame then reject.
     */
    public static class FrameBuffer {

        public static FrameBuffer create(Buffer buffer) {
            return create(buffer, 0);
        }

        public static FrameBuffer create(Buffer buffer, int unpackAlignment) {
            return (buffer != null) ? new FrameBuffer(buffer, unpackAlignment) : null;
        }

        public final Buffer buffer;
        public final int unpackAlignment;

        private FrameBuffer(@NonNull Buffer buffer, int unpackAlignment) {
            this.buffer = buffer;
            this.unpackAlignment = unpackAlignment;
            // Rewinds the wrapped buffer itself, so isValid and the upload count from its first
            // byte; a plane buffer passed through unchanged is rewound too.
            this.buffer.position(0);
        }

        /**
         * Valid when the bytes from the start up to the limit are at least the required size.
         */
        boolean isValid(int size) {
            return (buffer.remaining() >= size);
        }
    }

    /**
     * Keeps per-texture rotation, mirror mode and shader format, which the update action sets
     * before each upload; the format starts as planar YUV.
     */
    public static class FrameTexture extends AbsOpenGlTexture {

        private int mFormat = FRAGMENT_SHADER_FORMAT_YUV;
        private int mRotation = 0;
        private boolean mMirrorMode = false;

        public FrameTexture(int unit, String nameInShader) {
            super(unit, nameInShader);
        }

        protected void setRotation(int rotation) {
            mRotation = rotation;
        }

        public int getRotation() {
            return mRotation;
        }

        protected void setMirrorMode(boolean mirrorMode) {
            mMirrorMode = mirrorMode;
        }

        public boolean getMirrorMode() {
            return mMirrorMode;
        }

        protected void setFormat(int format) {
            mFormat = format;
        }

        @Override
        protected int getShaderFormat() {
            return mFormat;
        }
    }

    /**
     * An atlas that counts as valid only when set up at exactly 384x256. The three regions are a
     * 256x256 progress area on the left and two 126x126 blurred backgrounds on the right, with a
     * two-pixel column gap and a four-pixel row gap.
     */
    public static class GraphicsTexture extends AbsOpenGlTexture {

        public boolean isTextureValid() {
            return (super.isSetup() &&
                    (getWidth() == 384) &&
                    (getHeight() == 256));
        }

        /**
         * Fills the rect with the left 256x256 region; returns false and leaves the rect unchanged
         * if the atlas is invalid or the rect is null.
         */
        public boolean calcProgressTextureRect(Rect rect) {

            if (!isTextureValid() || rect == null) {
                return false;
            }

            rect.set(
                    0,
                    0,
                    256,
                    256
            );
            return true;
        }

        /**
         * Top-right region: x from 258 to 384, y from 0 to 126.
         */
        public boolean calcHorizontallyBlurredBackgroundTextureRect(Rect rect) {

            if (!isTextureValid() || rect == null) {
                return false;
            }

            rect.set(
                    258,
                    0,
                    384,
                    126
            );
            return true;
        }

        /**
         * Bottom-right region: x from 258 to 384, y from 130 to 256.
         */
        public boolean calcVerticallyBlurredBackgroundTextureRect(Rect rect) {

            if (!isTextureValid() || rect == null) {
                return false;
            }

            rect.set(
                    258,
                    130,
                    384,
                    256
            );
            return true;
        }
    }
}
