/*
 * Thin wrapper over android.util.Log that tags every message with this class's package name, so
 * callers pass only the message. The level shortcuts (v, d, i, w, e) forward to one of the two
 * println overloads. Each f-prefixed shortcut formats its text first through fprintln. All of them
 * return whatever android.util.Log.println returns.
 */
package com.veldevex.mpeg;

import java.util.Formatter;

public class Log {
  public static int println(final int priority, final String msg) {
    return android.util.Log.println(priority, Log.class.getPackage().getName(), msg);
  }

  /**
   * The stack trace goes on the lines after the message, joined by a single newline, and the
   * builder is sized up front to hold both parts plus spare room.
   */
  public static int println(final int priority, final String msg, final Throwable tr) {
    String stackTrace = android.util.Log.getStackTraceString(tr);
    StringBuilder msgEx = new StringBuilder(msg.length() + stackTrace.length() + 2);
    msgEx.append(msg).append('\n').append(stackTrace);
    return android.util.Log.println(priority, Log.class.getPackage().getName(), msgEx.toString());
  }

  /**
   * Formats with java.util.Formatter under the default locale before logging, so fd("Failed [%d]",
   * 7) logs "Failed [7]"; a pattern that does not match its arguments throws from format instead
   * of logging.
   */
  public static int fprintln(final int priority, final String fmt, final Object... args) {
    StringBuilder msg = new StringBuilder();
    Formatter fmtr = new Formatter(msg);
    fmtr.format(fmt, args);
    return println(priority, msg.toString());
  }

  public static int v(final String msg) {
    return println(android.util.Log.VERBOSE, msg);
  }

  public static int v(final String msg, final Throwable tr) {
    return println(android.util.Log.VERBOSE, msg, tr);
  }

  public static int d(final String msg) {
    return println(android.util.Log.DEBUG, msg);
  }

  public static int d(final String msg, final Throwable tr) {
    return println(android.util.Log.DEBUG, msg, tr);
  }

  public static int i(final String msg) {
    return println(android.util.Log.INFO, msg);
  }

  public static int i(final String msg, final Throwable tr) {
    return println(android.util.Log.INFO, msg, tr);
  }

  public static int w(final String msg) {
    return println(android.util.Log.WARN, msg);
  }

  public static int w(final String msg, final Throwable tr) {
    return println(android.util.Log.WARN, msg, tr);
  }

  public static int e(final String msg) {
    return println(android.util.Log.ERROR, msg);
  }

  public static int e(final String msg, final Throwable tr) {
    return println(android.util.Log.ERROR, msg, tr);
  }

  public static int fv(final String fmt, final Object... args) {
    return fprintln(android.util.Log.VERBOSE, fmt, args);
  }

  public static int fd(final String fmt, final Object... args) {
    return fprintln(android.util.Log.DEBUG, fmt, args);
  }

  public static int fi(final String fmt, final Object... args) {
    return fprintln(android.util.Log.INFO, fmt, args);
  }

  public static int fw(final String fmt, final Object... args) {
    return fprintln(android.util.Log.WARN, fmt, args);
  }

  public static int fe(final String fmt, final Object... args) {
    return fprintln(android.util.Log.ERROR, fmt, args);
  }
}
