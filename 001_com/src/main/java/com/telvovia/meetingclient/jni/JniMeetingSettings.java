/*
 * Keeps an observable working copy of a meeting's settings: attendee name and email, the product,
 * feature and media bit masks, camera quality, voice processing values and the Bluetooth profile.
 * The constructor seeds a private MeetingSettings from the settings in the client's
 * JniMeetingParams via MeetingSettings.assign. Each setter compares the new value with the current
 * one. Only on a change does it store the value and then synchronously call the matching Listener
 * method with the old and new values. setSettings() applies a whole MeetingSettings by routing
 * each field through those setters.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.MeetingSettings;

import java.lang.ref.WeakReference;

public class JniMeetingSettings {
    private final JniMeetingClient                          mJniClient;
    /**
     * Listeners are held as weak references, so a listener with no strong reference elsewhere can
     * be collected and is then skipped during notification; callers must keep their own reference.
     */
    private final Listeners<WeakReference<Listener>>        mListeners    = new Listeners<>();
    /**
     * Owned by this object and changed only by its setters.
     */
    private final MeetingSettings                           mSettings     = new MeetingSettings();

    public JniMeetingSettings(JniMeetingClient jniClient) {
        mJniClient = jniClient;
        // jniClient must be non-null, because its params are read right away.
        mSettings.assign(jniClient.getJniMeetingParams().getSettings());
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Fires nothing when the name is unchanged. The value is stored before any callback runs, so a
     * listener that calls getAttendeeName() sees the new name.
     */
    public void setAttendeeName(String name) {
        final String nameBefore = mSettings.getAttendeeName();
        if (!TextUtils.equals(nameBefore, name)) {
            mSettings.setAttendeeName(name);
            // Callbacks run on the caller's thread in the order Listeners iterates; a reference
            // whose listener was collected is passed over.
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onAttendeeNameUpdated(nameBefore, name);
                }
            }
        }
    }

    public String getAttendeeName() {
        return mSettings.getAttendeeName();
    }

    public void setAttendeeEmail(String email) {
        final String emailBefore = mSettings.getAttendeeEmail();
        if (!TextUtils.equals(emailBefore, email)) {
            mSettings.setAttendeeEmail(email);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onAttendeeEmailUpdated(emailBefore, email);
                }
            }
        }
    }

    public String getAttendeeEmail() {
        return mSettings.getAttendeeEmail();
    }

    /**
     * ORs the bits in: a mask of 0b0101 with enableProduct(0b0010) becomes 0b0111. If the bits
     * were already set, the value is unchanged and no listener fires.
     */
    public void enableProduct(int product) {
        setEnabledProducts(mSettings.getEnabledProducts() | product);
    }

    /**
     * Clears the bits with AND NOT: 0b0111 with disableProduct(0b0100) becomes 0b0011.
     */
    public void disableProduct(int product) {
        setEnabledProducts(mSettings.getEnabledProducts() & ~product);
    }

    /**
     * Replaces the whole mask. Listeners get both masks and can XOR them to find which bits
     * changed.
     */
    public void setEnabledProducts(int products) {
        final int productsBefore = mSettings.getEnabledProducts();
        if (productsBefore != products) {
            mSettings.setEnabledProducts(products);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onEnabledProductsUpdated(productsBefore, products);
                }
            }
        }
    }

    public int getEnabledProducts() {
        return mSettings.getEnabledProducts();
    }

    /**
     * True if any bit of the argument is set: 0b0110 checked against an enabled mask of 0b0100
     * gives true. An argument of 0 always gives false.
     */
    public boolean isProductEnabled(int product) {
        return ((mSettings.getEnabledProducts() & product) != 0);
    }

    /**
     * Same bit handling as enableProduct, applied to the feature mask.
     */
    public void enableFeature(int feature) {
        setEnabledFeatures(mSettings.getEnabledFeatures() | feature);
    }

    public void disableFeature(int feature) {
        setEnabledFeatures(mSettings.getEnabledFeatures() & ~feature);
    }

    public void setEnabledFeatures(int features) {
        final int featuresBefore = mSettings.getEnabledFeatures();
        if (featuresBefore != features) {
            mSettings.setEnabledFeatures(features);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onEnabledFeaturesUpdated(featuresBefore, features);
                }
            }
        }
    }

    public boolean isFeatureEnabled(int feature) {
        return ((mSettings.getEnabledFeatures() & feature) != 0);
    }

    /**
     * Same mask handling as products, applied to media bits; isMediaEnabled likewise needs only
     * one shared bit.
     */
    public void enableMedia(int media) {
        setEnabledMedia(mSettings.getEnabledMedia() | media);
    }

    public void disableMedia(int media) {
        setEnabledMedia(mSettings.getEnabledMedia() & ~media);
    }

    public void setEnabledMedia(int media) {
        final int mediaBefore = mSettings.getEnabledMedia();
        if (mediaBefore != media) {
            mSettings.setEnabledMedia(media);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onEnabledMediaUpdated(mediaBefore, media);
                }
            }
        }
    }

    public int getEnabledMedia() {
        return mSettings.getEnabledMedia();
    }

    public boolean isMediaEnabled(int media) {
        return ((mSettings.getEnabledMedia() & media) != 0);
    }

    /**
     * Like the other setters, fires onCameraQualityUpdated only when the value actually differs.
     */
    public void setCameraQuality(int quality) {
        final int qualityBefore = mSettings.getCameraQuality();
        if (qualityBefore != quality) {
            mSettings.setCameraQuality(quality);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onCameraQualityUpdated(qualityBefore, quality);
                }
            }
        }
    }

    public int getCameraQuality() {
        return mSettings.getCameraQuality();
    }

    /**
     * Notifies only when the flag flips, for example false to true, never when it is set to the
     * value already held.
     */
    public void setVoiceNs(boolean ns) {
        final boolean nsBefore = mSettings.getVoiceNs();
        if (nsBefore != ns) {
            mSettings.setVoiceNs(ns);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVoiceNsUpdated(nsBefore, ns);
                }
            }
        }
    }

    public boolean getVoiceNs() {
        return mSettings.getVoiceNs();
    }

    public void setVoiceAgc(boolean agc) {
        final boolean agcBefore = mSettings.getVoiceAgc();
        if (agcBefore != agc) {
            mSettings.setVoiceAgc(agc);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVoiceAgcUpdated(agcBefore, agc);
                }
            }
        }
    }

    public boolean getVoiceAgc() {
        return mSettings.getVoiceAgc();
    }

    public void setVoiceEc(int ec) {
        final int ecBefore = mSettings.getVoiceEc();
        if (ecBefore != ec) {
            mSettings.setVoiceEc(ec);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVoiceEcUpdated(ecBefore, ec);
                }
            }
        }
    }

    public int getVoiceEc() {
        return mSettings.getVoiceEc();
    }

    public void setBluetoothProfile(int profile) {
        final int profileBefore = mSettings.getBluetoothProfile();
        if (profileBefore != profile) {
            mSettings.setBluetoothProfile(profile);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onBluetoothProfileUpdated(profileBefore, profile);
                }
            }
        }
    }

    public int getBluetoothProfile() {
        return mSettings.getBluetoothProfile();
    }

    /**
     * A null argument is ignored. Fields are applied one by one in a fixed order, so listeners
     * fire only for fields that differ. A callback for an earlier field, such as the name, runs
     * before later fields like products are stored.
     */
    public void setSettings(MeetingSettings settings) {
        if (settings != null) {
            setAttendeeName(settings.getAttendeeName());
            setAttendeeEmail(settings.getAttendeeEmail());
            setEnabledProducts(settings.getEnabledProducts());
            setEnabledFeatures(settings.getEnabledFeatures());
            setEnabledMedia(settings.getEnabledMedia());
            setCameraQuality(settings.getCameraQuality());
            setVoiceNs(settings.getVoiceNs());
            setVoiceAgc(settings.getVoiceAgc());
            setVoiceEc(settings.getVoiceEc());
            setBluetoothProfile(settings.getBluetoothProfile());
        }
    }

    /**
     * Interface definition for a callback to be invoked for settings.
     */
    public static interface Listener {
        /**
         * Each callback receives the previous and the new value and is called only after the new
         * value is stored.
         */
        void onAttendeeNameUpdated(String nameBefore, String nameAfter);
        void onAttendeeEmailUpdated(String emailBefore, String emailAfter);
        void onEnabledMediaUpdated(int mediaBefore, int mediaAfter);
        void onEnabledProductsUpdated(int productsBefore, int productsAfter);
        void onEnabledFeaturesUpdated(int featuresBefore, int featuresAfter);
        void onCameraQualityUpdated(int cameraQualityBefore, int cameraQualityAfter);
        void onVoiceNsUpdated(boolean voiceNsBefore, boolean voiceNsAfter);
        void onVoiceAgcUpdated(boolean voiceAgcBefore, boolean voiceAgcAfter);
        void onVoiceEcUpdated(int voiceEcBefore, int voiceEcAfter);
        void onBluetoothProfileUpdated(int profileBefore, int profileAfter);
    }

    /**
     * Gives every callback an empty body, so a subclass can override just the events it needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onAttendeeNameUpdated(String nameBefore, String nameAfter) {
        }

        @Override
        public void onAttendeeEmailUpdated(String emailBefore, String emailAfter) {
        }

        @Override
        public void onEnabledMediaUpdated(int mediaBefore, int mediaAfter) {
        }

        @Override
        public void onEnabledProductsUpdated(int productsBefore, int productsAfter) {
        }

        @Override
        public void onEnabledFeaturesUpdated(int featuresBefore, int featuresAfter) {
        }

        @Override
        public void onCameraQualityUpdated(int cameraQualityBefore, int cameraQualityAfter) {
        }

        @Override
        public void onVoiceNsUpdated(boolean voiceNsBefore, boolean voiceNsAfter) {
        }

        @Override
        public void onVoiceAgcUpdated(boolean voiceAgcBefore, boolean voiceAgcAfter) {
        }

        @Override
        public void onVoiceEcUpdated(int voiceEcBefore, int voiceEcAfter) {
        }

        @Override
        public void onBluetoothProfileUpdated(int profileBefore, int profileAfter) {
        }
    }
}
