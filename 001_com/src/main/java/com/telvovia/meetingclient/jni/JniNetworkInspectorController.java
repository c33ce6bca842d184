/*
 * Runs network diagnostics (a TCP connection test, a bandwidth test and a VoIP services test)
 * through native methods tied to the controller's native object, and passes each result on to
 * registered listeners. A test request reaches native code only while the controller is
 * initialized. Results come back through the private jniOn* callbacks, and each callback posts a
 * task to mHandler that walks the weakly held listeners. destroy() tears things down in order:
 * listeners first, then the handler, then the native binding.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;

public class JniNetworkInspectorController extends JniController {

    /**
     * Handler used to defer listener notification, so listeners are never invoked directly on the
     * thread that reports a result.
     */
    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held through weak references, so registering does not keep a listener alive;
     * once a listener is collected, get() returns null and the notification loops skip it.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /* Constructor / destructor */

    public JniNetworkInspectorController(final JniMeetingClient client) {
        super(client);
    }

    /**
     * Clearing the listeners before the handler and the binding are torn down means that any task
     * already posted finds no one left to notify.
     */
    public void destroy() {
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    /* Listeners */

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /* Tests */

    public void testTcpConnection(final String hostName, final boolean useSsl) {
        // When not initialized, the request is dropped silently: no native call is made and no
        // listener is ever told that the test did not run.
        if (isInitialized()) {
            jniTestTcpConnection(getJniObjectPtr(), hostName, useSsl);
        }
    }

    public void testBandwidth(final String hostName, final int tests) {
        if (isInitialized()) {
            jniTestBandwidth(getJniObjectPtr(), hostName, tests);
        }
    }

    public void testVoIPServices(final String accountId) {
        if (isInitialized()) {
            jniTestVoIPServices(getJniObjectPtr(), accountId);
        }
    }

    /* Interface */

    public interface Listener {
        void onTcpConnectionTestCompleted(final String hostName, final boolean completed);
        void onBandwidthTestCompleted(final String hostName, final boolean completed, final int direction, final boolean success, final int bandwidth);
        void onVoIPServicesTestCompleted(final String accountId, final boolean completed, final int service, final boolean success, final String protocol, final boolean sslVerificationSucceeded);
    }

    /* JNI */

    private native void jniTestTcpConnection(long objectPtr, String hostname, boolean useSsl);

    private native void jniTestBandwidth(long objectPtr, String hostname, int tests);

    private native void jniTestVoIPServices(long objectPtr, String accountId);

    /* Callbacks */

    private void jniOnTcpConnectionTestCompleted(final String hostName, final boolean completed) {
        // The parameters are final so the anonymous Runnable can capture them; the loop runs later
        // through the handler rather than on the reporting thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onTcpConnectionTestCompleted(hostName, completed);
                    }
                }
            }
        });
    }

    /**
     * Follows the same relay pattern as the TCP callback; each result field is handed to the
     * listeners unchanged.
     */
    @SuppressWarnings("unused")
    private void jniOnBandwidthTestCompleted(final String hostName, final boolean completed, final int direction, final boolean success, final int bandwidth) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onBandwidthTestCompleted(hostName, completed, direction, success, bandwidth);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnVoIPServicesTestCompleted(final String accountId, final boolean completed, final int service, final boolean success, final String protocol, final boolean sslVerificationSucceeded) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onVoIPServicesTestCompleted(accountId, completed, service, success, protocol, sslVerificationSucceeded);
                    }
                }
            }
        });
    }

    /* Listener implementation */

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class ListenerImpl implements Listener {

        /* Interface */

        @Override
        public void onTcpConnectionTestCompleted(final String hostName, final boolean completed) {
        }

        @Override
        public void onBandwidthTestCompleted(final String hostName, final boolean completed, final int direction, final boolean success, final int bandwidth) {
        }

        @Override
        public void onVoIPServicesTestCompleted(final String accountId, final boolean completed, final int service, final boolean success, final String protocol, final boolean sslVerificationSucceeded) {
        }

    }

}
