/*
 * Renders incoming RGBA video frames into OpenGL textures, one per stream or session key, and
 * builds a blurred copy of each frame on request. A caller thread hands a pixel buffer to
 * updateFrame, which blocks while mUpdateFrameAction uploads it on the OpenGL thread and bumps
 * that key's frame counter. getBlurredFrameTexture later compares that counter with the last
 * blurred one and reruns the two-pass blur only when the frame changed. A fixed 384x256 graphics
 * atlas is uploaded from a bitmap when the OpenGL thread starts, and all textures and buffers are
 * released when it stops or rendering is disabled.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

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

import static android.opengl.GLES20.*;

public class JniVideoOpenGlRenderer extends JniOpenGlRenderer {
    private static final Log.Logger LOGGER = new Log.Logger(JniVideoOpenGlRenderer.class);

    /**
     * Modes for mFrameTextureIdentifier; UNDEFINED matches no case in mUpdateFrameAction, so every
     * update in that mode just clears all frame textures.
     */
    public static final int FRAME_TEXTURE_IDENTIFIER_UNDEFINED = 0;
    public static final int FRAME_TEXTURE_IDENTIFIER_STREAM = 1;
    public static final int FRAME_TEXTURE_IDENTIFIER_SESSION = 2;

    /**
     * Picks which value keys the texture maps: the stream number or the session ID passed to
     * updateFrame.
     */
    private final int mFrameTextureIdentifier;
    /**
     * Both maps share the same long keys; entries are created lazily on the OpenGL thread and only
     * removed all at once by resetFrameTextures.
     */
    private final ArrayWithLongKey<FrameTexture> mFrameTextures = new ArrayWithLongKey<>();
    private final ArrayWithLongKey<FrameBlurEffect> mFrameBlurEffects = new ArrayWithLongKey<>();
    private final GraphicsTexture mGraphicsTexture = new GraphicsTexture();

    /**
     * Serialises updateFrame callers so only one frame is staged in the volatile fields below at a
     * time.
     */
    private final Object mLock = new Object();

    /**
     * Only read and written on the OpenGL thread; when false, updates clear textures and no blur
     * is generated.
     */
    private boolean mIsEnabled = false;
    /**
     * Decoded in the constructor and consumed by onOpenGlThreadStartAction; stop recycles it if
     * the OpenGL thread never got to it.
     */
    private Bitmap mGraphicsTextureBitmap;

    /**
     * Staging area written by updateFrame and read by mUpdateFrameAction on the OpenGL thread;
     * volatile so the other thread sees the latest values.
     */
    private volatile int mFrameStream = 0;
    private volatile long mFrameSessionId = 0;
    private volatile Buffer mFrameByteBuffer = null;
    private volatile int mFrameWidth = 0;
    private volatile int mFrameHeight = 0;

    @SuppressWarnings("SameParameterValue")
    public JniVideoOpenGlRenderer(final Context context, final int frameTextureIdentifier) {
        super(context);
        // Loaded here because the OpenGL texture can only be created later, on the OpenGL thread.
        mGraphicsTextureBitmap = ResourcesUtils.getBitmap(context, com.veldevex.bullhorn.R.drawable.opengl_textures_video, false);
        mFrameTextureIdentifier = frameTextureIdentifier;
    }

    @Override
    protected void start() {
        super.start();
    }

    @Override
    protected void stop() {
        super.stop();

        // Clears the staged frame so a later action sees no pending frame; the buffer reference is
        // already cleared by updateFrame itself.
        mFrameStream = 0;
        mFrameSessionId = 0;
        mFrameWidth = 0;
        mFrameHeight = 0;

        // Recycles the bitmap only if the start action has not already uploaded and recycled it.
        if(mGraphicsTextureBitmap != null) {
            mGraphicsTextureBitmap.recycle();
            mGraphicsTextureBitmap = null;
        }
    }

    void updateFrame(final int stream, final long sessionId, final Buffer buffer, final int width, final int height) {
        // Requires four bytes per pixel; for example, a 640x480 frame needs at least 1,228,800
        // remaining bytes, and a smaller or null buffer is dropped silently.
        if(buffer == null || buffer.remaining() < (width * height * 4)) {
            return;
        }

        synchronized(mLock) {
            mFrameStream = stream;
            mFrameSessionId = sessionId;
            // Rewinds the buffer so the upload reads from the first pixel.
            mFrameByteBuffer = buffer.position(0);
            mFrameWidth = width;
            mFrameHeight = height;
            // Blocks until the OpenGL thread has copied the pixels, so the caller may reuse its
            // buffer once this returns.
            getOpenGlThread().postActionAndWait(mUpdateFrameAction);
            // Drops the reference so the caller's buffer is not kept alive after the upload.
            mFrameByteBuffer = null;
        }
    }

    /**
     * Must run on the OpenGL thread because resetting a texture or blur effect touches GL objects;
     * each entry is reset before the maps are cleared so none is dropped still holding its GL
     * names.
     */
    private void resetFrameTextures() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        //  Reset textures
        for(int i = 0; i < mFrameTextures.getSize(); ++i) {
            final FrameTexture frameTexture = mFrameTextures.getItemAt(i);
            frameTexture.reset();
        }

        //  Reset blurred textures
        for(int i = 0; i < mFrameBlurEffects.getSize(); ++i) {
            final FrameBlurEffect frameBlurEffect = mFrameBlurEffects.getItemAt(i);
            frameBlurEffect.reset();
        }

        mFrameTextures.clear();
        mFrameBlurEffects.clear();
    }

    public void setEnabled(final boolean value) {
        // Disabling immediately frees all frame and blur textures; re-enabling creates nothing
        // until the next frame arrives.
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        mIsEnabled = value;
        if(!mIsEnabled) {
            resetFrameTextures();
        }
    }

    /**
     * Returns the existing texture for the key or creates and stores an empty one, so the result
     * is never null, even for an unknown key.
     */
    public FrameTexture getFrameTexture(final long identifier) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        FrameTexture frameTexture = mFrameTextures.findItemByKey(identifier);
        if(frameTexture == null) {
            frameTexture = new FrameTexture();
            mFrameTextures.put(identifier, frameTexture);
        }
        return frameTexture;
    }

    /**
     * Same lazy creation as getFrameTexture, keyed identically, so each frame texture has a
     * matching blur effect.
     */
    private FrameBlurEffect getFrameBlurEffect(final long identifier) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        FrameBlurEffect frameBlurEffect = mFrameBlurEffects.findItemByKey(identifier);
        if(frameBlurEffect == null) {
            frameBlurEffect = new FrameBlurEffect();
            mFrameBlurEffects.put(identifier, frameBlurEffect);
        }

        return frameBlurEffect;

    }

    /**
     * Blurs on demand rather than per frame: generation reruns only when the frame counter moved
     * since the last blur, and while disabled the last blurred texture is returned unchanged.
     */
    public BlurredFrameTexture getBlurredFrameTexture(final long identifier) {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());

        final FrameBlurEffect frameBlurEffect = getFrameBlurEffect(identifier);
        if(frameBlurEffect != null) {
            if(mIsEnabled) {
                // Uses the shared renderer program, so the blur leaves its uniforms reset
                // afterwards for other drawing.
                frameBlurEffect.generateBlurredFrameTexture(getOpenGlThread(), getProgram(), getFrameTexture(identifier));
            }
            return frameBlurEffect.getBlurredFrameTexture();
        } else {
            Assert.ASSERT();
        }

        return null;
    }

    /**
     * Returns the same atlas instance every time; callers check isTextureValid before using its
     * regions.
     */
    public GraphicsTexture getGraphicsTexture() {
        Assert.ASSERT(getOpenGlThread().isOpenGlThread());
        return mGraphicsTexture;
    }

    //  Overrides
    @Override
    protected void onOpenGlThreadStartAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        super.onOpenGlThreadStartAction(openGlThread, openGlCore);

        // The atlas upload needs a bound context and a valid program; if either is missing, the
        // bitmap is kept until stop recycles it.
        if(openGlCore.bind() && getProgram().isValid()) {
            glUseProgram(getProgram().getProgramId());
            if(Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram") && mGraphicsTextureBitmap != null)) {
                mGraphicsTexture.setup(mGraphicsTextureBitmap);
                // The pixels now live in the GL texture, so the bitmap memory is released at once.
                mGraphicsTextureBitmap.recycle();
                mGraphicsTextureBitmap = null;
            }
        }
    }

    @Override
    protected void onOpenGlThreadStopAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        // Textures are released while the context is still bound, before the superclass tears down
        // the OpenGL thread.
        if(openGlCore.bind()) {
            resetFrameTextures();
            mGraphicsTexture.reset();
        }

        super.onOpenGlThreadStopAction(openGlThread, openGlCore);
    }

    //  Internals
    private final OpenGlThread.Action mUpdateFrameAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            // Any of these failures discards all frame textures so stale frames are never shown.
            if(!openGlCore.bind() || !getProgram().isValid() || !mIsEnabled) {
                resetFrameTextures();
                return;
            }

            glUseProgram(getProgram().getProgramId());
            if(!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                resetFrameTextures();
                return;
            }

            Long frameTextureId = null;
            // Chooses the map key, for example stream 3 becomes key 3L in STREAM mode; UNDEFINED
            // leaves it null.
            switch(mFrameTextureIdentifier) {
                case FRAME_TEXTURE_IDENTIFIER_STREAM: {
                    frameTextureId = (long) mFrameStream;
                    break;
                }
                case FRAME_TEXTURE_IDENTIFIER_SESSION: {
                    frameTextureId = mFrameSessionId;
                    break;
                }
            }

            if(frameTextureId != null) {
                final FrameTexture frameTexture = getFrameTexture(frameTextureId);
                if(frameTexture != null) {
                    final FrameBlurEffect frameBlurEffect = getFrameBlurEffect(frameTextureId);

                    // Uploads the staged pixels, or empties the texture when the staged frame was
                    // cleared or has a zero size.
                    if(mFrameByteBuffer != null && mFrameWidth > 0 && mFrameHeight > 0) {
                        frameTexture.setup(mFrameByteBuffer, GL_RGBA, mFrameWidth, mFrameHeight);
                    } else {
                        frameTexture.reset();
                    }
                    // Bumping the counter marks the blurred copy stale so the next
                    // getBlurredFrameTexture regenerates it.
                    if(frameBlurEffect != null) {
                        frameBlurEffect.incrementFrameId();
                    }
                }
            } else {
                resetFrameTextures();
            }
        }
    };

    //  Classes
    public static class FrameTexture extends AbsOpenGlTexture {
        @Override
        protected int getShaderFormat() {
            return FRAGMENT_SHADER_FORMAT_BGRA;
        }
    }

    /**
     * Atlas texture built from the drawable; its regions are only handed out when the upload has
     * exactly the expected 384x256 size.
     */
    public static class GraphicsTexture extends AbsOpenGlTexture {
        public GraphicsTexture() {
        }

        public boolean isTextureValid() {
            return super.isSetup() && getWidth() == 384 && getHeight() == 256;
        }

        /**
         * Fills the left 256x256 square of the atlas; returns false and leaves the rect untouched
         * when the atlas or rect is unusable.
         */
        public boolean calcProgressTextureRect(final Rect rect) {
            if(isTextureValid() && rect != null) {
                //  left-top
                rect.set(0, 0, 256, 256);
                return true;
            }
            return false;
        }

        /**
         * Fills the 126x126 square at x 258 to 384, y 0 to 126, leaving a two-pixel gap after the
         * progress region.
         */
        public boolean calcHorizontallyBlurredBackgroundTextureRect(final Rect rect) {
            if(isTextureValid() && rect != null) {
                //  right-top
                rect.set(258, 0, 384, 126);
                return true;
            }
            return false;
        }

        /**
         * Fills the 126x126 square at x 258 to 384, y 130 to 256, four pixels below the horizontal
         * region.
         */
        public boolean calcVerticallyBlurredBackgroundTextureRect(final Rect rect) {
            if(isTextureValid() && rect != null) {
                //  right-bottom
                rect.set(258, 130, 384, 256);
                return true;
            }
            return false;
        }
    }

    /**
     * Target type for the blur passes; it adds nothing to AbsOpenGlTexture.
     */
    public static class BlurredFrameTexture extends AbsOpenGlTexture {
    }

    /**
     * Owns the two offscreen framebuffers, depth renderbuffers and intermediate textures for one
     * key, and remembers which frame counter it last blurred.
     */
    private static class FrameBlurEffect {
        //  Blur kernels
        private static final float[] BLUR_KERNEL_1 = new float[] {
                1.0f,
                0.428571f,
                0.285714f,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_2 = new float[] {
                2.0f,
                0.322581f,
                0.241935f,
                0.096774f,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_3 = new float[] {
                3.0f,
                0.275591f,
                0.220472f,
                0.110236f,
                0.031496f,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_4 = new float[] {
                4.0f,
                0.246575f,
                0.205479f,
                0.117417f,
                0.044031f,
                0.009785f,
                Float.NaN,
                Float.NaN,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_5 = new float[] {
                5.0f,
                0.225696f,
                0.193454f,
                0.120909f,
                0.053737f,
                0.016121f,
                0.002931f,
                Float.NaN,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_6 = new float[] {
                6.0f,
                0.209498f,
                0.183311f,
                0.122207f,
                0.061104f,
                0.022220f,
                0.005555f,
                0.000855f,
                Float.NaN,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_7 = new float[] {
                7.0f,
                0.196387f,
                0.174566f,
                0.122196f,
                0.066652f,
                0.027772f,
                0.008545f,
                0.001831f,
                0.000244f,
                Float.NaN
        };
        private static final float[] BLUR_KERNEL_8 = new float[] {
                8.0f,
                0.185472f,
                0.166925f,
                0.121400f,
                0.070817f,
                0.032685f,
                0.011673f,
                0.003113f,
                0.000584f,
                0.000069f
        };

        /**
         * Upper bound for the longer side of the blurred image; smaller frames are never scaled
         * up.
         */
        private static final int BLURRED_FRAME_SIZE = 320;
        private static final float[] BLUR_KERNEL = BLUR_KERNEL_8;

        private final BlurredFrameTexture mBlurredFrameTexture = new BlurredFrameTexture();
        private final BlurredFrameTexture mPartiallyBlurredFrameTexture = new BlurredFrameTexture();
        /**
         * Slot 0 is used by the first pass and slot 1 by the second; zero means not yet generated.
         */
        private final int[] mBlurredFrameBufferNames = new int[] { 0, 0 };
        private final int[] mBlurredRenderBufferNames = new int[] { 0, 0 };
        private final OpenGlTextureLayer mBlurredFrameTextureLayer
                = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
        private final IntBuffer mViewportBuffer = IntBuffer.allocate(4);

        /**
         * Packs the allocated renderbuffer width and height into one long; (0, 0) forces storage
         * to be allocated on the next generation.
         */
        private long mRenderBufferDimensions = DoubleInt.encode(0, 0);
        /**
         * mFrameId counts uploads; mBlurredFrameId holds the count that the current blurred
         * texture reflects.
         */
        private long mFrameId = 0;
        private long mBlurredFrameId = 0;

        FrameBlurEffect() {
        }

        /**
         * Zeroing both counters and the dimensions means the next generation starts from scratch;
         * also used as the failure path inside generation.
         */
        void reset() {
            mFrameId = 0;
            mBlurredFrameId = 0;
            mBlurredFrameTexture.reset();
            mPartiallyBlurredFrameTexture.reset();
            deleteBlurredFrameAndRenderBuffers();
        }

        void incrementFrameId() {
            mFrameId += 1;
        }

        BlurredFrameTexture getBlurredFrameTexture() {
            return mBlurredFrameTexture;
        }

        @SuppressWarnings("UnusedAssignment")
        private void generateBlurredFrameTexture(final OpenGlThread openGlThread, final OpenGlProgram program, final FrameTexture frameTexture) {
            // Nothing to blur without a thread, program and source texture; state is left as is.
            if(openGlThread == null || program == null || frameTexture == null) {
                return;
            }

            // Skips the work when the blurred texture is already set up for the current frame
            // counter.
            if(mBlurredFrameTexture.isSetup() && mFrameId == mBlurredFrameId) {
                return;
            }

            final OpenGlCore openGlCore = openGlThread.getOpenGlCore();
            if(openGlCore == null || !openGlCore.bind() || !program.isValid() || !program.isValid()) {
                return;
            }

            glUseProgram(program.getProgramId());
            if(!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                return;
            }

            int blurredFrameWidth = 0;
            int blurredFrameHeight = 0;

            if(frameTexture.isSetup() && frameTexture.getWidth() > 0 && frameTexture.getHeight() > 0) {
                //  Get the viewport
                glGetIntegerv(GL_VIEWPORT, mViewportBuffer);

                float blurredFrameScaleFactor = 1.0f;
                final float frameAspectRatio = (float) frameTexture.getWidth() / (float) frameTexture.getHeight();
                // Scales by the longer side, so 1280x724 gives 320/1280 = 0.25 and 480x640 gives
                // 320/640 = 0.5; clamped to 1 so small frames keep their size.
                if(frameAspectRatio > 1) {
                    blurredFrameScaleFactor = BLURRED_FRAME_SIZE / (float) frameTexture.getWidth();
                } else {
                    blurredFrameScaleFactor = BLURRED_FRAME_SIZE / (float) frameTexture.getHeight();
                }
                blurredFrameScaleFactor = Math.min(blurredFrameScaleFactor, 1.0f);

                // Truncation can give tiny or zero sizes, so each side is raised to at least 2;
                // 1280x4 scales to 320x1 and becomes 320x2.
                blurredFrameWidth = (int) (frameTexture.getWidth() * blurredFrameScaleFactor);
                blurredFrameHeight = (int) (frameTexture.getHeight() * blurredFrameScaleFactor);
                blurredFrameWidth = Math.max(blurredFrameWidth, 2);
                blurredFrameHeight = Math.max(blurredFrameHeight, 2);

                //  Make values even
                if(blurredFrameWidth % 2 != 0) {
                    blurredFrameWidth += 1;
                }
                if(blurredFrameHeight % 2 != 0) {
                    blurredFrameHeight += 1;
                }

                // === Generate blurred frame and render buffers ===
                generateBlurredPrimaryFrameAndRenderBuffers();
                // Reallocates depth storage only when the target size changed; after reset the
                // stored (0, 0) never matches, since both sides are at least 2.
                if (DoubleInt.decodeFirstInt(mRenderBufferDimensions) != blurredFrameWidth
                        || DoubleInt.decodeSecondInt(mRenderBufferDimensions) != blurredFrameHeight) {
                    mRenderBufferDimensions = DoubleInt.encode(blurredFrameWidth, blurredFrameHeight);
                    //  Primary render buffer
                    glBindRenderbuffer(GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, blurredFrameWidth, blurredFrameHeight);
                    //  Secondary render buffer
                    glBindRenderbuffer(GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, blurredFrameWidth, blurredFrameHeight);
                }

                // === Blurred frame textures ===
                //  Final blurred texture
                mBlurredFrameTexture.setup(null, GL_RGBA, blurredFrameWidth, blurredFrameHeight);
                //  Partially blurred texture
                mPartiallyBlurredFrameTexture.setup(null, GL_RGBA, blurredFrameWidth, blurredFrameHeight);

                // === First pass ===
                //  Bind primary frame buffer and primary render buffer with the
                //  partially blurred texture attached in order to draw the initial
                //  image into it and apply horizontal blur effect
                glBindFramebuffer(GL_FRAMEBUFFER, mBlurredFrameBufferNames[0]);
                glBindRenderbuffer(GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mPartiallyBlurredFrameTexture.getName(), 0);
                glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, mBlurredRenderBufferNames[0]);
                // On an incomplete framebuffer, reset deletes the buffers and clears the textures
                // so the next request retries; mBlurredFrameId stays behind, so it will
                // regenerate.
                if(!Assert.ASSERT(glCheckFramebufferStatus(GL_FRAMEBUFFER) == GL_FRAMEBUFFER_COMPLETE)) {
                    //  Something wrong
                    reset();

                } else {
                    //  Don't forget to set this constant
                    glUniform2f(
                            glGetUniformLocation(program.getProgramId(), "inResolution"),
                            1.0f / blurredFrameWidth,
                            1.0f / blurredFrameHeight);

                    //  Set blur kernel
                    glUniform1fv(
                            glGetUniformLocation(program.getProgramId(), "inBlurKernel"),
                            BLUR_KERNEL.length, BLUR_KERNEL, 0);

                    //  Set brightness effect
                    glUniform1f(
                            glGetUniformLocation(program.getProgramId(), "inBrightnessEffectFactor"),
                            0.25f);

                    //  Set horizontal blur effect
                    glUniform1i(
                            glGetUniformLocation(program.getProgramId(), "inHorizontalBlurEffect"),
                            1);

                    //  Set vertical blur effect
                    glUniform1i(
                            glGetUniformLocation(program.getProgramId(), "inVerticalBlurEffect"),
                            0);

                    //  Set sepia effect
                    glUniform1i(
                            glGetUniformLocation(program.getProgramId(), "inSepiaEffect"),
                            1);

                    // Renders at the reduced size; the saved viewport is put back at the end.
                    glViewport(0, 0, blurredFrameWidth, blurredFrameHeight);

                    glClearColor(0, 0, 0, 1);
                    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

                    // The source frame is scaled down into the partially blurred texture while the
                    // horizontal blur runs.
                    frameTexture.activate();
                    mBlurredFrameTextureLayer.layout(
                            0, 0, blurredFrameWidth, blurredFrameHeight,
                            frameTexture.getWidth(), frameTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                    // Flipped in both passes, so the two flips cancel and the final image keeps
                    // the source orientation.
                    mBlurredFrameTextureLayer.flipVertically();
                    mBlurredFrameTextureLayer.draw();

                    // === Second pass ===
                    //  Bind secondary frame buffer and secondary render buffer with the
                    //  blurred frame texture attached in order to draw the partially
                    //  blurred image (after first pass) into it and apply vertical blur effect.
                    glBindFramebuffer(GL_FRAMEBUFFER, mBlurredFrameBufferNames[1]);
                    glBindRenderbuffer(GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);
                    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mBlurredFrameTexture.getName(), 0);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, mBlurredRenderBufferNames[1]);
                    // Same failure handling as the first pass; the partially blurred result is
                    // discarded with everything else.
                    if(!Assert.ASSERT(glCheckFramebufferStatus(GL_FRAMEBUFFER) == GL_FRAMEBUFFER_COMPLETE)) {
                        //  Something wrong
                        reset();
                    } else {
                        //  Reset brightness effect as it's already applied
                        glUniform1f(
                                glGetUniformLocation(program.getProgramId(), "inBrightnessEffectFactor"),
                                0.0f);

                        //  Reset horizontal blur effect
                        glUniform1i(
                                glGetUniformLocation(program.getProgramId(), "inHorizontalBlurEffect"),
                                0);

                        //  Set vertical blur effect
                        glUniform1i(
                                glGetUniformLocation(program.getProgramId(), "inVerticalBlurEffect"),
                                1);

                        //  Reset sepia effect
                        glUniform1i(
                                glGetUniformLocation(program.getProgramId(), "inSepiaEffect"),
                                0);

                        glViewport(0, 0, blurredFrameWidth, blurredFrameHeight);

                        glClearColor(0, 0, 0, 1);
                        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

                        //  Bind partially blurred texture
                        mPartiallyBlurredFrameTexture.activate();

                        //  Draw it
                        mBlurredFrameTextureLayer.layout(
                                0, 0, blurredFrameWidth, blurredFrameHeight,
                                mPartiallyBlurredFrameTexture.getWidth(), mPartiallyBlurredFrameTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                        mBlurredFrameTextureLayer.flipVertically();
                        mBlurredFrameTextureLayer.draw();

                        //  Update blurred frame ID
                        mBlurredFrameId = mFrameId;
                    }
                }

                //  Reset effects
                glUniform1f(
                        glGetUniformLocation(program.getProgramId(), "inBrightnessEffectFactor"),
                        0.0f);

                //  Reset horizontal blur effect
                glUniform1i(
                        glGetUniformLocation(program.getProgramId(), "inHorizontalBlurEffect"),
                        0);

                //  Reset vertical blur effect
                glUniform1i(
                        glGetUniformLocation(program.getProgramId(), "inVerticalBlurEffect"),
                        0);

                //  Reset sepia effect
                glUniform1i(
                        glGetUniformLocation(program.getProgramId(), "inSepiaEffect"),
                        0);

                //  Bind default frame and render buffer
                glBindFramebuffer(GL_FRAMEBUFFER, 0);
                glBindRenderbuffer(GL_RENDERBUFFER, 0);

                //  Restore the viewport
                glViewport(mViewportBuffer.get(0), mViewportBuffer.get(1), mViewportBuffer.get(2), mViewportBuffer.get(3));
            } else {
                // With no valid source frame, the blurred state is dropped rather than showing an
                // old blur.
                reset();
            }
        }

        /**
         * Idempotent: each slot is generated only while it is zero, so calling this on every
         * generation costs nothing once created.
         */
        private void generateBlurredPrimaryFrameAndRenderBuffers() {
            if(mBlurredFrameBufferNames[0] == 0) {
                //  Generate primary frame buffer
                glGenFramebuffers(1, mBlurredFrameBufferNames, 0);
            }

            if(mBlurredFrameBufferNames[1] == 0) {
                //  Generate secondary frame buffer
                glGenFramebuffers(1, mBlurredFrameBufferNames, 1);
            }

            if(mBlurredRenderBufferNames[0] == 0) {
                //  Generate primary render buffer
                glGenRenderbuffers(1, mBlurredRenderBufferNames, 0);
            }

            if(mBlurredRenderBufferNames[1] == 0) {
                //  Generate secondary render buffer
                glGenRenderbuffers(1, mBlurredRenderBufferNames, 1);
            }
        }

        /**
         * Deletes only nonzero names and zeroes them, so repeated calls are harmless and
         * generation can recreate them later.
         */
        private void deleteBlurredFrameAndRenderBuffers() {
            //  Delete primary frame buffer
            if(mBlurredFrameBufferNames[0] != 0) {
                glDeleteFramebuffers(1, mBlurredFrameBufferNames, 0);
                mBlurredFrameBufferNames[0] = 0;
            }

            //  Delete secondary frame buffer
            if(mBlurredFrameBufferNames[1] != 0) {
                glDeleteFramebuffers(1, mBlurredFrameBufferNames, 1);
                mBlurredFrameBufferNames[1] = 0;
            }

            //  Delete primary render buffer
            if(mBlurredRenderBufferNames[0] != 0) {
                glDeleteRenderbuffers(1, mBlurredRenderBufferNames, 0);
                mBlurredRenderBufferNames[0] = 0;
            }

            //  Delete secondary render buffer
            if(mBlurredRenderBufferNames[1] != 0) {
                glDeleteRenderbuffers(1, mBlurredRenderBufferNames, 1);
                mBlurredRenderBufferNames[1] = 0;
            }

            // Forces renderbuffer storage to be reallocated after the buffers are recreated.
            mRenderBufferDimensions = DoubleInt.encode(0, 0);
        }
    }
}
