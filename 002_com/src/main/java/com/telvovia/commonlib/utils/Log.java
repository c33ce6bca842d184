/*
 * A static logging facade over android.util.Log that every caller shares through three static
 * fields: the tag, the verbose flag and an optional delegate. The level shortcuts v, d, i, w and e
 * pass the current tag to write. write drops the message if isLoggingAllowed rejects its level,
 * and otherwise hands it to forceWrite. forceWrite sends it either to the delegate or to the
 * system log, never both. The nested Logger adds a class-name prefix to each message and then goes
 * through the same shortcuts.
 */
package com.telvovia.commonlib.utils;

public class Log {

    /**
     * The tag is read at each call, so changing it affects every later message from the shortcuts
     * and from Logger; setTag turns null into an empty string so this field is never null.
     */
    private static String sTag = "";
    /**
     * Defaults to true, so VERBOSE and DEBUG messages are written until verbose logging is
     * switched off.
     */
    private static boolean sIsVerboseLoggingEnabled = true;
    /**
     * When non-null, this takes the place of the system log for every message that reaches
     * forceWrite.
     */
    private static Delegate sDelegate = null;

    ///////////////////////////////APIs/////////////////////////////////

    public static void setTag(final String tag) {
        sTag = (tag != null ? tag : "");
    }

    public static String getTag() {
        return sTag;
    }

    public static void setVerboseLoggingEnabled(final boolean isEnabled) {
        sIsVerboseLoggingEnabled = isEnabled;
    }

    public static boolean isVerboseLoggingEnabled() {
        return sIsVerboseLoggingEnabled;
    }

    public static void setDelegate(final Delegate delegate) {
        sDelegate = delegate;
    }

    public static Delegate getDelegate() {
        return sDelegate;
    }

    /**
     * Any other type value, including VERBOSE, DEBUG and integers that are not log levels, follows
     * the verbose flag; e.g. DEBUG with the flag off returns false.
     */
    public static boolean isLoggingAllowed(final int type) {

        //info, warnings and errors are always logged
        if (type == android.util.Log.ERROR ||
                type == android.util.Log.ASSERT ||
                type == android.util.Log.WARN ||
                type == android.util.Log.INFO) {
            return true;
        }

        //return if not verbose
        if (!isVerboseLoggingEnabled()) {
            return false;
        }

        return true;
    }

    public static void write(final int type,
                             final String tag,
                             final String msg,
                             final Throwable tr) {

        //check if logging is allowed
        if (!isLoggingAllowed(type)) {
            return;
        }

        forceWrite(type, tag, msg, tr);
    }

    /**
     * Skips the level filter, so callers can force output even with verbose logging off; the
     * delegate is read once into a local so the null check and the call use the same reference.
     */
    public static void forceWrite(final int type,
                                  final String tag,
                                  final String msg,
                                  final Throwable tr) {

        final Delegate delegate = getDelegate();
        if (delegate != null) {
            delegate.log(type, tag, msg, tr);
        } else {
            forceWriteToSystemLog(type, tag, msg, tr);
        }
    }

    /**
     * Maps each level to the matching android.util.Log call and uses the overload with the
     * throwable only when one is given.
     */
    public static void forceWriteToSystemLog(final int type,
                                             final String tag,
                                             final String msg,
                                             final Throwable tr) {

        switch (type) {
            case android.util.Log.VERBOSE: {
                if (tr != null) {
                    android.util.Log.v(tag, msg, tr);
                } else {
                    android.util.Log.v(tag, msg);
                }
                break;
            }
            case android.util.Log.DEBUG: {
                if (tr != null) {
                    android.util.Log.d(tag, msg, tr);
                } else {
                    android.util.Log.d(tag, msg);
                }
                break;
            }
            case android.util.Log.INFO: {
                if (tr != null) {
                    android.util.Log.i(tag, msg, tr);
                } else {
                    android.util.Log.i(tag, msg);
                }
                break;
            }
            case android.util.Log.WARN: {
                if (tr != null) {
                    android.util.Log.w(tag, msg, tr);
                } else {
                    android.util.Log.w(tag, msg);
                }
                break;
            }
            // ASSERT has no branch of its own and is written at error level.
            case android.util.Log.ASSERT:
            case android.util.Log.ERROR: {
                if (tr != null) {
                    android.util.Log.e(tag, msg, tr);
                } else {
                    android.util.Log.e(tag, msg);
                }
                break;
            }
            // An unknown type such as 42 writes two error lines, "Invalid log type: 42" and then
            // the message itself, so the message is still kept.
            default: {

                android.util.Log.e(tag, "Invalid log type: " + type);

                if (tr != null) {
                    android.util.Log.e(tag, msg, tr);
                } else {
                    android.util.Log.e(tag, msg);
                }
                break;
            }
        }
    }

    public static void v(final String msg) {
        v(msg, null);
    }

    public static void v(final String msg, final Throwable tr) {
        write(android.util.Log.VERBOSE, sTag, msg, tr);
    }

    public static void d(final String msg) {
        d(msg, null);
    }

    public static void d(final String msg, final Throwable tr) {
        write(android.util.Log.DEBUG, sTag, msg, tr);
    }

    public static void i(final String msg) {
        i(msg, null);
    }

    public static void i(final String msg, final Throwable tr) {
        write(android.util.Log.INFO, sTag, msg, tr);
    }

    public static void w(final String msg) {
        w(msg, null);
    }

    public static void w(final String msg, final Throwable tr) {
        write(android.util.Log.WARN, sTag, msg, tr);
    }

    public static void e(final String msg) {
        e(msg, null);
    }

    public static void e(final String msg, final Throwable tr) {
        write(android.util.Log.ERROR, sTag, msg, tr);
    }

    ////////////////////////////Delegate/////////////////////////////////

    public interface Delegate {
        /**
         * Receives the type value exactly as passed, and forceWriteToSystemLog's handling of
         * unknown types does not run for it, so an implementation has to deal with such values
         * itself.
         */
        void log(int type, String tag, String msg, Throwable tr);
    }

    ////////////////////////////Logger//////////////////////////////////

    public static class Logger {

        /**
         * Logger keeps only this name; the tag and the verbose filter still come from the static
         * state of Log at the moment of each call.
         */
        private final String mClassName;

        /**
         * getSimpleName returns an empty string for anonymous classes, which gives the prefix "[]:
         * ".
         */
        public Logger(final Class<?> cls) {
            this(cls.getSimpleName());
        }

        public Logger(final String className) {
            mClassName = className;
        }

        /**
         * For class name "Foo", the message "started" becomes "[Foo]: started"; the concatenation
         * happens before the level filter, so the string is built even when the message is
         * dropped.
         */
        private String getPrefix() {
            return "[" + mClassName + "]: ";
        }

        public void v(final String msg) {
            Log.v(getPrefix() + msg);
        }

        public void v(final String msg, final Throwable tr) {
            Log.v(getPrefix() + msg, tr);
        }

        public void d(final String msg) {
            Log.d(getPrefix() + msg);
        }

        public void d(final String msg, final Throwable tr) {
            Log.d(getPrefix() + msg, tr);
        }

        public void i(final String msg) {
            Log.i(getPrefix() + msg);
        }

        public void i(final String msg, final Throwable tr) {
            Log.i(getPrefix() + msg, tr);
        }

        public void w(final String msg) {
            Log.w(getPrefix() + msg);
        }

        public void w(final String msg, final Throwable tr) {
            Log.w(getPrefix() + msg, tr);
        }

        public void e(final String msg) {
            Log.e(getPrefix() + msg);
        }

        public void e(final String msg, final Throwable tr) {
            Log.e(getPrefix() + msg, tr);
        }
    }
}
