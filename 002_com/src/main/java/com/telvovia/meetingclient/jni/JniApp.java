/*
 * Static entry points into native code: initialize hands the Application instance and a resource
 * path to jniInitialize, while setupLogger and logMessage forward their arguments unchanged to
 * native logging.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;

public class JniApp {
    private static final Log.Logger LOGGER = new Log.Logger(JniApp.class);

    public static void initialize(String resPath) {
        // The Context passed on is the Application singleton, not a Context supplied by the
        // caller.
        final Application application = Application.getInstance();
        jniInitialize(application, resPath);
    }

    public static void setupLogger(boolean verbose, String file) {
        jniSetupLogger(verbose, file);
    }

    public static void logMessage(boolean error, String message) {
        jniLogMessage(error, message);
    }

    private static native void jniInitialize(Context context, String resPath);
    private static native void jniSetupLogger(boolean verbose, String file);
    private static native void jniLogMessage(boolean error, String message);
}
