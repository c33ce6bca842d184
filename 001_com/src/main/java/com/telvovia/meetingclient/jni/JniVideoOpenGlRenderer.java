/*
 * Renders decoded video frames with OpenGL ES 2.0 and derives a blurred copy of each. A caller
 * thread hands an RGBA buffer to updateFrame, which publishes it in volatile fields under a lock
 * and runs mUpdateFrameAction on the OpenGL thread. That action uploads the buffer into a
 * per-stream FrameTexture and bumps that stream's frame counter. Later, on the OpenGL thread,
 * getBlurredFrameTexture lets the stream's FrameBlurEffect run two offscreen passes, horizontal
 * then vertical, into a downscaled texture, redoing the work only when a newer frame has arrived.
 * A fixed 384x256 atlas texture is loaded from a bitmap when the OpenGL thread starts, and
 * per-stream GL objects are released when rendering is disabled or the thread stops.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTextureLayer;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.ResourcesUtils;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class JniVideoOpenGlRenderer extends JniOpenGlRenderer {
    private static final Log.Logger LOGGER = new Log.Logger(JniVideoOpenGlRenderer.class);

    /**
     * Atlas texture whose sub-rectangles are addressed in pixels; it counts as valid only once set
     * up at exactly 384x256, so a bitmap of any other size makes every rect query fail.
     */
    public static class GraphicsTexture extends AbsOpenGlTexture {
        public boolean isTextureValid() {
            return super.isSetup() && getWidth() == 384 && getHeight() == 256;
        }

        /**
         * Each calc method writes a fixed pixel rectangle as left, top, right, bottom into the
         * caller's Rect and returns true; when the texture is invalid or frame is null it leaves
         * frame untouched and returns false.
         */
        public boolean calcProgressTextureRect(Rect frame) {
            boolean result = false;
            if (isTextureValid() && frame != null) {
                result = true;
                // A 256x256 square at the atlas origin.
                frame.set(0, 0, 256, 256);
            }
            return result;
        }

        public boolean calcHorizontallyBlurredBackgroundTextureRect(Rect frame) {
            boolean result = false;
            if (isTextureValid() && frame != null) {
                result = true;
                // A 126x126 region right of the progress square, with columns 256 and 257 lying
                // between them.
                frame.set(258, 0, 384, 126);
            }
            return result;
        }

        public boolean calcVerticallyBlurredBackgroundTextureRect(Rect frame) {
            boolean result = false;
            if (isTextureValid() && frame != null) {
                result = true;
                // Same 126-pixel width as the horizontal region but starting at row 130, so rows
                // 126 to 129 separate the two.
                frame.set(258, 130, 384, 256);
            }
            return result;
        }
    }

    /**
     * Holds the uploaded frame of one stream type and overrides the shader format with 1.
     */
    public static class FrameTexture extends AbsOpenGlTexture {
        @Override
        protected int getShaderFormat() {
            return 1;
        }
    }

    /**
     * Texture type used as the render target of both blur passes; it adds nothing to the base
     * class.
     */
    public static class BlurredFrameTexture extends AbsOpenGlTexture {
    }

    /**
     * Two-pass blur for one stream, owning two target textures, two framebuffers and two depth
     * renderbuffers; index 0 of each array serves the first pass and index 1 the second. mFrameId
     * counts uploads and mBlurredFrameId remembers which count was last blurred, so the blur is
     * regenerated at most once per uploaded frame.
     */
    private static class FrameBlurEffect {
        /**
         * Each table holds ten floats with NaN in its unused slots, so whichever one BLUR_KERNEL
         * names is uploaded as ten values to inBlurKernel.
         */
        private static final float[] BLUR_KERNEL_1 = {1.000000f, 0.428571f, 0.285714f, Float.NaN, Float
                .NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_2 = {2.000000f, 0.322581f, 0.241935f, 0.096774f, Float
                .NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_3 = {3.000000f, 0.275591f, 0.220472f, 0.110236f, 0.031496f,
                Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_4 = {4.000000f, 0.246575f, 0.205479f, 0.117417f, 0.044031f,
                0.009785f, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_5 = {5.000000f, 0.225696f, 0.193454f, 0.120909f, 0.053737f,
                0.016121f, 0.002931f, Float.NaN, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_6 = {6.000000f, 0.209498f, 0.183311f, 0.122207f, 0.061104f,
                0.022220f, 0.005555f, 0.000855f, Float.NaN, Float.NaN};
        private static final float[] BLUR_KERNEL_7 = {7.000000f, 0.196387f, 0.174566f, 0.122196f, 0.066652f,
                0.027772f, 0.008545f, 0.001831f, 0.000244f, Float.NaN};
        private static final float[] BLUR_KERNEL_8 = {8.000000f, 0.185472f, 0.166925f, 0.121400f, 0.070817f,
                0.032685f, 0.011673f, 0.003113f, 0.000584f, 0.000069f};

        /**
         * Upper bound in pixels for the longer side of the blurred texture; sources smaller than
         * this are not enlarged.
         */
        private static final int BLURRED_FRAME_SIZE = 320;

        /**
         * Table sent to the shader in the first pass; the uniform keeps that value for the second
         * pass.
         */
        private static final float[] BLUR_KERNEL = BLUR_KERNEL_8;

        private final BlurredFrameTexture mBlurredFrameTexture = new BlurredFrameTexture();
        private final BlurredFrameTexture mPartiallyBlurredFrameTexture = new BlurredFrameTexture();
        /**
         * GL object names where 0 means not generated; generateBlurredPrimaryFrameAndRenderBuffers
         * fills zero slots and deleteBlurredFrameAndRenderBuffers zeroes them again.
         */
        private final int[] mBlurredFrameBufferNames = {0, 0};
        private final int[] mBlurredRenderBufferNames = {0, 0};
        private final OpenGlTextureLayer mBlurredFrameTextureLayer =
                new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
        /**
         * Receives the viewport as x, y, width, height before the passes so it can be restored at
         * the end.
         */
        private final IntBuffer mViewportBuffer = IntBuffer.allocate(4);

        /**
         * Width and height of the current depth renderbuffer storage packed into one long; 0x0
         * means no storage, and since blurred sizes are at least 2 the first generate after a
         * delete always allocates.
         */
        private long mRenderBufferDimensions = DoubleInt.encode(0, 0);
        private long mFrameId = 0;
        private long mBlurredFrameId = 0;

        /**
         * Must run on the OpenGL thread; it returns without drawing when arguments are missing,
         * when the current frame is already blurred, or when the core cannot bind or the program
         * is invalid. A source without a usable size releases all of this effect's resources
         * instead.
         */
        private void generateBlurredFrameTexture(
                OpenGlThread openGlThread, OpenGlProgram openGlProgram, FrameTexture srcFrameTexture) {

            if (openGlThread == null || openGlProgram == null || srcFrameTexture == null) {
                return;
            }

            // After reset both counters are 0 and so equal, but the texture is no longer set up,
            // so the blur is still redone.
            if (mBlurredFrameTexture.isSetup() && mFrameId == mBlurredFrameId) {
                return;
            }

            final OpenGlCore openGlCore = openGlThread.getOpenGlCore();
            if (openGlCore == null || !openGlCore.bind() || !openGlProgram.isValid() || !openGlProgram.isValid()) {
                return;
            }

            GLES20.glUseProgram(openGlProgram.getProgramId());
            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                return;
            }

            // An empty or reset source releases blur resources, so getBlurredFrameTexture then
            // hands back a texture that is not set up.
            if (!srcFrameTexture.isSetup() || srcFrameTexture.getWidth() <= 0 || srcFrameTexture.getHeight() <= 0) {
                reset();
                return;
            }

            // Query current viewport

            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewportBuffer);

            // Calculate frame resize factor

            final float ratio = (float) srcFrameTexture.getWidth() / (float) srcFrameTexture.getHeight();
            // Scales the longer side down to BLURRED_FRAME_SIZE; a square source takes the height
            // branch, which gives the same factor. For 1280x720 the factor is 320/1280 = 0.25; for
            // 480x640 it is 320/640 = 0.5.
            float resizeFactor;
            if (ratio > 1.0f) {
                resizeFactor = (float) BLURRED_FRAME_SIZE / srcFrameTexture.getWidth();
            } else {
                resizeFactor = (float) BLURRED_FRAME_SIZE / srcFrameTexture.getHeight();
            }
            // Capping at 1 keeps small sources at their own size: 200x100 gives 1.6, capped to
            // 1.0.
            resizeFactor = Math.min(resizeFactor, 1.0f);

            // Calculate blurred frame dimensions

            int blurredFrameWidth = (int) (srcFrameTexture.getWidth() * resizeFactor);
            int blurredFrameHeight = (int) (srcFrameTexture.getHeight() * resizeFactor);

            // Truncation can yield 0 for very thin sources, so each side is raised to at least 2
            // and then rounded up to even; 1280x725 scales to 320x181.25, truncates to 181 and
            // becomes 182.
            blurredFrameWidth = Math.max(blurredFrameWidth, 2);
            blurredFrameHeight = Math.max(blurredFrameHeight, 2);

            if (blurredFrameWidth % 2 != 0) {
                blurredFrameWidth++;
            }

            if (blurredFrameHeight % 2 != 0) {
                blurredFrameHeight++;
            }

            // Check frame and render buffers

            generateBlurredPrimaryFrameAndRenderBuffers();

            // Depth storage is reallocated only when the size changes, whereas both color textures
            // are set up again on every call.
            if (DoubleInt.decodeFirstInt(mRenderBufferDimensions) != blurredFrameWidth ||
                    DoubleInt.decodeSecondInt(mRenderBufferDimensions) != blurredFrameHeight) {
                mRenderBufferDimensions = DoubleInt.encode(blurredFrameWidth, blurredFrameHeight);

                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);
                GLES20.glRenderbufferStorage(
                        GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, blurredFrameWidth, blurredFrameHeight);

                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);
                GLES20.glRenderbufferStorage(
                        GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, blurredFrameWidth, blurredFrameHeight);
            }

            // Reallocate textures

            mBlurredFrameTexture.setup(null, GLES20.GL_RGBA, blurredFrameWidth, blurredFrameHeight);
            mPartiallyBlurredFrameTexture.setup(null, GLES20.GL_RGBA, blurredFrameWidth, blurredFrameHeight);

            // Apply first blur effect

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBlurredFrameBufferNames[0]);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);
            // The first pass renders into mPartiallyBlurredFrameTexture through framebuffer 0 with
            // depth renderbuffer 0 attached.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    mPartiallyBlurredFrameTexture.getName(), 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);

            // An incomplete framebuffer releases everything; the uniform and binding reset at the
            // end still runs.
            if (!Assert.ASSERT(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20
                    .GL_FRAMEBUFFER_COMPLETE)) {
                reset();
            } else {
                // Setup properties

                GLES20.glUniform2f(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inResolution"),
                        1.0f / blurredFrameWidth, 1.0f / blurredFrameHeight);
                // inResolution above is one texel in normalized units, for example 1/320 by 1/180
                // for a 320x180 target. The first pass enables the horizontal blur, a 0.25
                // brightness factor and sepia.
                GLES20.glUniform1fv(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inBlurKernel"),
                        BLUR_KERNEL.length, BLUR_KERNEL, 0);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inBrightnessEffectFactor"),
                        0.25f);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inHorizontalBlurEffect"), 1);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inVerticalBlurEffect"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inSepiaEffect"), 1);
                // Draw layer

                GLES20.glViewport(0, 0, blurredFrameWidth, blurredFrameHeight);

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                // The source frame is bound as input and laid out from its full size to fill the
                // whole blurred viewport.
                srcFrameTexture.activate();

                mBlurredFrameTextureLayer.layout(0, 0, blurredFrameWidth, blurredFrameHeight,
                        srcFrameTexture.getWidth(), srcFrameTexture.getHeight(), 0);
                mBlurredFrameTextureLayer.flipVertically();
                mBlurredFrameTextureLayer.draw();

                // Apply second blur effect

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBlurredFrameBufferNames[1]);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);
                // The second pass reads the partial result and writes mBlurredFrameTexture through
                // framebuffer 1, with only the vertical blur enabled.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                        mBlurredFrameTexture.getName(), 0);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                        GLES20.GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);

                if (!Assert.ASSERT(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20
                        .GL_FRAMEBUFFER_COMPLETE)) {
                    reset();
                } else {
                    // Setup properties

                    GLES20.glUniform1f(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inBrightnessEffectFactor"),
                            0.0f);
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inHorizontalBlurEffect"), 0);
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inVerticalBlurEffect"), 1);
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inSepiaEffect"), 0);

                    // Draw layer

                    GLES20.glViewport(0, 0, blurredFrameWidth, blurredFrameHeight);

                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    mPartiallyBlurredFrameTexture.activate();

                    mBlurredFrameTextureLayer.layout(0, 0, blurredFrameWidth, blurredFrameHeight,
                            mPartiallyBlurredFrameTexture.getWidth(), mPartiallyBlurredFrameTexture.getHeight(), 0);
                    mBlurredFrameTextureLayer.flipVertically();
                    mBlurredFrameTextureLayer.draw();

                    // Recorded only after both passes drew; the failure paths call reset instead,
                    // leaving the texture not set up so the next call tries again.
                    mBlurredFrameId = mFrameId;
                }
            }

            // Reset properties

            GLES20.glUniform1f(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inBrightnessEffectFactor"),
                    0.0f);
            // These resets and the unbinding run on every path past glUseProgram and the size
            // check, so later draws with the same program go to the default framebuffer without
            // blur, brightness or sepia.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inHorizontalBlurEffect"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inVerticalBlurEffect"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(openGlProgram.getProgramId(), "inSepiaEffect"), 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

            // Restore viewport

            GLES20.glViewport(
                    mViewportBuffer.get(0), mViewportBuffer.get(1), mViewportBuffer.get(2), mViewportBuffer.get(3));
        }

        /**
         * Returns the second pass's target, which is not set up until a blur has succeeded.
         */
        BlurredFrameTexture getBlurredFrameTexture() {
            return mBlurredFrameTexture;
        }

        /**
         * Releases both textures and all GL buffers and zeroes both counters; it issues GL calls,
         * so it belongs on the OpenGL thread with the context bound.
         */
        void reset() {
            mFrameId = 0;
            mBlurredFrameId = 0;
            mBlurredFrameTexture.reset();
            mPartiallyBlurredFrameTexture.reset();
            deleteBlurredFrameAndRenderBuffers();
        }

        /**
         * Called once per upload from mUpdateFrameAction, which makes the next generate call redo
         * the blur.
         */
        void incrementFrameId() {
            mFrameId++;
        }

        /**
         * Generates only the names still 0, so repeated calls reuse existing objects.
         */
        private void generateBlurredPrimaryFrameAndRenderBuffers() {
            if (mBlurredFrameBufferNames[0] == 0) {
                GLES20.glGenFramebuffers(1, mBlurredFrameBufferNames, 0);
            }

            if (mBlurredFrameBufferNames[1] == 0) {
                GLES20.glGenFramebuffers(1, mBlurredFrameBufferNames, 1);
            }

            if (mBlurredRenderBufferNames[0] == 0) {
                GLES20.glGenRenderbuffers(1, mBlurredRenderBufferNames, 0);
            }

            if (mBlurredRenderBufferNames[1] == 0) {
                GLES20.glGenRenderbuffers(1, mBlurredRenderBufferNames, 1);
            }
        }

        private void deleteBlurredFrameAndRenderBuffers() {
            if (mBlurredFrameBufferNames[0] != 0) {
                GLES20.glDeleteFramebuffers(1, mBlurredFrameBufferNames, 0);
                mBlurredFrameBufferNames[0] = 0;
            }

            if (mBlurredFrameBufferNames[1] != 0) {
                GLES20.glDeleteFramebuffers(1, mBlurredFrameBufferNames, 1);
                mBlurredFrameBufferNames[1] = 0;
            }

            if (mBlurredRenderBufferNames[0] != 0) {
                GLES20.glDeleteRenderbuffers(1, mBlurredRenderBufferNames, 0);
                mBlurredRenderBufferNames[0] = 0;
            }

            if (mBlurredRenderBufferNames[1] != 0) {
                GLES20.glDeleteRenderbuffers(1, mBlurredRenderBufferNames, 1);
                mBlurredRenderBufferNames[1] = 0;
            }
            // Zeroed so storage is allocated again for the fresh renderbuffers.
            mRenderBufferDimensions = DoubleInt.encode(0, 0);
        }
    }

    /**
     * Per-stream textures and blur effects keyed by stream type, created lazily and used on the
     * OpenGL thread.
     */
    private final ArrayWithLongKey<FrameTexture> mFrameTextures = new ArrayWithLongKey<FrameTexture>();
    private final ArrayWithLongKey<FrameBlurEffect> mFrameBlurEffects = new ArrayWithLongKey<FrameBlurEffect>();
    private final GraphicsTexture mGraphicsTexture = new GraphicsTexture();
    /**
     * Serializes updateFrame callers so one caller's stream type, buffer and size are not replaced
     * while its upload runs.
     */
    private final Object mLock = new Object();

    /**
     * Written and read on the OpenGL thread; when false, uploads release all per-stream resources
     * and blurs are not generated.
     */
    private boolean mIsEnabled = false;
    private volatile int mFrameStreamType = 0;
    /**
     * Set only while updateFrame waits for the upload action, then cleared.
     */
    private volatile Buffer mFrameByteBuffer = null;
    private volatile int mFrameWidth = 0;
    private volatile int mFrameHeight = 0;
    /**
     * Atlas source image, uploaded and recycled on OpenGL thread start, or recycled in stop if
     * still present.
     */
    private Bitmap mGraphicsTextureBitmap;

    //
    // JniVideoOpenGlRenderer
    //

    public JniVideoOpenGlRenderer(Context context) {
        super(context);

        mGraphicsTextureBitmap = ResourcesUtils.getBitmap(context,
                com.veldevex.bullhorn.R.drawable.opengl_textures_video, false);
    }

    @Override
    protected void start() {
        super.start();
    }

    @Override
    protected void stop() {
        super.stop();

        // Only the cached frame parameters are cleared here; GL resources are released by the
        // OpenGL thread stop action.
        mFrameStreamType = 0;
        mFrameWidth = 0;
        mFrameHeight = 0;

        // Bitmap

        if (mGraphicsTextureBitmap != null) {
            mGraphicsTextureBitmap.recycle();
            mGraphicsTextureBitmap = null;
        }
    }

    /**
     * Caller-thread entry point. The buffer must hold at least width*height*4 remaining bytes,
     * four per RGBA pixel, so a 640x480 frame needs 1228800; it is rewound to position 0 before
     * upload. A zero width passes this check, and the action then resets that stream's texture.
     */
    void updateFrame(final int streamType, final Buffer byteBuffer, final int width, final int height) {
        if (byteBuffer == null || byteBuffer.remaining() < width * height * 4) {
            return;
        }

        synchronized (mLock) {
            mFrameStreamType = streamType;
            mFrameByteBuffer = byteBuffer.position(0);
            mFrameWidth = width;
            mFrameHeight = height;
            // The buffer field is cleared once this returns, so the action has to read it while
            // the caller waits.
            getOpenGlThread().postActionAndWait(mUpdateFrameAction);
            mFrameByteBuffer = null;
        }
    }

    /**
     * Each entry is reset, releasing its GL objects, before the maps are cleared; clearing alone
     * would drop the objects without deleting their GL names.
     */
    private void resetFrameTextures() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        for (int i = 0; i < mFrameTextures.getSize(); i++) {
            mFrameTextures.getItemAt(i).reset();
        }
        for (int i = 0; i < mFrameBlurEffects.getSize(); i++) {
            mFrameBlurEffects.getItemAt(i).reset();
        }
        mFrameTextures.clear();
        mFrameBlurEffects.clear();
    }

    public void setEnabled(boolean enable) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        mIsEnabled = enable;
        if (!mIsEnabled) {
            resetFrameTextures();
        }
    }

    /**
     * Returns the stream's texture, creating and registering an empty one on first use, so it
     * never returns null.
     */
    public FrameTexture getFrameTexture(int streamType) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        FrameTexture texture = mFrameTextures.findItemByKey(streamType);
        if (texture == null) {
            texture = new FrameTexture();
            mFrameTextures.put(streamType, texture);
        }
        return texture;
    }

    private FrameBlurEffect getFrameBlurEffect(int streamType) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        FrameBlurEffect frameBlurEffect = mFrameBlurEffects.findItemByKey(streamType);
        if (frameBlurEffect == null) {
            frameBlurEffect = new FrameBlurEffect();
            mFrameBlurEffects.put(streamType, frameBlurEffect);
        }
        return frameBlurEffect;
    }

    /**
     * Runs the blur only while enabled; otherwise returns whatever the effect last produced, which
     * after a disable is a fresh effect's texture that is not set up.
     */
    public BlurredFrameTexture getBlurredFrameTexture(int streamType) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        final FrameBlurEffect frameBlurEffect = getFrameBlurEffect(streamType);
        if (frameBlurEffect != null) {
            if (mIsEnabled) {
                frameBlurEffect.generateBlurredFrameTexture(getOpenGlThread(), getProgram(), getFrameTexture(streamType));
            }
            return frameBlurEffect.getBlurredFrameTexture();
        }
        Assert.ASSERT();
        return null;
    }

    public GraphicsTexture getGraphicsTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mGraphicsTexture;
    }

    //
    // OpenGlThread
    //

    @Override
    protected void onOpenGlThreadStartAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
        super.onOpenGlThreadStartAction(openGlThread, openGlCore);

        // Skips atlas setup when the context cannot bind or the program is invalid; the bitmap
        // then stays for stop to recycle.
        if (!openGlCore.bind() || !getProgram().isValid()) {
            return;
        }

        GLES20.glUseProgram(getProgram().getProgramId());
        if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
            if (Assert.ASSERT(mGraphicsTextureBitmap != null)) {
                // Setup
                mGraphicsTexture.setup(mGraphicsTextureBitmap);
                // Recycled right after upload, so the atlas is set up only on the first successful
                // start.
                mGraphicsTextureBitmap.recycle();
                mGraphicsTextureBitmap = null;
            }
        }
    }

    @Override
    protected void onOpenGlThreadStopAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
        // Per-stream resources and the atlas are released only if the context can be made current,
        // and before the base class stops.
        if (openGlCore.bind()) {
            resetFrameTextures();
            // Reset graphics texture
            mGraphicsTexture.reset();
        }
        super.onOpenGlThreadStopAction(openGlThread, openGlCore);
    }

    //
    // Actions
    //

    private final OpenGlThread.Action mUpdateFrameAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            // Disabling, an unbindable context or an invalid program discards every stream's
            // resources, not only this stream's.
            if (!openGlCore.bind() || !getProgram().isValid() || !mIsEnabled) {
                resetFrameTextures();
                return;
            }

            GLES20.glUseProgram(getProgram().getProgramId());
            if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetFrameTextures();
                return;
            }

            final FrameTexture frameTexture = getFrameTexture(mFrameStreamType);
            if (frameTexture != null) {
                final FrameBlurEffect frameBlurEffect = getFrameBlurEffect(mFrameStreamType);
                // A null buffer or non-positive size empties this stream's texture; the frame
                // counter is bumped either way, so the next blur request sees the empty source and
                // releases its own resources.
                if (mFrameByteBuffer == null || mFrameWidth <= 0 || mFrameHeight <= 0) {
                    frameTexture.reset();
                } else {
                    frameTexture.setup(mFrameByteBuffer, GLES20.GL_RGBA, mFrameWidth, mFrameHeight);
                }
                if (frameBlurEffect != null) {
                    frameBlurEffect.incrementFrameId();
                }
            }
        }
    };

}
