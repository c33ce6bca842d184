/*
 * Builds a "[Class:method:line]" label for the first stack frame that follows the frames of the
 * given class, which is the code that called into it. It scans the current thread's stack from the
 * top, and after the first frame whose class name starts with cls's name, it describes the next
 * frame that doesn't. If no such frame exists, it describes frame deep, or returns "[]".
 */
package com.telvovia.commonlib.utils;

public class MethodLocation {

    public static String getLocation(Class<?> cls, int deep) {
        final String className = cls.getName();
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean isClassfound = false;

        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];

            if (isClassfound) {
                // The prefix test also matches nested classes such as Outer$Inner, so their frames
                // are skipped along with the outer class.
                if (!element.getClassName().startsWith(className)) {
                    return getTraceElementInfo(element);
                }
            } else if (element.getClassName().startsWith(className)) {
                isClassfound = true;
                continue;
            }
        }

        // The fallback checks the length against deep and reads frame deep.
        if (stackTrace.length > deep)
            return getTraceElementInfo(stackTrace[deep]);
        else
            return "[]";
    }

    /**
     * For anonymous classes, whose simple name is empty, it walks out through enclosing classes
     * until one has a name; running out of enclosing classes gives "".
     */
    private static String getClassName(Class<?> cls) {
        if (cls != null) {
            if (!android.text.TextUtils.isEmpty(cls.getSimpleName())) {
                return cls.getSimpleName();
            }
            // Get an enclosing class name if the simple name is empty.
            return getClassName(cls.getEnclosingClass());
        }
        return "";
    }

    private static String getTraceElementInfo(StackTraceElement element) {
        try {
            // The name lookup can fail with ClassNotFoundException; the label then falls back to
            // "[]".
            Class<?> cls = Class.forName(element.getClassName());
            return "[" + getClassName(cls) +
                    ":" + element.getMethodName() +
                    ":" + element.getLineNumber() +
                    "]";
        } catch (ClassNotFoundException e) {
        }
        return "[]";
    }
}
