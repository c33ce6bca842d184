/*
 * Base class for controllers that pair a JniMeetingClient, fixed at construction, with a native
 * object pointer supplied later through bind().
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.NonNull;

public abstract class JniController {

    final private JniMeetingClient mJniClient;
    private long mJniObjectPtr = 0;

    public JniController(@NonNull JniMeetingClient jniClient) {
        mJniClient = jniClient;
    }

    public JniMeetingClient getJniClient() {
        return mJniClient;
    }

    public void bind(long jniObjectPtr) {
        mJniObjectPtr = jniObjectPtr;
    }

    public long getJniObjectPtr() {
        return mJniObjectPtr;
    }

    public boolean isInitialized() {
        // Initialized only when the client reports itself initialized and bind() has stored a
        // non-zero pointer.
        return (mJniClient != null) && mJniClient.isInitialized() && (mJniObjectPtr != 0);
    }
}
