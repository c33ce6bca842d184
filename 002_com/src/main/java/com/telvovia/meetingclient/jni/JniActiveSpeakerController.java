/*
 * Active-speaker controller built on JniController that stores listeners as weak references, so
 * registering a listener does not keep it alive, and owns a JniHandler that destroy tears down.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;

public class JniActiveSpeakerController extends JniController {

    public interface Listener {
    }

    public static class ListenerImpl implements Listener {
    }

    private final JniHandler mHandler = new JniHandler();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    public JniActiveSpeakerController(JniMeetingClient jniMeetingClient) {
        super(jniMeetingClient);
    }

    /**
     * Drops every listener before the handler is destroyed, so none can be reached from here
     * during teardown; bind(0L) runs last.
     */
    public void destroy() {
        mListeners.clear();
        mHandler.destroy();
        bind(0L);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }
}
