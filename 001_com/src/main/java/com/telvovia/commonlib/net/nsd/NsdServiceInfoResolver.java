/*
 * Resolves a discovered NsdServiceInfo through NsdManager and hands the result, or the failure, to
 * weakly held listeners. resolve() first cancels any earlier request, then creates a fresh
 * ResolveListenerImpl whose callbacks post messages to a Handler bound to the calling thread's
 * Looper. Cancelling only detaches that Handler from the resolver, so results of an older request
 * are dropped and just the latest request reaches listeners.
 */
package com.telvovia.commonlib.net.nsd;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Message;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;

/**
 * Network service info resolver
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class NsdServiceInfoResolver {

    /**
     * Resolver listener
     */
    public interface Listener {
        /**
         * Gets the NsdServiceInfo the platform delivered for the latest resolve() call.
         */
        void onServiceResolved(NsdServiceInfo serviceInfo);
        /**
         * Called with the NsdServiceInfo the platform passed along with the failure; the error
         * code is not forwarded.
         */
        void onServiceResolveFailed(NsdServiceInfo serviceInfo);
    }

    /**
     * Messages
     */
    private static final int MSG_ON_RESOLVED = 1;
    private static final int MSG_ON_RESOLVE_FAILED = 2;

    /**
     * Member variables
     */
    private final NsdManager mNsdManager;
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Listener of the current request; null before the first resolve() and after cancel().
     */
    private ResolveListenerImpl mResolveListener = null;

    /**
     * Constructor
     */
    public NsdServiceInfoResolver(final Context context) {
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
     * Resolves
     */
    public void resolve(final NsdServiceInfo serviceInfo) {
        if (Nsd.isSupported()) {
            // Detaching the previous listener first means an earlier request's result can no
            // longer reach listeners.
            cancel();
            // The Handler binds to the calling thread's Looper, so resolve() must be called on a
            // thread that has one.
            mResolveListener = new ResolveListenerImpl(new Handler(this));
            mNsdManager.resolveService(serviceInfo, mResolveListener);
        }
    }

    /**
     * Cancels
     */
    public void cancel() {
        if (Nsd.isSupported()) {
            // With nothing pending this does nothing.
            if (mResolveListener != null) {
                // Detaches the Handler so any callback still on its way for this request is
                // dropped.
                mResolveListener.destroy();
                mResolveListener = null;
            }
        }
    }

    /**
     * Called on service resolved
     */
    private void onServiceResolved(final NsdServiceInfo serviceInfo) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onServiceResolved(serviceInfo);
            }
        }
    }

    /**
     * Called on service resolve failed
     */
    public void onServiceResolveFailed(final NsdServiceInfo serviceInfo) {
        // Notifies each listener still reachable; collected ones are skipped.
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onServiceResolveFailed(serviceInfo);
            }
        }
    }

    /**
     * Resolve listener implementation
     */
    private static class ResolveListenerImpl implements NsdManager.ResolveListener {
        /**
         * Both callbacks forward the NsdServiceInfo as msg.obj.
         */
        private final Handler mHandler;

        /**
         * Constructor
         */
        public ResolveListenerImpl(final Handler handler) {
            mHandler = handler;
        }

        /**
         * Destroys
         */
        public void destroy() {
            mHandler.destroy();
        }

        @Override
        public void onServiceResolved(final NsdServiceInfo serviceInfo) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_RESOLVED, serviceInfo));
        }

        /**
         * errorCode is dropped here; only the service info reaches listeners.
         */
        @Override
        public void onResolveFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ON_RESOLVE_FAILED, serviceInfo));
        }
    }

    /**
     * Handler
     */
    private static class Handler extends android.os.Handler {
        /**
         * Weak, so a pending message does not keep the resolver alive; destroy() sets it to null.
         */
        private WeakReference<NsdServiceInfoResolver> mNsdResolverRef = null;

        /**
         * Constructor
         */
        public Handler(final NsdServiceInfoResolver nsdResolver) {
            mNsdResolverRef = new WeakReference<>(nsdResolver);
        }

        /**
         * Destroys
         */
        public void destroy() {
            mNsdResolverRef = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            final NsdServiceInfoResolver nsdResolver = mNsdResolverRef != null ? mNsdResolverRef.get() : null;
            final NsdServiceInfo serviceInfo = (NsdServiceInfo) msg.obj;
            // A message is dropped when the resolver is gone, this Handler was detached by
            // cancel() or a newer resolve(), or the platform passed no service info.
            if (nsdResolver == null || serviceInfo == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_RESOLVED: {
                    nsdResolver.onServiceResolved(serviceInfo);
                    break;
                }

                case MSG_ON_RESOLVE_FAILED: {
                    nsdResolver.onServiceResolveFailed(serviceInfo);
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
