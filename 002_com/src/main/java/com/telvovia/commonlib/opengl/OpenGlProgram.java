/*
 * Compiles a vertex shader and a fragment shader from the two sources given at construction, then
 * links them into one GL program whose id is kept in mProgramId. create() needs a current GL
 * context and first deletes any earlier program. On every failure path it leaves mProgramId at 0,
 * so isValid() reports false. The shader objects are only needed for linking, so they are detached
 * and deleted before create() returns, whether or not it succeeded.
 */
package com.telvovia.commonlib.opengl;

import android.opengl.GLES20;

import com.telvovia.commonlib.utils.Assert;

public class OpenGlProgram {

    private final String mVertexShaderSource;
    private final String mFragmentShaderSource;

    private int mProgramId = 0;

    /**
     * One-element output array for glGetProgramiv and glGetShaderiv, shared by every instance;
     * each result is read right after the query writes it.
     */
    private static final int[] STATUS_ARRAY = new int[1];

    public OpenGlProgram(final String vertexShaderSource, final String fragmentShaderSource) {
        mVertexShaderSource = vertexShaderSource;
        mFragmentShaderSource = fragmentShaderSource;
    }

    public int getProgramId() {
        return mProgramId;
    }

    public boolean isValid() {
        return (mProgramId != 0);
    }

    /**
     * Zeroing the id makes repeated calls harmless; create() relies on this to clear both an old
     * program and a half-built one.
     */
    public void reset() {
        if (mProgramId != 0) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
    }

    public boolean create() {
        reset();

        int vertexShaderId = 0, fragmentShaderId = 0;
        // These flags tell the finally block which cleanup applies: only attached shaders are
        // detached, and the program survives only when linked is true.
        boolean linked = false, vertexShaderAttached = false, fragmentShaderAttached = false;

        try {
            mProgramId = GLES20.glCreateProgram();
            if (!Assert.ASSERT(mProgramId != 0)) {
                return false;
            }

            vertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER, mVertexShaderSource);
            if (!Assert.ASSERT(vertexShaderId != 0)) {
                return false;
            }

            fragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShaderSource);
            if (!Assert.ASSERT(fragmentShaderId != 0)) {
                return false;
            }

            GLES20.glAttachShader(mProgramId, vertexShaderId);
            if (!OpenGlUtils.checkGlError("glAttachShader")) {
                return false;
            }
            vertexShaderAttached = true;

            GLES20.glAttachShader(mProgramId, fragmentShaderId);
            if (!OpenGlUtils.checkGlError("glAttachShader")) {
                return false;
            }
            fragmentShaderAttached = true;

            GLES20.glLinkProgram(mProgramId);
            if (!OpenGlUtils.checkGlError("glLinkProgram")) {
                return false;
            }

            // glLinkProgram raising no GL error does not mean the link succeeded, so the link
            // status is read separately and the info log goes into the assertion message.
            GLES20.glGetProgramiv(mProgramId, GLES20.GL_LINK_STATUS, STATUS_ARRAY, 0);
            if (!Assert.ASSERT(
                    STATUS_ARRAY[0] == GLES20.GL_TRUE,
                    "Could not link program: " + GLES20.glGetProgramInfoLog(mProgramId))) {
                return false;
            }

            linked = true;
            return true;
        } catch (final Exception e) {
            // The finally block still runs; with mProgramId already 0 its detach calls are skipped
            // and its reset() does nothing more.
            reset();
            return false;
        } finally {
            // This also runs on success, because a linked program keeps its executable after its
            // shaders are detached and deleted.
            if (vertexShaderId != 0) {
                if (vertexShaderAttached && mProgramId != 0) {
                    GLES20.glDetachShader(mProgramId, vertexShaderId);
                }
                GLES20.glDeleteShader(vertexShaderId);
            }

            if (fragmentShaderId != 0) {
                if (fragmentShaderAttached && mProgramId != 0) {
                    GLES20.glDetachShader(mProgramId, fragmentShaderId);
                }
                GLES20.glDeleteShader(fragmentShaderId);
            }

            // Covers each early return false above, so a partly built program is not left in
            // mProgramId.
            if (!linked) {
                reset();
            }
        }
    }

    /**
     * Returns a compiled shader id, or 0 after deleting the shader object when a GL call reports
     * an error or compilation fails, so the caller only cleans up ids it got back.
     */
    private int loadShader(final int shaderType, final String source) throws Exception {
        final int shader = GLES20.glCreateShader(shaderType);
        if (!Assert.ASSERT(shader != 0)) {
            return 0;
        }

        GLES20.glShaderSource(shader, source);
        if (!OpenGlUtils.checkGlError("glShaderSource")) {
            GLES20.glDeleteShader(shader);
            return 0;
        }

        GLES20.glCompileShader(shader);
        if (!OpenGlUtils.checkGlError("glCompileShader")) {
            GLES20.glDeleteShader(shader);
            return 0;
        }

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, STATUS_ARRAY, 0);
        if (!OpenGlUtils.checkGlError("glGetShaderiv")) {
            GLES20.glDeleteShader(shader);
            return 0;
        }

        if (STATUS_ARRAY[0] == GLES20.GL_FALSE) {
            // The log is read before glDeleteShader, since it cannot be fetched from a deleted
            // shader.
            final String info = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);

            Assert.ASSERT("Could not compile shader " + shaderType + ": " + info);

            return 0;
        }

        return shader;
    }
}
