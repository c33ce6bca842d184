/*
 * Owns a dedicated OpenGL thread and one shader program built from two raw shader resources, and
 * provides texture types that tell the fragment shader which pixel format to sample. start()
 * launches the thread and blocks until the start action has bound the GL core, created the program
 * and enabled alpha blending. stop() hands the thread a stop action that resets the program. The
 * program may only be fetched on that thread, and the string constants are the shader variable
 * names used for lookups.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.opengl.GLES20;

import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTexture;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.ResourcesUtils;

public class JniOpenGlRenderer {

    public static final String VERTEX_SHADER_POSITION_NAME = "inVertexPosition";
    public static final String FRAGMENT_SHADER_POSITION_NAME = "inTexturePosition";

    public static final String FRAGMENT_SHADER_RGB_TEXTURE_NAME = "inRGBTexture";
    public static final String FRAGMENT_SHADER_Y_TEXTURE_NAME = "inYTexture";
    public static final String FRAGMENT_SHADER_U_TEXTURE_NAME = "inUTexture";
    public static final String FRAGMENT_SHADER_V_TEXTURE_NAME = "inVTexture";
    public static final String FRAGMENT_SHADER_UV_TEXTURE_NAME = "inUVTexture";

    public static final String FRAGMENT_SHADER_FORMAT_NAME = "inFormat";

    public static final String FRAGMENT_SHADER_RESOLUTION = "inResolution";
    public static final String FRAGMENT_SHADER_TRANSPARENCY_EFFECT = "inTransparencyEffectFactor";
    public static final String FRAGMENT_SHADER_BRIGHTNESS_EFFECT = "inBrightnessEffectFactor";
    public static final String FRAGMENT_SHADER_HORIZONTAL_BLUR_EFFECT = "inHorizontalBlurEffect";
    public static final String FRAGMENT_SHADER_VERTICAL_BLUR_EFFECT = "inVerticalBlurEffect";
    public static final String FRAGMENT_SHADER_SEPIA_EFFECT = "inSepiaEffect";
    public static final String FRAGMENT_SHADER_BLUR_KERNEL = "inBlurKernel";

    private final OpenGlThread mOpenGlThread = new OpenGlThread();
    private final OpenGlProgram mProgram;

    /**
     * Only the shader source text is read here; no GL call happens until the start action runs on
     * the GL thread and core.bind() succeeds.
     */
    public JniOpenGlRenderer(final Context context) {
        mProgram = new OpenGlProgram(
                ResourcesUtils.readStringFromRaw(context, com.veldevex.bullhorn.R.raw.jni_open_gl_renderer_vertex_shader),
                ResourcesUtils.readStringFromRaw(context, com.veldevex.bullhorn.R.raw.jni_open_gl_renderer_fragment_shader));
    }

    protected void start() {
        mOpenGlThread.start();
        // postActionAndWait makes start() synchronous, so the program is set up by the time
        // start() returns; the assertion checks the boolean result of that wait.
        Assert.ASSERT(mOpenGlThread.postActionAndWait(mOpenGlThreadStartAction));
    }

    protected void stop() {
        mOpenGlThread.stop(mOpenGlThreadStopAction);
    }

    public OpenGlThread getOpenGlThread() {
        return mOpenGlThread;
    }

    public OpenGlProgram getProgram() {
        // Guards against touching GL state from another thread, since program calls need the
        // context that the GL thread binds.
        Assert.ASSERT(mOpenGlThread.isOpenGlThread());
        return mProgram;
    }

    protected void onOpenGlThreadStartAction(final OpenGlThread openGlThread, final OpenGlCore core) {
        if (core.bind()) {
            mProgram.create();
            // Binding again after create() and checking validity means blending is enabled only
            // alongside a valid program; otherwise GL state is left untouched.
            if (core.bind() && getProgram().isValid()) {
                // Enable alpha blending
                GLES20.glEnable(GLES20.GL_BLEND);
                // Source-over blending: a fragment with alpha 0.25 yields 0.25 times its own
                // colour plus 0.75 times the colour already in the buffer.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
    }

    protected void onOpenGlThreadStopAction(final OpenGlThread openGlThread, final OpenGlCore core) {
        if (core.bind()) {
            mProgram.reset();
        }
    }

    private final OpenGlThread.Action mOpenGlThreadStartAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore core) {
            onOpenGlThreadStartAction(openGlThread, core);
        }
    };

    private final OpenGlThread.Action mOpenGlThreadStopAction = new OpenGlThread.Action() {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore core) {
            onOpenGlThreadStopAction(openGlThread, core);
        }
    };

    public static class AbsOpenGlTexture extends OpenGlTexture {

        /**
         * Codes written to the inFormat uniform; subclasses choose one by overriding
         * getShaderFormat(), and the default is RGBA (0).
         */
        protected final static int FRAGMENT_SHADER_FORMAT_RGBA = 0;
        protected final static int FRAGMENT_SHADER_FORMAT_BGRA = 1;
        protected final static int FRAGMENT_SHADER_FORMAT_YUV = 2;
        protected final static int FRAGMENT_SHADER_FORMAT_YUV_INTERLEAVED = 3;

        public AbsOpenGlTexture() {
            this(0, FRAGMENT_SHADER_RGB_TEXTURE_NAME);
        }

        public AbsOpenGlTexture(final int textureIndex, final String nameInShader) {
            super(textureIndex, nameInShader);
        }

        protected int getShaderFormat() {
            return FRAGMENT_SHADER_FORMAT_RGBA;
        }

        @Override
        protected boolean activate(final int programId) {
            if (super.activate(programId)) {
                // If the program has no uniform with this name, GL returns -1, and glUniform1i on
                // location -1 is ignored without raising an error.
                final int uniformLocation = GLES20.glGetUniformLocation(programId, FRAGMENT_SHADER_FORMAT_NAME);
                GLES20.glUniform1i(uniformLocation, getShaderFormat());
                if (!OpenGlUtils.checkGlError("glUniform1i")) {
                    return false;
                }
                return true;
            }
            return false;
        }

    }

}
