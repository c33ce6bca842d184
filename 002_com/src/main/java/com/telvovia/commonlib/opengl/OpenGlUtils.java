/*
 * Helpers for GLES20 code: reading the GL error flag, querying single integer state values, and
 * wrapping Java arrays in direct native-order buffers that GL calls can read. Like every GLES20
 * call, these need a current GL context on the calling thread.
 */
package com.telvovia.commonlib.opengl;

import android.opengl.GLES20;

import com.telvovia.commonlib.utils.Assert;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGlUtils {
    /**
     * glGetError returns and clears one recorded error, so calling this consumes it; the result is
     * "0x" plus the hex code, or an empty string when none is pending.
     */
    public static String getGlError() {
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            return "0x" + Integer.toHexString(error);
        }
        return "";
    }

    /**
     * Returns true when no error is pending; otherwise asserts with the method name and code and
     * returns false, which is how OpenGlProgram stops its setup steps.
     */
    public static boolean checkGlError(final String method) {
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Assert.ASSERT("GLError: " + method + ", 0x" + Integer.toHexString(error));
            return false;
        }
        return true;
    }

    public static int getCurrentProgramId() {
        // glGetIntegerv writes into an array, so a one-element array receives the single value.
        final int[] out = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, out, 0);
        return out[0];
    }

    public static int getMaxTextureSize() {
        final int[] out = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, out, 0);
        return out[0];
    }

    public static int getUnpackAlignment() {
        final int[] out = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_UNPACK_ALIGNMENT, out, 0);
        return out[0];
    }

    public static class FloatBufferWrapper {

        private final int mLength;
        private final FloatBuffer mBuffer;

        public FloatBufferWrapper(final float[] data) {
            mLength = data.length;
            // 4 bytes per float: 6 floats need a 24-byte direct buffer, in native byte order as GL
            // expects.
            final ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            mBuffer = vbb.asFloatBuffer();
            mBuffer.put(data);
        }

        public FloatBuffer prepareBuffer() {
            ((Buffer) mBuffer).position(0);
            return mBuffer;
        }

        /**
         * Element count, not bytes.
         */
        public int getLength() {
            return mLength;
        }
    }

    public static class ShortBufferWrapper {

        private final int mLength;
        private final ShortBuffer mBuffer;

        public ShortBufferWrapper(final short[] data) {
            mLength = data.length;
            // 2 bytes per short, so 3 indices take 6 bytes.
            final ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 2);
            vbb.order(ByteOrder.nativeOrder());
            mBuffer = vbb.asShortBuffer();
            mBuffer.put(data);
        }

        public ShortBuffer prepareBuffer() {
            ((Buffer) mBuffer).position(0);
            return mBuffer;
        }

        public int getLength() {
            return mLength;
        }
    }
}
