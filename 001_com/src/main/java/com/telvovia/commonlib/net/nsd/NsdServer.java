/*
 * Advertises one HTTP-over-TCP service under the given name and port through NsdManager and tracks
 * whether the registration is live. start() builds the NsdServiceInfo and registers it with a
 * fresh RegistrationListenerImpl, whose callbacks only post messages to a Handler bound to the
 * calling thread's Looper. The Handler moves the state to STARTED on successful registration and
 * calls stop() on unregistration or any failure. stop() unregisters, detaches the Handler so later
 * callbacks are dropped, and sets STOPPED; weakly held listeners hear every state change.
 */
package com.telvovia.commonlib.net.nsd;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Message;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Network service discover server.
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class NsdServer {
    private static final Log.Logger LOGGER = new Log.Logger(NsdServer.class);

    /**
     * Owner interface
     */
    public interface Listener {
        /**
         * Receives one of the STATE_ constants after each actual change.
         */
        void onStateChanged(int state);
    }

    /**
     * Messages
     */
    private static final int MSG_ON_STARTED = 1;
    private static final int MSG_ON_STOPPED = 2;

    /**
     * Service types
     */
    private static final String SERVICE_TYPE = "_http._tcp.";

    /**
     * States
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    /**
     * STARTING lasts from registerService until the platform reports the service registered.
     */
    public static final int STATE_STARTED = 2;

    /**
     * Member variables
     */
    private final NsdManager mNsdManager;
    /**
     * Name and port are fixed at construction and reused for every start().
     */
    private final String mServiceName;
    private final int mPortNumber;
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private int mState = STATE_STOPPED;
    /**
     * Non-null from start() until stop(); each start creates a new one with its own Handler.
     */
    private RegistrationListenerImpl mRegistrationListener = null;

    /**
     * Constructor
     */
    public NsdServer(final Context context,
                     final String serviceName,
                     final int portNumber) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        mServiceName = serviceName;
        mPortNumber = portNumber;
    }

    /**
     * Adds listener
     */
    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * Removes listener
     */
    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Returns state
     */
    public int getState() {
        return mState;
    }

    /**
     * Starts server
     */
    public void start() {
        // Ignored unless NSD is supported and the server is STOPPED.
        if (Nsd.isSupported() && Assert.ASSERT(mState == STATE_STOPPED)) {
            final NsdServiceInfo serviceInfo  = new NsdServiceInfo();
            serviceInfo.setServiceType(SERVICE_TYPE);
            serviceInfo.setServiceName(mServiceName);
            serviceInfo.setPort(mPortNumber);
            // A new Handler per start binds to the calling thread's Looper, so start() must run on
            // a thread that has one.
            mRegistrationListener = new RegistrationListenerImpl(new Handler(this));
            mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
            // Advertising is not confirmed yet; STARTED is set only when MSG_ON_STARTED is
            // handled.
            setState(STATE_STARTING);
        }
    }

    /**
     * Stops server
     */
    public void stop() {
        if (Nsd.isSupported()) {
            if (mRegistrationListener != null) {
                try {
                    mNsdManager.unregisterService(mRegistrationListener);
                } catch (final IllegalArgumentException e) {
                    // The listener is no longer registered, for example after a failed registration.
                }
                // After this, messages from the old listener, including its unregistered callback,
                // find no server and are dropped, so stop() does not run twice.
                mRegistrationListener.destroy();
                mRegistrationListener = null;
            }
            // Notifies only if the state changes.
            setState(STATE_STOPPED);
        }
    }

    /**
     * Sets state
     */
    private void setState(final int state) {
        if (mState != state) {
            mState = state;
            onStateChanged();
        }
    }

    /**
     * Called on state change
     */
    private void onStateChanged() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    /**
     * Registration listener implementation
     */
    private static class RegistrationListenerImpl implements NsdManager.RegistrationListener {
        /**
         * Callbacks post messages to this Handler instead of touching server state directly.
         */
        private final Handler mHandler;

        /**
         * Constructor
         */
        public RegistrationListenerImpl(final Handler handler) {
            mHandler = handler;
        }

        /**
         * Destroys
         */
        public void destroy() {
            mHandler.destroy();
        }

        @Override
        public void onServiceRegistered(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STARTED));
        }

        /**
         * A failed registration ends in stop(), so the state returns to STOPPED rather than
         * staying STARTING.
         */
        @Override
        public void onRegistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            LOGGER.e("Failed to start NSD server: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onServiceUnregistered(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        /**
         * Even a failed unregistration is handled as stopped.
         */
        @Override
        public void onUnregistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            LOGGER.e("Failed to stop NSD server: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }
    }

    /**
     * Handler
     */
    private static class Handler extends android.os.Handler {
        /**
         * Weak, so queued messages do not keep the server alive; destroy() sets it to null to
         * detach the Handler.
         */
        private WeakReference<NsdServer> mNdsServerRef = null;

        /**
         * Constructor
         */
        public Handler(final NsdServer ndsServer) {
            mNdsServerRef = new WeakReference<>(ndsServer);
        }

        /**
         * Destroys
         */
        public void destroy() {
            mNdsServerRef = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // Messages arriving after the server was collected or stop() detached this Handler are
            // ignored.
            final NsdServer ndsServer = mNdsServerRef != null ? mNdsServerRef.get() : null;
            if (ndsServer == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_STARTED: {
                    ndsServer.setState(STATE_STARTED);
                    break;
                }

                // stop() detaches this Handler itself, so at most one stop message per listener
                // takes effect.
                case MSG_ON_STOPPED: {
                    ndsServer.stop();
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        }
    }
}
