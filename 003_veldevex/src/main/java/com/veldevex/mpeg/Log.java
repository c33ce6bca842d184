/*
 * Forwards messages to android.util.Log.println at a fixed priority per method, so callers,
 * including native code, pass only the message. The one-letter methods choose VERBOSE through
 * ERROR. The forms that take a throwable append its stack trace after a newline. The f-prefixed
 * forms first expand a java.util.Formatter pattern. Every path ends in one of the two println
 * methods, which return what the platform call returns.
 */
package com.veldevex.mpeg;

import java.util.Formatter;

/**
 * Logging helpers that tag every line with this class's package name, com.veldevex.mpeg. The class
 * is also handed to native reset.
 */
public class Log {

  public static int println(int priority, String msg) {
    // The tag is looked up through getPackage on each call rather than cached.
    return android.util.Log.println(priority, Log.class.getPackage().getName(), msg);
  }

  public static int println(int priority, String msg, Throwable tr) {
    String stackTrace = android.util.Log.getStackTraceString(tr);
    // The capacity covers the message, the newline and the trace, so the builder does not need to
    // grow. msg must not be null, since its length is read here.
    StringBuilder msgEx = new StringBuilder(msg.length() + stackTrace.length() + 2);
    msgEx.append(msg).append('\n').append(stackTrace);
    return android.util.Log.println(priority, Log.class.getPackage().getName(), msgEx.toString());
  }

  //Formatted println.
  public static int fprintln(int priority, String fmt, Object... args) {
    StringBuilder msg = new StringBuilder();
    // The Formatter writes into msg using the default locale, so numeric output such as decimal
    // separators can differ between devices.
    Formatter f = new Formatter(msg);
    f.format(fmt, args);
    return println(priority, msg.toString());
  }

  public static int v(String msg) {
    return println(android.util.Log.VERBOSE, msg);
  }

  public static int v(String msg, Throwable tr) {
    return println(android.util.Log.VERBOSE, msg, tr);
  }

  public static int d(String msg) {
    return println(android.util.Log.DEBUG, msg);
  }

  public static int d(String msg, Throwable tr) {
    return println(android.util.Log.DEBUG, msg, tr);
  }

  public static int i(String msg) {
    return println(android.util.Log.INFO, msg);
  }

  public static int i(String msg, Throwable tr) {
    return println(android.util.Log.INFO, msg, tr);
  }

  public static int w(String msg) {
    return println(android.util.Log.WARN, msg);
  }

  public static int w(String msg, Throwable tr) {
    return println(android.util.Log.WARN, msg, tr);
  }

  public static int e(String msg) {
    return println(android.util.Log.ERROR, msg);
  }

  public static int e(String msg, Throwable tr) {
    return println(android.util.Log.ERROR, msg, tr);
  }

  public static int fv(String fmt, Object... args) {
    return fprintln(android.util.Log.VERBOSE, fmt, args);
  }

  public static int fd(String fmt, Object... args) {
    return fprintln(android.util.Log.DEBUG, fmt, args);
  }

  public static int fi(String fmt, Object... args) {
    return fprintln(android.util.Log.INFO, fmt, args);
  }

  public static int fw(String fmt, Object... args) {
    return fprintln(android.util.Log.WARN, fmt, args);
  }

  public static int fe(String fmt, Object... args) {
    return fprintln(android.util.Log.ERROR, fmt, args);
  }
}
