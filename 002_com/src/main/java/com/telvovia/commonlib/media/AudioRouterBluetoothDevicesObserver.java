/*
 * Reports whether Bluetooth headset (SCO) or A2DP audio devices are connected, through a small
 * interface whose only implementation comes from create. On S and later both checks query the
 * AudioManager directly. On earlier versions the constructor asks the default adapter for HEADSET
 * and A2DP profile proxies, which two listener classes later store on the observer. The listeners
 * hold the observer weakly, so a pending proxy request does not keep a discarded observer alive.
 */
package com.telvovia.commonlib.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class AudioRouterBluetoothDevicesObserver {
    private static final Log.Logger LOGGER = new Log.Logger(AudioRouterBluetoothDevicesObserver.class);

    /**
     * destroy is one-way: afterwards both checks return false for good, and stored proxies are
     * closed.
     */
    public interface AudioRouterBluetoothDevicesObserverItf {
        void destroy();
        boolean scoDevicesConnected();
        boolean a2dpDevicesConnected();
    }

    public static AudioRouterBluetoothDevicesObserverItf create(Context context) {
        return new BluetoothDevicesObserverImpl(context);
    }

    /**
     * On S and later this queries AudioManager's communication devices for SCO and its output
     * devices for A2DP. Below S it uses HEADSET and A2DP profile proxies, which arrive
     * asynchronously. Until a proxy arrives, or after destroy(), both queries return false.
     */
    private static class BluetoothDevicesObserverImpl implements AudioRouterBluetoothDevicesObserverItf {
        /**
         * Can be null on devices without Bluetooth, so every use below checks it first.
         */
        private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        /**
         * The proxy listeners read this too, so a proxy delivered after destroy is closed instead
         * of stored.
         */
        private boolean mDestroyed = false;
        private AudioManager mAudioManager = null;
        private BluetoothProfile mScoProfileProxy = null;
        private BluetoothProfile mA2dpProfileProxy = null;


        public BluetoothDevicesObserverImpl(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            } else if (mBluetoothAdapter != null) {
                // No request is made when the adapter is null, so below S both checks then always
                // return false.
                mBluetoothAdapter.getProfileProxy(context, new ScoBluetoothDevicesObserverImplListener(this), BluetoothProfile.HEADSET);
                mBluetoothAdapter.getProfileProxy(context, new A2dpBluetoothDevicesObserverImplListener(this), BluetoothProfile.A2DP);
            }
        }

        @Override
        public void destroy() {
            // Set before closing so that a proxy delivered later is closed by its listener instead
            // of stored.
            mDestroyed = true;
            if (mBluetoothAdapter != null) {
                if (mScoProfileProxy != null) {
                    // The proxy fields are not cleared here; mDestroyed alone stops the queries
                    // from using them.
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mScoProfileProxy);
                }
                if (mA2dpProfileProxy != null) {
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpProfileProxy);
                }
            }
        }

        @Override
        public boolean scoDevicesConnected() {
            if (!mDestroyed) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (mAudioManager != null) {
                        // On S and later, only the communication-device list is inspected;
                        // a2dpDevicesConnected scans the output-device list instead.
                        final List<AudioDeviceInfo> devices = mAudioManager.getAvailableCommunicationDevices();
                        // Returns on the first SCO entry; null entries are skipped, and an empty
                        // list gives false.
                        for (int i = 0; i < devices.size(); ++i) {
                            final AudioDeviceInfo device = devices.get(i);
                            if (device != null
                                    && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                                return true;
                            }
                        }
                    }
                } else if (mBluetoothAdapter != null && mScoProfileProxy != null) {
                    try {
                        // A disabled adapter counts as no connected devices, whatever the proxy
                        // reports.
                        return mBluetoothAdapter.isEnabled() &&
                                !CommonUtils.isListEmpty(mScoProfileProxy.getConnectedDevices());
                    } catch (Exception ex) {
                        // An exception is logged and treated as no connected device.
                        LOGGER.e("Failed to obtain connected SCO devices: " + ex);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean a2dpDevicesConnected() {
            if (!mDestroyed) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (mAudioManager != null) {
                        // getDevices returns an array, wrapped here so the same indexed loop as
                        // the SCO check can be used.
                        final List<AudioDeviceInfo> devices = Arrays.asList(mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
                        for (int i = 0; i < devices.size(); ++i) {
                            final AudioDeviceInfo device = devices.get(i);
                            if (device != null
                                    && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                                    ) {
                                return true;
                            }
                        }
                    }
                } else if (mBluetoothAdapter != null && mA2dpProfileProxy != null) {
                    try {
                        return mBluetoothAdapter.isEnabled() &&
                                !CommonUtils.isListEmpty(mA2dpProfileProxy.getConnectedDevices());
                    } catch (Exception ex) {
                        LOGGER.e("Failed to obtain connected A2DP devices: " + ex);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Stores the HEADSET proxy as the SCO proxy. Once the observer is collected or destroyed,
     * delivered proxies are closed and disconnects are ignored.
     */
    private static class ScoBluetoothDevicesObserverImplListener implements BluetoothProfile.ServiceListener {
        /**
         * Weak, so a pending proxy delivery does not keep the observer reachable.
         */
        private final WeakReference<BluetoothDevicesObserverImpl> mBluetoothDevicesObserverImpl;

        ScoBluetoothDevicesObserverImplListener(BluetoothDevicesObserverImpl observerImpl) {
            mBluetoothDevicesObserverImpl = new WeakReference<BluetoothDevicesObserverImpl>(observerImpl);
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            final BluetoothDevicesObserverImpl observerImpl = mBluetoothDevicesObserverImpl.get();
            if (observerImpl != null && !observerImpl.mDestroyed) {
                observerImpl.mScoProfileProxy = proxy;
            } else {
                // The observer may already be collected, so the default adapter is fetched again
                // to close the unused proxy.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            final BluetoothDevicesObserverImpl observerImpl = mBluetoothDevicesObserverImpl.get();
            if (observerImpl != null && !observerImpl.mDestroyed) {
                // Once the proxy is cleared, the SCO check returns false until onServiceConnected
                // stores a new one.
                observerImpl.mScoProfileProxy = null;
            }
        }
    }

    /**
     * Mirrors the SCO listener for the A2DP profile, storing the proxy in mA2dpProfileProxy under
     * the same collected-or-destroyed rules.
     */
    private static class A2dpBluetoothDevicesObserverImplListener implements BluetoothProfile.ServiceListener {
        private final WeakReference<BluetoothDevicesObserverImpl> mBluetoothDevicesObserverImpl;

        A2dpBluetoothDevicesObserverImplListener(BluetoothDevicesObserverImpl observerImpl) {
            mBluetoothDevicesObserverImpl = new WeakReference<BluetoothDevicesObserverImpl>(observerImpl);
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            final BluetoothDevicesObserverImpl observerImpl = mBluetoothDevicesObserverImpl.get();
            if (observerImpl != null && !observerImpl.mDestroyed) {
                observerImpl.mA2dpProfileProxy = proxy;
            } else {
                // An observer that is gone or destroyed cannot store the proxy, so it is closed
                // here.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            final BluetoothDevicesObserverImpl observerImpl = mBluetoothDevicesObserverImpl.get();
            if (observerImpl != null && !observerImpl.mDestroyed) {
                // Once the proxy is cleared, the A2DP check returns false until a new proxy is
                // stored.
                observerImpl.mA2dpProfileProxy = null;
            }
        }
    }
}
