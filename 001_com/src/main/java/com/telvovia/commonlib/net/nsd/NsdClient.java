/*
 * Runs DNS-SD discovery of HTTP-over-TCP services through the platform NsdManager and keeps a list
 * of the services currently seen. start() registers a fresh DiscoveryListenerImpl whose callbacks
 * only post messages to a Handler bound to the Looper of the thread that called start(). That
 * Handler changes the state and the list on that thread and notifies weakly held listeners. State
 * goes from STOPPED to STARTING on start(), to STARTED once the platform reports discovery
 * running, and back to STOPPED through stop(), which also runs when the platform reports a stop or
 * any failure.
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
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Network service discover client.
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class NsdClient {
    private static final Log.Logger LOGGER = new Log.Logger(NsdClient.class);

    /**
     * Owner interface
     */
    public interface Listener {
        /**
         * Receives one of the STATE_ constants, and only when the value actually changes.
         */
        void onStateChanged(int state);
        /**
         * Called after an entry is added, replaced or removed; the new contents are read through
         * getDiscoveredServices().
         */
        void onServicesUpdated();
    }

    /**
     * Messages
     */
    private static final int MSG_ON_STARTED = 1;
    private static final int MSG_ON_STOPPED = 2;
    private static final int MSG_ON_SERVICE_FOUND = 3;
    private static final int MSG_ON_SERVICE_LOST = 4;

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
     * STARTING lasts from the discoverServices call until the platform confirms, which moves the
     * state to STARTED.
     */
    public static final int STATE_STARTED = 2;

    /**
     * Member variables
     */
    private final NsdManager mNsdManager;
    /**
     * Listeners are held weakly, so one with no other strong reference may be collected and is
     * then silently skipped.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Changed only in Handler.handleMessage; cleared at each start() but left as is after stop().
     */
    private final ArrayList<NsdServiceInfo> mDiscoveredServices = new ArrayList<>();
    private int mState = STATE_STOPPED;
    /**
     * Non-null from start() until stop(); a new instance with its own Handler is made for every
     * start.
     */
    private DiscoveryListenerImpl mDiscoveryListener = null;

    /**
     * Constructor
     */
    public NsdClient(final Context context) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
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
     * Returns discovered services
     */
    public List<NsdServiceInfo> getDiscoveredServices() {
        // Returns the live list itself, which the Handler changes in place, so a held reference
        // reflects later updates.
        return mDiscoveredServices;
    }

    /**
     * Starts client
     */
    public void start() {
        // Does nothing unless NSD is supported and the client is STOPPED, so a second start()
        // while running is ignored.
        if (Nsd.isSupported() && Assert.ASSERT(mState == STATE_STOPPED)) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so start()
            // must run on a thread that has one, and all updates are delivered there.
            mDiscoveryListener = new DiscoveryListenerImpl(new Handler(this));
            // Entries from a previous run are dropped here rather than in stop().
            mDiscoveredServices.clear();
            mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
            setState(STATE_STARTING);
        }
    }

    /**
     * Stops client
     */
    public void stop() {
        if (Nsd.isSupported()) {
            if (mDiscoveryListener != null) {
                try {
                    mNsdManager.stopServiceDiscovery(mDiscoveryListener);
                }
                catch (final IllegalArgumentException e) {
                    // The platform has already unregistered this listener, for example after a failed start.
                    LOGGER.e("NSD discovery listener not registered: " + e.getMessage());
                }
                // Cutting the Handler's link drops every message this listener sends afterwards,
                // including the platform's own stopped callback, which would otherwise call stop()
                // a second time.
                mDiscoveryListener.destroy();
                mDiscoveryListener = null;
            }
            // setState notifies only if the state actually changes, so stopping an already stopped
            // client is silent.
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
        // Entries whose listener has been collected are skipped, not removed.
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    /**
     * Called on services updated
     */
    private void onServicesUpdated() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onServicesUpdated();
            }
        }
    }

    /**
     * Discovery listener implementation
     */
    private static class DiscoveryListenerImpl implements NsdManager.DiscoveryListener {
        /**
         * Each callback only posts a message; the work happens in Handler.handleMessage on the
         * thread whose Looper the Handler was bound to.
         */
        private final Handler mHandler;

        /**
         * Constructor
         */
        public DiscoveryListenerImpl(final Handler handler) {
            mHandler = handler;
        }

        /**
         * Destroys
         */
        public void destroy() {
            mHandler.destroy();
        }

        @Override
        public void onDiscoveryStarted(final String serviceType) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STARTED));
        }

        /**
         * A failed start is reported as stopped, which makes the Handler call stop() and return
         * the state to STOPPED.
         */
        @Override
        public void onStartDiscoveryFailed(final String serviceType, final int errorCode) {
            LOGGER.e("Failed to start NSD client: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onDiscoveryStopped(final String serviceType) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onStopDiscoveryFailed(final String serviceType, final int errorCode) {
            LOGGER.e("Failed to stop NSD client: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        /**
         * The found NsdServiceInfo travels as msg.obj and is merged into the list by type and
         * name.
         */
        @Override
        public void onServiceFound(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_SERVICE_FOUND, serviceInfo));
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_SERVICE_LOST, serviceInfo));
        }
    }

    /**
     * Handler
     */
    private static class Handler extends android.os.Handler {
        /**
         * Weak, so a queued message does not keep the client alive; destroy() sets it to null to
         * detach this Handler from the client.
         */
        private WeakReference<NsdClient> mNdsClientRef = null;

        /**
         * Constructor
         */
        public Handler(final NsdClient ndsClient) {
            mNdsClientRef = new WeakReference<>(ndsClient);
        }

        /**
         * Destroys
         */
        public void destroy() {
            mNdsClientRef = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // A null here means the client was collected or stop() detached this Handler; the
            // message is then dropped.
            final NsdClient ndsClient = mNdsClientRef != null ? mNdsClientRef.get() : null;
            if (ndsClient == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_STARTED: {
                    ndsClient.setState(STATE_STARTED);
                    break;
                }

                // stop() both detaches this Handler and sets STOPPED, so further messages from the
                // same listener are ignored.
                case MSG_ON_STOPPED: {
                    ndsClient.stop();
                    break;
                }

                case MSG_ON_SERVICE_FOUND: {
                    final NsdServiceInfo foundServiceInfo = (NsdServiceInfo) msg.obj;
                    if (foundServiceInfo != null) {
                        // A service found again under the same type and name replaces its entry:
                        // two found messages for one name leave one entry, holding the newer info.
                        final int index = getServiceInfoIndex(foundServiceInfo);
                        if (index != -1) {
                            ndsClient.mDiscoveredServices.set(index, foundServiceInfo);
                        }
                        else {
                            ndsClient.mDiscoveredServices.add(foundServiceInfo);
                        }
                        ndsClient.onServicesUpdated();
                    }
                    break;
                }

                // Losing a service that is not in the list changes nothing and notifies nobody.
                case MSG_ON_SERVICE_LOST: {
                    final NsdServiceInfo lostServiceInfo = (NsdServiceInfo) msg.obj;
                    if (lostServiceInfo != null) {
                        final int index = getServiceInfoIndex(lostServiceInfo);
                        if (index != -1) {
                            ndsClient.mDiscoveredServices.remove(index);
                            ndsClient.onServicesUpdated();
                        }
                    }
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        }

        /**
         * Returns service info index
         */
        private int getServiceInfoIndex(final NsdServiceInfo serviceInfo) {
            // Linear scan comparing only service type and name, so other fields such as host or
            // port do not matter; -1 is returned when nothing matches or the client is gone.
            final NsdClient ndsClient = mNdsClientRef != null ? mNdsClientRef.get() : null;
            if (ndsClient != null) {
                for (int i = 0; i < ndsClient.mDiscoveredServices.size(); i++) {
                    final NsdServiceInfo storedServiceInfo = ndsClient.mDiscoveredServices.get(i);
                    if (TextUtils.equals(storedServiceInfo.getServiceType(), serviceInfo.getServiceType())
                        && TextUtils.equals(storedServiceInfo.getServiceName(), serviceInfo.getServiceName())) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
