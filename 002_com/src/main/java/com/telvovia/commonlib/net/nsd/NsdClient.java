/*
 * Discovers HTTP-over-TCP DNS-SD services through NsdManager and keeps a list of them, telling
 * weakly held listeners when it changes. start() registers a DiscoveryListenerImpl whose callbacks
 * only post messages to a Handler. The Handler applies each message to the client's state and
 * service list on its own looper thread, then notifies listeners. stop() unregisters the listener
 * and cuts the Handler's link to the client, so messages still queued from that run are dropped.
 * State goes STOPPED, then STARTING in start(), then STARTED once discovery reports it has
 * started, and back to STOPPED on stop or failure.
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
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//
// NSD (Network Service Discovery) client.
//
// The class runs on the main thread. All calling methods must be called from the main thread.
// The updates are send on the main thread as well.
//
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NsdClient {

    /**
     * Client state
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;

    /**
     * Messages
     */
    private static final int MSG_ON_STARTED = 1;
    private static final int MSG_ON_STOPPED = 2;
    private static final int MSG_ON_SERVICE_FOUND = 3;
    private static final int MSG_ON_SERVICE_LOST = 4;
    /**
     * A failed start has its own code, while a failed stop reuses MSG_ON_STOPPED and so ends the
     * same way as a completed stop.
     */
    private static final int MSG_ON_START_FAILED = 5;

    /**
     * Service type
     */
    private static final String SERVICE_TYPE = "_http._tcp.";

    /**
     * The logger
     */
    private static final Log.Logger LOGGER = new Log.Logger(NsdClient.class);

    /**
     * Client listener
     */
    public interface Listener {
        void onStateChanged(int state);
        void onServicesUpdated();
    }

    private final NsdManager mNsdManager;
    /**
     * Holds weak references, so a listener no longer strongly referenced elsewhere stops getting
     * callbacks; both notify loops skip cleared references.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<WeakReference<Listener>>();
    /**
     * Filled only by the Handler, with entries unique by service type plus name, and cleared at
     * each start().
     */
    private final ArrayList<NsdServiceInfo> mDiscoveredServices = new ArrayList<NsdServiceInfo>();

    private int mState = STATE_STOPPED;
    private DiscoveryListenerImpl mDiscoveryListener = null;

    public NsdClient(final Context context) {
        mNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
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

    public List<NsdServiceInfo> getDiscoveredServices() {
        // Returns the live list itself, so its contents change as the Handler processes found and
        // lost messages.
        return mDiscoveredServices;
    }

    /**
     * Starts the NSD receiver.
     */
    public void start() {
        // Make sure we support NSD at first
        if (!Nsd.isSupported()) {
            return;
        }

        // A start while STARTING or STARTED is rejected here instead of registering a second
        // discovery listener.
        if (!Assert.ASSERT(mState == STATE_STOPPED)) {
            return;
        }

        // Each run gets a fresh listener and Handler; the Handler binds to the calling thread's
        // looper, which is where every discovery message is later handled.
        mDiscoveryListener = new DiscoveryListenerImpl(new Handler(this));
        // Cleared before discovery begins so services from an earlier run never mix with the new
        // results.
        mDiscoveredServices.clear();
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);

        // STARTED is set later, when onDiscoveryStarted posts MSG_ON_STARTED.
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

        // A null listener means discovery is not registered (never started, already stopped, or
        // start failed), so only the state is reset.
        if (mDiscoveryListener != null) {
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            // Cutting the Handler's client reference here makes it ignore the onDiscoveryStopped
            // message this stop leads to, so that message does not call stop() a second time.
            mDiscoveryListener.destroy();
            mDiscoveryListener = null;
        }

        // Services found so far stay in the list after stopping; only the next start() clears
        // them.
        setState(STATE_STOPPED);
    }

    private void setState(final int state) {
        // Notifies only on a real change, so stop() on a client that is already STOPPED sends no
        // callback.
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

    private void onServicesUpdated() {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onServicesUpdated();
            }
        }
    }

    /**
     * Turns each NsdManager callback into a message for its Handler, so state and list changes
     * happen on the Handler's thread rather than on the thread NsdManager calls back on.
     */
    private static class DiscoveryListenerImpl implements NsdManager.DiscoveryListener {

        private final Handler mHandler;

        public DiscoveryListenerImpl(final Handler handler) {
            mHandler = handler;
        }

        public void destroy() {
            mHandler.destroy();
        }

        @Override
        public void onDiscoveryStarted(final String serviceType) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STARTED));
        }

        @Override
        public void onDiscoveryStopped(final String serviceType) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            LOGGER.e("Failed to start NSD client: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_START_FAILED));
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            LOGGER.e("Failed to stop NSD client: " + errorCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_STOPPED));
        }

        @Override
        public void onServiceFound(final NsdServiceInfo serviceInfo) {
            // The service info travels in msg.obj and is matched against the list later by type
            // and name.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_SERVICE_FOUND, serviceInfo));
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_SERVICE_LOST, serviceInfo));
        }
    }

    private static class Handler extends android.os.Handler {

        /**
         * Weak so a queued message does not keep the client alive; destroy() nulls it to detach a
         * finished run.
         */
        private WeakReference<NsdClient> mNdsClientRef = null;

        public Handler(final NsdClient ndsClient) {
            mNdsClientRef = new WeakReference<NsdClient>(ndsClient);
        }

        public void destroy() {
            mNdsClientRef = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // A collected client or a destroyed Handler drops the message.
            final NsdClient ndsClient = mNdsClientRef != null ? mNdsClientRef.get() : null;
            if (ndsClient == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_STARTED: {
                    ndsClient.setState(STATE_STARTED);
                    break;
                }

                case MSG_ON_STOPPED: {
                    // Reached only while this Handler is still attached, which is when discovery
                    // stopped without stop() on this run; stop() then unregisters and sets
                    // STOPPED.
                    ndsClient.stop();
                    break;
                }

                // The listener was never registered, so it is released here before stop().
                case MSG_ON_START_FAILED: {
                    if (ndsClient.mDiscoveryListener != null) {
                        ndsClient.mDiscoveryListener.destroy();
                        ndsClient.mDiscoveryListener = null;
                    }
                    // With the listener already null, stop() skips stopServiceDiscovery and only
                    // moves the state to STOPPED.
                    ndsClient.stop();
                    break;
                }

                case MSG_ON_SERVICE_FOUND: {
                    final NsdServiceInfo foundServiceInfo = (NsdServiceInfo)msg.obj;
                    if (foundServiceInfo != null) {
                        // Example: if "cam" of type _http._tcp. is already at index 2, a second
                        // find replaces index 2 and the size is unchanged, while an unknown name
                        // is appended; listeners are notified in both cases.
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

                case MSG_ON_SERVICE_LOST: {
                    final NsdServiceInfo lostServiceInfo = (NsdServiceInfo)msg.obj;
                    if (lostServiceInfo != null) {
                        final int index = getServiceInfoIndex(lostServiceInfo);
                        // A lost service that was never listed changes nothing and sends no
                        // update.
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
         * Returns the first index whose service type and name both equal the given ones, or -1
         * when none match or the client is gone; host and port are not compared.
         */
        private int getServiceInfoIndex(final NsdServiceInfo serviceInfo) {
            final NsdClient ndsClient = mNdsClientRef != null ? mNdsClientRef.get() : null;
            if (ndsClient != null) {
                for (int i = 0; i < ndsClient.mDiscoveredServices.size(); ++i) {
                    final NsdServiceInfo storedServiceInfo = ndsClient.mDiscoveredServices.get(i);
                    if (TextUtils.equals(storedServiceInfo.getServiceType(), serviceInfo.getServiceType()) &&
                        TextUtils.equals(storedServiceInfo.getServiceName(), serviceInfo.getServiceName())) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
