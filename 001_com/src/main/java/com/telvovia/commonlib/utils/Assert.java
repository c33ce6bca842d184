/*
 * Reports failed checks without throwing: a false condition is logged with the caller's location
 * and a stack dump, and the process exits if setEnabled(true) was called. Every overload returns
 * the condition, so callers write if (Assert.ASSERT(cond)) to guard code. The no-argument,
 * exception and message overloads always fail.
 */
package com.telvovia.commonlib.utils;

public class Assert {

    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean ASSERT() {
        return ASSERT((String) null);
    }

    public static boolean ASSERT(final Exception e) {
        return ASSERT(false, e.toString());
    }

    public static boolean ASSERT(final String msg) {
        return ASSERT(false, msg);
    }

    public static boolean ASSERT(final boolean expression) {
        return ASSERT(expression, null);
    }

    public static boolean ASSERT(final boolean expression, final String msg) {
        if (!expression) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e("ASSERT: " + msg +
                        ", " + MethodLocation.getLocation(Assert.class, 6));
            } else {
                Log.e("ASSERT: " + MethodLocation.getLocation(Assert.class, 6));
            }
            Thread.dumpStack();
            if (sEnabled) {
                System.exit(0);
            }
            return false;
        }
        return true;
    }
}
