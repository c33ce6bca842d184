/*
 * Helpers for GLES 2.0 calls: they read and check the GL error flag, query a few integer limits
 * and state values, and build direct native-order buffers from float and short arrays for passing
 * to GL. Like any GLES20 call, they need a current GL context on the calling thread.
 */
package com.telvovia.commonlib.opengl;

import android.opengl.GLES20;

import com.telvovia.commonlib.utils.Assert;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGlUtils {

  /**
   * glGetError returns and clears one pending error, so calling this consumes it; with no error
   * the result is an empty string, and GL_INVALID_ENUM gives "0x500".
   */
  public static String getGlError() {
    final int error = GLES20.glGetError();
    return (error != GLES20.GL_NO_ERROR) ? "0x" + Integer.toHexString(error) : "";
  }

  /**
   * op names the operation in the assertion message; returns false when an error was pending.
   */
  public static boolean checkGlError(String op) {
    final int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Assert.ASSERT("GLError: " + op + ", 0x" + Integer.toHexString(error));
      return false;
    }
    return true;
  }

  public static int getCurrentProgramId() {
    // glGetIntegerv fills an array, so each query passes a one-element array and reads slot 0.
    int[] id = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, id, 0);
    return id[0];
  }

  public static int getMaxTextureSize() {
    final int[] r = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, r, 0);
    return r[0];
  }

  public static int getUnpackAlignment() {
    final int[] r = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_UNPACK_ALIGNMENT, r, 0);
    return r[0];
  }

  public static class FloatBufferWrapper {

    private final int mLength;
    private final FloatBuffer mBuffer;

    public FloatBufferWrapper(float[] array) {
      mLength = array.length;

      // Direct memory in native byte order is used because GL reads these bytes outside the Java
      // heap; 6 floats take 6 * 4 = 24 bytes.
      ByteBuffer tmp_vertex_array_buffer = ByteBuffer.allocateDirect(array.length * (Float.SIZE / 8));
      tmp_vertex_array_buffer.order(ByteOrder.nativeOrder());
      mBuffer = tmp_vertex_array_buffer.asFloatBuffer();

      // put leaves the position at the end, which is why prepareBuffer rewinds it to 0 before each
      // use.
      mBuffer.put(array);
    }

    public FloatBuffer prepareBuffer() {
      mBuffer.position(0);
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

    public ShortBufferWrapper(short[] array) {
      mLength = array.length;

      // Same layout with 2-byte shorts, so 3 shorts take 6 bytes.
      ByteBuffer tmp_vertex_array_buffer = ByteBuffer.allocateDirect(array.length * (Short.SIZE / 8));
      tmp_vertex_array_buffer.order(ByteOrder.nativeOrder());
      mBuffer = tmp_vertex_array_buffer.asShortBuffer();

      mBuffer.put(array);
    }

    public ShortBuffer prepareBuffer() {
      mBuffer.position(0);
      return mBuffer;
    }

    public int getLength() {
      return mLength;
    }
  }
}
