/*
 * Java side of a native streaming client. The native library is created with a handle to this
 * object, is started, stopped and sent text through a descriptor, and calls back into the private
 * jniOn methods. Those callbacks post their work to mHandler, where the starting and started flags
 * are updated and updateState derives IDLE, STARTING or ACTIVE, reporting each change to weakly
 * referenced listeners. The nested Instance class holds at most one client at a time, attaches its
 * static listeners to every client it creates, and drops the client once that client reports IDLE.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

public class JniStreamingClient {
    /**
     * States are single bits so they can be tested against masks. With STATE_MASK_NOT_IDLE (~1),
     * STARTING gives 2 & ~1 = 2 and ACTIVE gives 4, both nonzero, while IDLE gives 0.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_STARTING = 2;
    public static final int STATE_ACTIVE = 4;

    /**
     * All bits set, so every state passes this mask.
     */
    public static final int STATE_MASK_ANY = -1;
    public static final int STATE_MASK_ACTIVE = STATE_ACTIVE;
    public static final int STATE_MASK_NOT_IDLE = ~STATE_IDLE;

    private static final Log.Logger LOGGER = new Log.Logger(JniStreamingClient.class);

    private final JniHandler mHandler = new JniHandler();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final JniStreamingParams mJniParams;
    /**
     * Native handle from jniCreate; 0 means creation failed, and the client then stays
     * uninitialized.
     */
    private final long mJniDescriptor;
    private Bundle mMetadata = null;
    private boolean mIsInitialized = false;
    private boolean mIsStarting = false;
    private boolean mIsStarted = false;
    /**
     * Meaningful only while the client is initialized; otherwise getState reports IDLE.
     */
    private int mState = STATE_IDLE;

    private JniStreamingClient(Context context, JniStreamingParams params) {
        LOGGER.d("Creating jni streaming client...");

        // The thread check is passed to Assert.ASSERT. Construction, like destroy, is expected on
        // the main looper thread.
        Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

        mJniParams = params;
        mJniDescriptor = jniCreate(this, context);

        if (mJniDescriptor != 0) {
            mIsInitialized = true;
        } else {
            Assert.ASSERT();
        }

        LOGGER.d("Jni streaming client created");
    }

    private void destroy() {
        LOGGER.d("Destroying jni streaming client...");

        Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

        // The flag guard means a second call neither clears listeners again nor calls jniDestroy
        // again.
        if (mIsInitialized) {
            mIsInitialized = false;
            mListeners.clear();
            mHandler.destroy();
            jniDestroy(mJniDescriptor);
        }

        LOGGER.d("Jni streaming client destroyed");
    }

    boolean isInitialized() {
        return (mIsInitialized && mJniDescriptor != 0);
    }

    public int getState() {
        return (mIsInitialized ? mState : STATE_IDLE);
    }

    public void setMetadata(Bundle bundle) {
        mMetadata = bundle;
    }

    public Bundle getMetadata() {
        return mMetadata;
    }

    void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void start() {
        // Runs only from IDLE: it marks the client as starting, asks native to start, and
        // updateState then moves it to STARTING and notifies listeners. ACTIVE comes later through
        // jniOnStarted.
        if (Assert.ASSERT(mIsInitialized) && getState() == STATE_IDLE) {
            mIsStarting = true;
            mIsStarted = false;
            jniStart(mJniDescriptor, mJniParams);
            updateState();
        }
    }

    public void stop() {
        // Both flags are cleared before the native stop, so the state goes to IDLE right here
        // without waiting for jniOnStopped. When jniOnStopped arrives later, setState sees no
        // change and notifies nobody.
        if (Assert.ASSERT(mIsInitialized) && getState() != STATE_IDLE) {
            mIsStarting = false;
            mIsStarted = false;
            jniStop(mJniDescriptor);
            updateState();
        }
    }

    public void sendMessage(String message) {
        // In any state other than ACTIVE the message is dropped without error.
        if (Assert.ASSERT(mIsInitialized) && getState() == STATE_ACTIVE) {
            jniSendMessage(mJniDescriptor, message);
        }
    }

    /**
     * Listeners hear only real changes, and references already cleared by the garbage collector
     * are skipped.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;

            for (WeakReference<Listener> listenerWeakReference : mListeners) {
                final Listener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onStateChanged(this, getState());
                }
            }
        }
    }

    /**
     * mIsStarted takes precedence, so if both flags are set the result is ACTIVE.
     */
    private void updateState() {
        int state = STATE_IDLE;

        if (mIsStarted) {
            state = STATE_ACTIVE;
        } else if (mIsStarting) {
            state = STATE_STARTING;
        }

        setState(state);
    }

    private void notifyListenersOnMessageReceived(String message) {
        // A message whose Runnable runs after destroy is not delivered to anyone.
        if (isInitialized()) {
            for (WeakReference<Listener> listenerWeakReference : mListeners) {
                final Listener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onMessageReceived(this, message);
                }
            }
        }
    }

    //
    // Native methods
    //

    private static native long jniCreate(JniStreamingClient jniClient, Context context);

    private static native void jniDestroy(long descriptor);

    private static native void jniStart(long descriptor, JniStreamingParams params);

    private static native void jniStop(long descriptor);

    private static native void jniSendMessage(long descriptor, String message);

    //
    // Listener
    //

    public interface Listener {
        void onStateChanged(JniStreamingClient jniClient, int state);

        void onMessageReceived(JniStreamingClient jniClient, String message);
    }

    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(JniStreamingClient jniClient, int state) {
        }

        @Override
        public void onMessageReceived(final JniStreamingClient jniClient, String message) {
        }
    }

    //
    // InstanceListener
    //

    public interface InstanceListener extends Listener {
        void onJniStreamingClientCreated(JniStreamingClient jniClient);

        void onJniStreamingClientDestroyed();
    }

    public static class InstanceListenerImpl implements InstanceListener {
        @Override
        public void onStateChanged(final JniStreamingClient jniClient, int state) {
        }

        @Override
        public void onMessageReceived(final JniStreamingClient jniClient, String message) {
        }

        @Override
        public void onJniStreamingClientCreated(final JniStreamingClient jniClient) {
        }

        @Override
        public void onJniStreamingClientDestroyed() {
        }
    }

    //
    // Calls to Java from C/C++
    //

    private void jniOnStarted(String serverSID, String serverUrl) {
        // Each native callback wraps its work in a Runnable posted to mHandler instead of changing
        // fields inside the native call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sets started and clears starting, which updateState turns into ACTIVE.
                mIsStarting = false;
                mIsStarted = true;
                updateState();
            }
        });
    }

    private void jniOnMessageReceived(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListenersOnMessageReceived(message);
            }
        });
    }

    private void jniOnStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Moves the client to IDLE; through sStreamingClientListener this also destroys
                // the client held by Instance.
                mIsStarting = false;
                mIsStarted = false;
                updateState();
            }
        });
    }

    //
    // "Static instance" helper
    //

    public static class Instance {
        /**
         * The single current client, or null.
         */
        private static JniStreamingClient sJniStreamingClient = null;
        private static final Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<>();

        private Instance() {
        }

        /**
         * Registers for both current and future clients: the listener is stored statically and, if
         * a client exists, also added to it.
         */
        public static void addListener(InstanceListener listener) {
            Listeners.addWeakListener(listener, sListeners);
            if (sJniStreamingClient != null) {
                sJniStreamingClient.addListener(listener);
            }
        }

        public static void removeListener(InstanceListener listener) {
            Listeners.removeWeakListener(listener, sListeners);
            if (sJniStreamingClient != null) {
                sJniStreamingClient.removeListener(listener);
            }
        }

        public static JniStreamingClient createAndStart(Context context, JniStreamingParams params, Bundle metadata) {
            final JniStreamingClient jniClient = create(context, params, metadata);
            jniClient.start();
            return jniClient;
        }

        public static JniStreamingClient create(Context context, JniStreamingParams params, Bundle metadata) {
            // Any previous client is destroyed first, so listeners get
            // onJniStreamingClientDestroyed for it before onJniStreamingClientCreated for the new
            // one.
            destroy();
            sJniStreamingClient = new JniStreamingClient(context, params);
            sJniStreamingClient.setMetadata(metadata);
            // The internal listener is added before the static ones.
            sJniStreamingClient.addListener(sStreamingClientListener);
            for (WeakReference<InstanceListener> listenerWeakReference : sListeners) {
                final InstanceListener listener = listenerWeakReference.get();
                if (listener != null) {
                    sJniStreamingClient.addListener(listener);
                }
            }
            // Creation is announced only after every static listener is attached, so a listener
            // reacting to it already receives that client's state changes.
            for (WeakReference<InstanceListener> listenerWeakReference : sListeners) {
                final InstanceListener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onJniStreamingClientCreated(sJniStreamingClient);
                }
            }
            return sJniStreamingClient;
        }

        public static void stopAndDestroy() {
            if (sJniStreamingClient != null) {
                // stop() drives the state to IDLE, which makes sStreamingClientListener call
                // Instance.destroy(); when that happens, the destroy() call below finds null and
                // does nothing.
                sJniStreamingClient.stop();
                destroy();
            }
        }

        public static void destroy() {
            if (sJniStreamingClient != null) {
                sJniStreamingClient.destroy();
                sJniStreamingClient = null;

                for (WeakReference<InstanceListener> listenerWeakReference : sListeners) {
                    final InstanceListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onJniStreamingClientDestroyed();
                    }
                }
            }
        }

        /**
         * Returns the client only if its state shares a bit with stateMask. For example,
         * get(STATE_MASK_ACTIVE) on a STARTING client computes 4 & 2 = 0 and returns null.
         */
        public static JniStreamingClient get(int stateMask) {
            return (sJniStreamingClient != null && (sJniStreamingClient.getState() & stateMask) != 0 ? sJniStreamingClient : null);
        }

        public static int getState() {
            return (sJniStreamingClient != null ? sJniStreamingClient.getState() : STATE_IDLE);
        }

        /**
         * Ties the singleton's lifetime to its client: when the client reaches IDLE, it is
         * destroyed and forgotten. A new client already starts in IDLE, and setState fires only on
         * a change, so the client survives until it starts and later stops.
         */
        private static final Listener sStreamingClientListener = new ListenerImpl() {
            @Override
            public void onStateChanged(final JniStreamingClient jniClient, int state) {
                switch (state) {
                    case STATE_IDLE:
                        Instance.destroy();
                        break;
                }
            }
        };
    }
}
