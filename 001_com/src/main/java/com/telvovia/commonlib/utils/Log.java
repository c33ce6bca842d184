/*
 * Static logging facade over android.util.Log, with global state for the tag, a verbose switch and
 * one optional delegate, shared by every caller. The short methods v, d, i, w and e pass through
 * write, which applies the level filter in isLoggingAllowed and then calls forceWrite. forceWrite
 * picks the logcat call from the type and then hands the same entry to the delegate. The nested
 * Logger adds a "[name]: " prefix to each message and routes it through the same static methods,
 * so it still logs under the global tag.
 */
package com.telvovia.commonlib.utils;

public class Log {

    // This class supports only one logging Delegate.
    public interface Delegate {
        /**
         * Called by forceWrite after the logcat write, with the same type, tag, message and
         * throwable; tr may be null.
         */
        void log(int type, String tag, String message, Throwable tr);
    }

    /**
     * Tag used by every short method; setTag turns null into "", so this field is never null when
     * set through the setter.
     */
    private static String sTag = "";
    /**
     * When true, which is the default, every level passes isLoggingAllowed; when false, only WARN,
     * ERROR and ASSERT pass.
     */
    private static boolean sIsVerboseLoggingEnabled = true;
    private static Delegate sDelegate = null;

    public static void setTag(String tag) {
        sTag = (tag != null) ? tag : "";
    }

    public static String getTag() {
        return sTag;
    }

    public static void setVerboseLoggingEnabled(boolean isEnabled) {
        sIsVerboseLoggingEnabled = isEnabled;
    }

    public static boolean isVerboseLoggingEnabled() {
        return sIsVerboseLoggingEnabled;
    }

    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }

    public static Delegate getDelegate() {
        return sDelegate;
    }

    /**
     * For example, with verbose logging off, a DEBUG or INFO entry returns false and a WARN entry
     * returns true.
     */
    public static boolean isLoggingAllowed(int type) {
        if (sIsVerboseLoggingEnabled) {
            return true;
        }
        if (type == android.util.Log.ASSERT) {
            return true;
        }
        if (type == android.util.Log.ERROR) {
            return true;
        }
        return (type == android.util.Log.WARN);
    }

    public static void write(int type, String tag, String message, Throwable tr) {
        if (!isLoggingAllowed(type)) {
            return;
        }
        forceWrite(type, tag, message, tr);
    }

    /**
     * Skips isLoggingAllowed entirely. Because sDelegate is read once into a local, the null check
     * and the call below use the same object even if setDelegate runs in between.
     */
    public static void forceWrite(int type, String tag, String message, Throwable tr) {
        // Make a local reference to the delegate.
        final Delegate delegate = sDelegate;

        // Write to the logcat.
        switch (type) {
            case android.util.Log.VERBOSE:
                if (tr != null) {
                    android.util.Log.v(tag, message, tr);
                } else {
                    android.util.Log.v(tag, message);
                }
                break;

            case android.util.Log.DEBUG:
                if (tr != null) {
                    android.util.Log.d(tag, message, tr);
                } else {
                    android.util.Log.d(tag, message);
                }
                break;

            case android.util.Log.INFO:
                if (tr != null) {
                    android.util.Log.i(tag, message, tr);
                } else {
                    android.util.Log.i(tag, message);
                }
                break;

            case android.util.Log.WARN:
                if (tr != null) {
                    android.util.Log.w(tag, message, tr);
                } else {
                    android.util.Log.w(tag, message);
                }
                break;

            // ASSERT has no method of its own here, so it is written at error level with Log.e.
            case android.util.Log.ERROR:
            case android.util.Log.ASSERT:
                if (tr != null) {
                    android.util.Log.e(tag, message, tr);
                } else {
                    android.util.Log.e(tag, message);
                }
                break;

            // An unknown type first logs a separate error line naming the bad value, then writes
            // the message at error level; the delegate still gets the original type.
            default:
                android.util.Log.e(tag, "Invalid log type: " + type);
                if (tr != null) {
                    android.util.Log.e(tag, message, tr);
                } else {
                    android.util.Log.e(tag, message);
                }
                break;
        }

        // Write to the delegate.
        if (delegate != null) {
            // Runs after the logcat write, so any exception the delegate throws reaches the caller
            // only after logcat already has the entry.
            delegate.log(type, tag, message, tr);
        }
    }

    public static void v(String text) {
        v(text, null);
    }

    /**
     * Always logs under the global sTag; to use another tag, call write or forceWrite directly.
     */
    public static void v(String text, Throwable tr) {
        Log.write(android.util.Log.VERBOSE, sTag, text, tr);
    }

    public static void d(String text) {
        d(text, null);
    }

    public static void d(String text, Throwable tr) {
        Log.write(android.util.Log.DEBUG, sTag, text, tr);
    }

    public static void i(String text) {
        i(text, null);
    }

    public static void i(String text, Throwable tr) {
        Log.write(android.util.Log.INFO, sTag, text, tr);
    }

    public static void w(String text) {
        w(text, null);
    }

    public static void w(String text, Throwable tr) {
        Log.write(android.util.Log.WARN, sTag, text, tr);
    }

    public static void e(String text) {
        e(text, null);
    }

    public static void e(String text, Throwable tr) {
        Log.write(android.util.Log.ERROR, sTag, text, tr);
    }

    /**
     * Per-class wrapper that only changes the message text; the tag and level filtering stay
     * global.
     */
    public static class Logger {
        private final String mClassName;

        /**
         * getSimpleName is empty for anonymous classes, which gives the prefix "[]: ".
         */
        public Logger(Class<?> cls) {
            this(cls.getSimpleName());
        }

        public Logger(String className) {
            mClassName = className;
        }

        /**
         * For example, className "Foo" and text "x" produce "[Foo]: x".
         */
        private String getPrefix() {
            return "[" + mClassName + "]: ";
        }

        public void v(String text) {
            Log.v(getPrefix() + text);
        }

        public void v(String text, Throwable tr) {
            Log.v(getPrefix() + text, tr);
        }

        public void d(String text) {
            Log.d(getPrefix() + text);
        }

        public void d(String text, Throwable tr) {
            Log.d(getPrefix() + text, tr);
        }

        public void i(String text) {
            Log.i(getPrefix() + text);
        }

        public void i(String text, Throwable tr) {
            Log.i(getPrefix() + text, tr);
        }

        public void w(String text) {
            Log.w(getPrefix() + text);
        }

        public void w(String text, Throwable tr) {
            Log.w(getPrefix() + text, tr);
        }

        public void e(String text) {
            Log.e(getPrefix() + text);
        }

        public void e(String text, Throwable tr) {
            Log.e(getPrefix() + text, tr);
        }
    }
}
