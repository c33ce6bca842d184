package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Log;

/**
 * Application level jni API impl
 */
@SuppressWarnings("unused")
public class JniApp {
    /**
     * Unused in the code shown here.
     */
    private static final Log.Logger LOGGER = new Log.Logger(JniApp.class);

    /**
     * Sets up native library logging
     */
    public static void setupLogger(final boolean libLogOn, final String logFile) {
        // Forwards to the native side; the native library must already be loaded before this is
        // called.
        JniApp.jniSetupLogger(libLogOn, logFile);
    }

    /**
     * Writes a message to the native log
     */
    public static void logMessage(final boolean isError, final String message) {
        JniApp.jniLogMessage(isError, message);
    }

    //JNI declaration
    private static native void jniSetupLogger(boolean libLogOn, String logFile);

    private static native void jniLogMessage(boolean isError, String message);
}
