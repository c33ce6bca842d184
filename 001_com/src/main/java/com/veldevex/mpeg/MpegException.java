/*
 * Checked exception raised when a decoder reset or a player start fails.
 */
package com.veldevex.mpeg;

public class MpegException extends Exception {

  public MpegException() {
    super();
  }

  public MpegException(final String msg) {
    super(msg);
  }

  public MpegException(final Throwable cause) {
    super(cause);
  }
}
