/*
 * Adds a connectivity watch to the failure handling of ExtendedIntentService. When handling fails
 * and the device has no connected active network, onHandleIntentFailed registers the receiver
 * given to the constructor. That receiver's onNetworkBecameAvailable hook runs once a connection
 * returns, and the failure action returned is still the default one. The receiver is unregistered
 * at the start of each handling run and on cancellation, so a registration from a failed run lasts
 * until the next run or cancellation.
 */
package com.telvovia.commonlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

public abstract class NetworkIntentService extends ExtendedIntentService {

    private static final Log.Logger LOGGER = new Log.Logger(NetworkIntentService.class);

    /**
     * Subclasses supply onNetworkBecameAvailable; broadcasts other than CONNECTIVITY_ACTION are
     * ignored, and a lost connection is only logged.
     */
    protected abstract static class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        protected abstract void onNetworkBecameAvailable();

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null
                    && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                final ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
                if (networkInfo != null && networkInfo.isConnected()) {
                    LOGGER.d("Device is back online");
                    onNetworkBecameAvailable();

                } else {
                    LOGGER.d("Device went offline");
                }
            }
        }
    }

    private final BroadcastReceiver mNetworkStateBroadcastReceiver;

    /**
     * A null receiver turns the connectivity watch off: register and unregister then do nothing.
     */
    public NetworkIntentService(final BroadcastReceiver networkStateBroadcastReceiver) {
        super();
        mNetworkStateBroadcastReceiver = networkStateBroadcastReceiver;
    }

    @Override
    protected void cancelIntent() {
        super.cancelIntent();
        unregisterNetworkStateReceiver();
    }

    @Override
    protected void beforeHandleIntent(final Intent intent) {
        // Clears a watch left by an earlier failed run before this run starts.
        unregisterNetworkStateReceiver();
    }

    @Override
    protected int onHandleIntentFailed(final Intent intent, final Exception exception) {
        boolean isDeviceOnline = false;

        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isDeviceOnline = networkInfo != null && networkInfo.isConnected();
        }

        // Only offline failures register the watch; online failures rely on the failure action
        // alone.
        if (!isDeviceOnline) {
            registerNetworkStateReceiver();
        }

        return getDefaultFailureAction(exception);
    }

    private void registerNetworkStateReceiver() {
        if (mNetworkStateBroadcastReceiver != null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the application object rather than on the service, so
            // it is not tied to this service instance's lifetime.
            Application.getInstance().registerReceiver(mNetworkStateBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterNetworkStateReceiver() {
        if (mNetworkStateBroadcastReceiver != null) {
            try {
                Application.getInstance().unregisterReceiver(mNetworkStateBroadcastReceiver);
            } catch (Exception e) {
                // Receiver may not be registered
            }
        }
    }
}
