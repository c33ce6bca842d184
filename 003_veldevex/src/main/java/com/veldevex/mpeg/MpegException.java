/*
 * Checked exception that decoder reset declares and whose class it passes to native code.
 */
package com.veldevex.mpeg;

public class MpegException extends Exception {

  public MpegException() {
  }

  public MpegException(String msg) {
    super(msg);
  }

  public MpegException(Throwable cause) {
    super(cause);
  }
}
