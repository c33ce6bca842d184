package com.telvovia.meetingclient.jni;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the main thread through which the JNI classes move native callbacks onto the main
 * thread. After destroy() it drops everything still queued and refuses new messages and
 * runnables, so a late native callback can't reach a torn-down object.
 */
public class JniHandler extends Handler {

    private volatile boolean mIsDestroyed = false;

    public JniHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public boolean sendMessageAtTime(final Message msg, final long uptimeMillis) {
        if (mIsDestroyed) {
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    public void destroy() {
        mIsDestroyed = true;
        removeCallbacksAndMessages(null);
    }
}
