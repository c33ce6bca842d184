/*
 * Builds a GL program from a vertex shader and a fragment shader, whose sources are held since
 * construction, and keeps only the program id. create compiles each shader through loadShader,
 * attaches both, links them and checks the link status. On every exit path it detaches and deletes
 * the shaders and resets the program unless linking succeeded. The calls are GLES20 functions, so
 * they act on the context that is current on the calling thread.
 */
package com.telvovia.commonlib.opengl;

import static android.opengl.GLES20.*;

import com.telvovia.commonlib.utils.Assert;

public class OpenGlProgram {

    /**
     * Scratch output slot for status queries, shared by every instance; each value is read right
     * after the query that writes it.
     */
    private static final int[] STATUS_ARRAY = new int[1];

    private final String mVertexShaderSource;
    private final String mFragmentShaderSource;
    /**
     * Zero means no program; isValid and reset both depend on this.
     */
    private int mProgramId = 0;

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

    public void reset() {
        // Deleting a program and zeroing the id means a second reset does nothing.
        if (mProgramId != 0) {
            glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
    }

    /**
     * Deletes any earlier program, then builds a new one. On a false return the program is
     * deleted and isValid reports false.
     */
    public boolean create() {
        reset();

        int vertexShaderId = 0;
        int fragmentShaderId = 0;
        boolean created = false;

        try {
            // The program is created first so that the finally block has an id to detach shaders
            // from.
            mProgramId = glCreateProgram();
            if (!Assert.ASSERT(mProgramId != 0))
                return false;

            vertexShaderId = loadShader(GL_VERTEX_SHADER, mVertexShaderSource);
            if (!Assert.ASSERT(vertexShaderId != 0))
                return false;

            fragmentShaderId = loadShader(GL_FRAGMENT_SHADER, mFragmentShaderSource);
            if (!Assert.ASSERT(fragmentShaderId != 0))
                return false;

            glAttachShader(mProgramId, vertexShaderId);
            if (!OpenGlUtils.checkGlError("glAttachShader"))
                return false;

            glAttachShader(mProgramId, fragmentShaderId);
            if (!OpenGlUtils.checkGlError("glAttachShader"))
                return false;

            glLinkProgram(mProgramId);
            if (!OpenGlUtils.checkGlError("glLinkProgram"))
                return false;

            glGetProgramiv(mProgramId, GL_LINK_STATUS, STATUS_ARRAY, 0);
            // A program can link without a GL error and still fail, so the link status is checked
            // separately.
            if (!Assert.ASSERT(STATUS_ARRAY[0] == GL_TRUE, "Could not link program: " + glGetProgramInfoLog(mProgramId)))
                return false;

            created = true;
            return true;
        } catch (Exception e) {
            reset();
            return false;
        } finally {

            // Runs after success too, because once linked the program no longer needs its shader
            // objects. Only shader ids that were created are detached and deleted.
            if (vertexShaderId != 0) {
                glDetachShader(mProgramId, vertexShaderId);
                glDeleteShader(vertexShaderId);
            }

            if (fragmentShaderId != 0) {
                glDetachShader(mProgramId, fragmentShaderId);
                glDeleteShader(fragmentShaderId);
            }

            // Covers every early false return above, so a failed create always leaves isValid
            // false.
            if (!created)
                reset();
        }
    }

    /**
     * Returns a compiled shader id, or 0 on failure. It deletes the shader itself on any failure
     * after the shader was created.
     */
    private int loadShader(int shaderType, String source) throws Exception {
        int shader = glCreateShader(shaderType);
        if (!Assert.ASSERT(shader != 0))
            return 0;

        glShaderSource(shader, source);
        if (!OpenGlUtils.checkGlError("glShaderSource")) {
            glDeleteShader(shader);
            return 0;
        }

        glCompileShader(shader);
        if (!OpenGlUtils.checkGlError("glCompileShader")) {
            glDeleteShader(shader);
            return 0;
        }

        // Compile errors are not GL errors, so the compile status must be queried.
        glGetShaderiv(shader, GL_COMPILE_STATUS, STATUS_ARRAY, 0);
        if (!OpenGlUtils.checkGlError("glGetShaderiv")) {
            glDeleteShader(shader);
            return 0;
        }

        // A status of 0 is GL_FALSE. The info log is read before the shader is deleted, because it
        // cannot be read after.
        if (STATUS_ARRAY[0] == 0) {
            final String info = glGetShaderInfoLog(shader);
            glDeleteShader(shader);
            Assert.ASSERT("Could not compile shader " + shaderType + ": " + info);
            return 0;
        }

        return shader;
    }

}
