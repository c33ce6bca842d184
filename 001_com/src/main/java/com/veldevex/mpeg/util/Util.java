/*
 * Returns the native memory address of a direct ByteBuffer, or -1 for a heap buffer.
 */
package com.veldevex.mpeg.util;

import java.nio.ByteBuffer;

public final class Util {

  public static long address(ByteBuffer buf) {
    return buf.isDirect() ? directAddress(buf) : -1L;
  }

  private static native long directAddress(ByteBuffer buf);

}
