/*
 * Advertises one HTTP-over-TCP DNS-SD service with a fixed name and port through NsdManager and
 * reports its registration state to weakly held listeners. start() builds the service info and
 * registers a RegistrationListenerImpl whose callbacks only post messages to a Handler. The
 * Handler updates the state on its own looper thread. stop() unregisters the service and detaches
 * the Handler from the server, so results still queued for that run are ignored. State moves
 * STOPPED, STARTING, then STARTED once registration succeeds, and back to STOPPED on stop or
 * failure.
 */
package com.telvovia.commonlib.net.nsd;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Message;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

//
// NDS (Network Service Discovery) server.
//
// The class runs on the main thread. All calling methods must be called from the main thread.
// The updates are send on the main thread as well.
//
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NsdServer {

    /**
     * Server state
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;

    /**
     * Messages
     */
    private static final int MSG_ON_STARTED = 1;
    private static final int MSG_ON_STOPPED = 2;
    /**
     * Registration failure has its own code because, unlike a stop, it must not call
     * unregisterService.
     */
    private static final int MSG_ON_REGISTRATION_FAILED = 3;

    /**
     * Service type
     */
    private static final String SERVICE_TYPE = "_http._tcp.";

    /**
     * The logger
     */
    private static final Log.Logger LOGGER = new Log.Logger(NsdServer.class);

    /**
     * Server listener
     */
    public interface Listener {
        void onStateChanged(int state);
    }

    private final NsdManager mNsdManager;
    /**
     * Name and port are fixed at construction and reused for every registration.
     */
    private final String mServiceName;
    private final int mPortNumber;
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<WeakReference<Listener>>();

    private int mState = STATE_STOPPED;
    /**
     * Non-null only from start() until stop() or a registration failure; stop() uses it to decide
     * whether to unregister.
     */
    private RegistrationListenerImpl mRegistrationListener = null;

    public NsdServer(final Context context, final String serviceName, final int portNumber) {
        mNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
        mServiceName = serviceName;
        mPortNumber = portNumber;
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public int getState() {
        return mState;
    }

    /**
     * Starts the NSD receiver.
     */
    public void start() {
        // Make sure we support NSD at first
        if (!Nsd.isSupported()) {
            return;
        }

        // Rejects start() unless STOPPED, so a second registration is not made while one is
        // pending or active.
        if (!Assert.ASSERT(mState == STATE_STOPPED)) {
            return;
        }

        final NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceType(SERVICE_TYPE);
        serviceInfo.setServiceName(mServiceName);
        serviceInfo.setPort(mPortNumber);

        // The Handler binds here to the calling thread's looper, where every registration result
        // is later handled.
        mRegistrationListener = new RegistrationListenerImpl(new Handler(this));
        mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);

        // STARTED follows later, when onServiceRegistered posts MSG_ON_STARTED.
        setState(STATE_STARTING);
    }

    /**
     * Stops the receiver.
     */
    public void stop() {
        // Make sure we support NSD at first
        if (!Nsd.isSupported()) {
            return;
        }

        // Null when the server was never started, is already stopped, or had a failed
        // registration; then only the state is reset.
        if (mRegistrationListener != null) {
            mNsdManager.unregisterService(mRegistrationListener);
            // Detaching now means the onServiceUnregistered message that unregisterService leads
            // to is ignored instead of calling stop() again.
            mRegistrationListener.destroy();
            mRegistrationListener = null;
        }

        setState(STATE_STOPPED);
    }

    private void setState(final int state) {
        // Notifies only on a real change, so stop() while STOPPED sends nothing.
        if (mState != state) {
            mState = state;
            onStateChanged();
        }
    }

    private void onStateChanged() {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    private static class RegistrationListenerImpl implements NsdManager.RegistrationListener {

        private final Handler mHandler;

        public RegistrationListenerImpl(final Handler handler) {
            mHandler = handler;
        }

        public void destroy() {
            mHandler.destroy();
        }

        @Override
        public void onServiceRegistered(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STARTED));
        }

        @Override
        public void onRegistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            LOGGER.e("Failed to start NSD server: " + errorCode);
            // A failed registration releases this listener without unregistering it, and a failed
            // unregistration ends in stop(). Both leave the server STOPPED.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_REGISTRATION_FAILED));
        }

        @Override
        public void onServiceUnregistered(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onUnregistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            LOGGER.e("Failed to stop NSD server: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }
    }

    private static class Handler extends android.os.Handler {

        /**
         * Weak so queued messages do not keep the server alive; destroy() nulls it to end a run.
         */
        private WeakReference<NsdServer> mNdsServerRef = null;

        public Handler(final NsdServer ndsServer) {
            mNdsServerRef = new WeakReference<NsdServer>(ndsServer);
        }

        public void destroy() {
            mNdsServerRef = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // Dropped when the server was collected or this Handler was detached.
            final NsdServer ndsServer = mNdsServerRef != null ? mNdsServerRef.get() : null;
            if (ndsServer == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_STARTED: {
                    ndsServer.setState(STATE_STARTED);
                    break;
                }

                case MSG_ON_STOPPED: {
                    // Handled only while the Handler is still attached; stop() then unregisters
                    // and sets STOPPED.
                    ndsServer.stop();
                    break;
                }

                case MSG_ON_REGISTRATION_FAILED: {
                    // The service never registered, so the listener is detached and cleared
                    // without calling unregisterService, and the state goes straight to STOPPED.
                    ndsServer.mRegistrationListener.destroy();
                    ndsServer.mRegistrationListener = null;
                    ndsServer.setState(STATE_STOPPED);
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
