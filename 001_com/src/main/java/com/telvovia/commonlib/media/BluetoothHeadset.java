/*
 * Reports whether a Bluetooth headset-profile (SCO) or A2DP device is connected on the device's
 * default adapter. The factory returns an implementation that asks the adapter for both profile
 * proxies when it is built. Each proxy arrives later through its own listener, which writes it
 * into the owner's field, or clears the field on disconnect. Queries answer false until the
 * matching proxy has arrived, after destroy, or when the adapter is missing or off. destroy closes
 * any proxies already held, and a proxy delivered after destroy is closed by its listener instead
 * of being stored.
 */
package com.telvovia.commonlib.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class BluetoothHeadset {

    /**
     * Construction only starts the proxy requests, so the returned object answers false to both
     * queries until the system delivers the proxies.
     */
    public static BluetoothHeadsetItf createBluetoothHeadset(@NonNull final Context context) {
        return new BluetoothHeadsetImpl(context);
    }

    public interface BluetoothHeadsetItf {
        void destroy();
        boolean hasScoConnectedDevices();
        boolean hasA2dpConnectedDevices();
    }

    private static class BluetoothHeadsetImpl implements BluetoothHeadsetItf {

        /**
         * Null on devices without Bluetooth; then no proxies are requested and every query returns
         * false.
         */
        private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        /**
         * Set once by destroy and never reset; the listeners read it to decide whether to store a
         * late proxy or close it.
         */
        private boolean mDestroyed = false;
        /**
         * Null until the headset-profile listener receives its proxy, and set back to null when
         * that service disconnects.
         */
        private BluetoothProfile mScoProfileProxy = null;
        private BluetoothProfile mA2dpProfileProxy = null;

        public BluetoothHeadsetImpl(@NonNull final Context context) {
            if (mBluetoothAdapter != null) {
                // getProfileProxy only starts the binding and the proxy comes back later through
                // onServiceConnected, so both fields are still null when the constructor returns.
                mBluetoothAdapter.getProfileProxy(context, new ScoBluetoothHeadsetImplListener(this), BluetoothProfile.HEADSET);
                mBluetoothAdapter.getProfileProxy(context, new A2dpBluetoothHeadsetImplListener(this), BluetoothProfile.A2DP);
            }
        }

        public void destroy() {
            // The flag is set first so that a proxy delivered from this point on is closed by its
            // listener rather than stored. The closed proxies stay in their fields, and mDestroyed
            // alone keeps the queries returning false afterwards.
            mDestroyed = true;
            if (mBluetoothAdapter != null) {
                if (mScoProfileProxy != null) {
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mScoProfileProxy);
                }
                if (mA2dpProfileProxy != null) {
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpProfileProxy);
                }
            }
        }

        @Override
        public boolean hasScoConnectedDevices() {
            if (!mDestroyed) {
                if ((mBluetoothAdapter != null) && (mScoProfileProxy != null)) {
                    try {
                        // A disabled adapter gives false without the device list being read, and
                        // any exception raised while reading the adapter or proxy is reported as
                        // no connected device.
                        return mBluetoothAdapter.isEnabled() && !CommonUtils.isListEmpty(mScoProfileProxy.getConnectedDevices());
                    } catch (final Exception e) {
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean hasA2dpConnectedDevices() {
            if (!mDestroyed) {
                if ((mBluetoothAdapter != null) && (mA2dpProfileProxy != null)) {
                    try {
                        return mBluetoothAdapter.isEnabled() && !CommonUtils.isListEmpty(mA2dpProfileProxy.getConnectedDevices());
                    } catch (final Exception e) {
                        return false;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Holds the owner weakly so a pending Bluetooth callback does not keep a discarded instance
     * alive; for a collected or destroyed owner a delivered proxy is closed and nothing else is
     * done.
     */
    private static class ScoBluetoothHeadsetImplListener implements BluetoothProfile.ServiceListener {

        private final WeakReference<BluetoothHeadsetImpl> mBluetoothHeadsetImpl;

        ScoBluetoothHeadsetImplListener(@NonNull final BluetoothHeadsetImpl bluetoothHeadsetImpl) {
            mBluetoothHeadsetImpl = new WeakReference<>(bluetoothHeadsetImpl);
        }

        @Override
        public void onServiceConnected(final int profile, @NonNull final BluetoothProfile proxy) {
            final BluetoothHeadsetImpl bluetoothHeadsetImpl = mBluetoothHeadsetImpl.get();
            if (bluetoothHeadsetImpl == null) {
                // The owner has been collected, so its adapter field can no longer be reached; the
                // default adapter is fetched again so the proxy is still closed.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }

            // destroy has already run and will never see this proxy, so it is closed here instead
            // of being stored.
            if (bluetoothHeadsetImpl.mDestroyed) {
                bluetoothHeadsetImpl.mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }

            bluetoothHeadsetImpl.mScoProfileProxy = proxy;
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            final BluetoothHeadsetImpl bluetoothHeadsetImpl = mBluetoothHeadsetImpl.get();
            if (bluetoothHeadsetImpl == null) {
                return;
            }

            // After destroy the field is left as it is; the queries already return false once
            // mDestroyed is set.
            if (bluetoothHeadsetImpl.mDestroyed) {
                return;
            }

            bluetoothHeadsetImpl.mScoProfileProxy = null;
        }
    }

    /**
     * Follows the same weak-owner pattern as the headset listener, but for the A2DP profile and
     * mA2dpProfileProxy.
     */
    private static class A2dpBluetoothHeadsetImplListener implements BluetoothProfile.ServiceListener {

        private final WeakReference<BluetoothHeadsetImpl> mBluetoothHeadsetImpl;

        A2dpBluetoothHeadsetImplListener(@NonNull final BluetoothHeadsetImpl bluetoothHeadsetImpl) {
            mBluetoothHeadsetImpl = new WeakReference<>(bluetoothHeadsetImpl);
        }

        @Override
        public void onServiceConnected(final int profile, @NonNull final BluetoothProfile proxy) {
            final BluetoothHeadsetImpl bluetoothHeadsetImpl = mBluetoothHeadsetImpl.get();
            if (bluetoothHeadsetImpl == null) {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, proxy);
                return;
            }

            if (bluetoothHeadsetImpl.mDestroyed) {
                bluetoothHeadsetImpl.mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
                return;
            }

            bluetoothHeadsetImpl.mA2dpProfileProxy = proxy;
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            final BluetoothHeadsetImpl bluetoothHeadsetImpl = mBluetoothHeadsetImpl.get();
            if (bluetoothHeadsetImpl == null) {
                return;
            }

            if (bluetoothHeadsetImpl.mDestroyed) {
                return;
            }

            bluetoothHeadsetImpl.mA2dpProfileProxy = null;
        }
    }
}
