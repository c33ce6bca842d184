/*
 * Keeps a live copy of meeting settings and notifies listeners whenever one of its values changes.
 * Its MeetingSettings is filled from the client's meeting params at construction. After that,
 * every setter compares the stored value with the new one, stores the new one, and calls the
 * matching Listener method with the before and after values. Listeners are held through weak
 * references, and cleared references are skipped during notification. setSettings applies a whole
 * MeetingSettings by calling each setter in turn, so listeners get one callback per field that
 * actually changed.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.MeetingSettings;

import java.lang.ref.WeakReference;

public class JniMeetingSettings {

    /**
     * Each callback receives the value held before the change and the value just stored. Calls
     * happen synchronously after the store, so a getter called from inside a callback already
     * returns the new value.
     */
    public interface Listener {
        void onAttendeeNameUpdated(final String nameBefore, final String nameAfter);
        void onAttendeeEmailUpdated(final String emailBefore, final String emailAfter);
        void onEnabledMediaUpdated(final int mediaBefore, final int mediaAfter);
        void onEnabledFeaturesUpdated(final int featuresBefore, final int featuresAfter);
        void onCameraQualityUpdated(final int cameraQualityBefore, final int cameraQualityAfter);
        void onCameraFrameRateUpdated(int cameraFrameRateBefore, int cameraFrameRateAfter);
        void onVoiceNsUpdated(final boolean voiceNsBefore, final boolean voiceNsAfter);
        void onVoiceAgcUpdated(final boolean voiceAgcBefore, final boolean voiceAgcAfter);
        void onVoiceEcUpdated(final int voiceEcBefore, final int voiceEcAfter);
        void onBluetoothProfileUpdated(final int profileBefore, final int profileAfter);
        void onTrackingUpdated(boolean trackerEnabledBefore, boolean trackerEnabledAfter);
    }

    /**
     * Empty implementation of every callback, so a subclass needs to override only the
     * notifications it handles.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onAttendeeNameUpdated(final String nameBefore, final String nameAfter) {
        }

        @Override
        public void onAttendeeEmailUpdated(final String emailBefore, final String emailAfter) {
        }

        @Override
        public void onEnabledMediaUpdated(final int mediaBefore, final int mediaAfter) {
        }

        @Override
        public void onEnabledFeaturesUpdated(final int featuresBefore, final int featuresAfter) {
        }

        @Override
        public void onCameraQualityUpdated(final int cameraQualityBefore, final int cameraQualityAfter) {
        }

        @Override
        public void onCameraFrameRateUpdated(int cameraFrameRateBefore, int cameraFrameRateAfter) {
        }

        @Override
        public void onVoiceNsUpdated(final boolean voiceNsBefore, final boolean voiceNsAfter) {
        }

        @Override
        public void onVoiceAgcUpdated(final boolean voiceAgcBefore, final boolean voiceAgcAfter) {
        }

        @Override
        public void onVoiceEcUpdated(final int voiceEcBefore, final int voiceEcAfter) {
        }

        @Override
        public void onBluetoothProfileUpdated(final int profileBefore, final int profileAfter) {
        }

        @Override
        public void onTrackingUpdated(boolean trackerEnabledBefore, boolean trackerEnabledAfter) {
        }
    }

    private final JniMeetingClient mJniClient;
    /**
     * Holds listeners as weak references, so registering here does not keep a listener alive.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * This object's own MeetingSettings instance, separate from the params' settings object. All
     * getters and setters here read and write it.
     */
    private final MeetingSettings mSettings = new MeetingSettings();

    /**
     * Reads the client's meeting params once, here. Changes made later to those params' settings
     * are not picked up through this constructor path.
     */
    public JniMeetingSettings(final JniMeetingClient jniClient) {
        mJniClient = jniClient;
        mSettings.assign(mJniClient.getJniMeetingParams().getSettings());
    }

    /**
     * Because entries are weak references, a listener with no other strong reference can be
     * collected and then stops receiving callbacks without any error.
     */
    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Nothing is stored or reported when TextUtils.equals finds the new name equal to the current
     * one. Otherwise the name is stored first and then each live listener is told.
     */
    public void setAttendeeName(final String name) {
        final String nameBefore = mSettings.getAttendeeName();
        if (!TextUtils.equals(nameBefore, name)) {
            mSettings.setAttendeeName(name);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                // get returns null once the listener has been collected; such entries are skipped
                // rather than called.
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

    public void setAttendeeEmail(final String email) {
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
     * Sets the given bits on top of the current mask. For example, features 0b0101 with feature
     * 0b0010 becomes 0b0111, reported as a single change from 0b0101 to 0b0111.
     */
    public void enableFeature(final int feature) {
        setEnabledFeatures(mSettings.getEnabledFeatures() | feature);
    }

    /**
     * Clears only the given bits. For example, 0b0111 with feature 0b0100 becomes 0b0011. Clearing
     * bits that are already clear leaves the mask equal, so no callback fires.
     */
    public void disableFeature(final int feature) {
        setEnabledFeatures(mSettings.getEnabledFeatures() & ~feature);
    }

    /**
     * Replaces the whole mask. Listeners are called only when the new mask differs from the stored
     * one, and they receive the full masks, not the changed bits.
     */
    public void setEnabledFeatures(final int features) {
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

    /**
     * True when any bit of the argument is set. For example, a mask of 0b0011 against features
     * 0b0001 gives true, and an argument of 0 always gives false.
     */
    public boolean isFeatureEnabled(final int feature) {
        return (mSettings.getEnabledFeatures() & feature) != 0;
    }

    public void enableMedia(final int media) {
        setEnabledMedia(mSettings.getEnabledMedia() | media);
    }

    public void disableMedia(final int media) {
        setEnabledMedia(mSettings.getEnabledMedia() & ~media);
    }

    /**
     * Same compare, store and notify steps as setEnabledFeatures, applied to the media mask.
     */
    public void setEnabledMedia(final int media) {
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

    /**
     * Like isFeatureEnabled, a multi-bit argument passes if any one of its bits is enabled.
     */
    public boolean isMediaEnabled(final int media) {
        return (mSettings.getEnabledMedia() & media) != 0;
    }

    public void setCameraQuality(final int quality) {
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

    public void setCameraFrameRate(int frameRate) {
        final int frameRateBefore = mSettings.getCameraFrameRate();
        if (frameRateBefore != frameRate) {
            mSettings.setCameraFrameRate(frameRate);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onCameraFrameRateUpdated(frameRateBefore, frameRate);
                }
            }
        }
    }

    public int getCameraFrameRate() {
        return mSettings.getCameraFrameRate();
    }

    /**
     * Boolean settings use the same pattern; repeating the current value produces no callback.
     */
    public void setVoiceNs(final boolean ns) {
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

    public void setVoiceAgc(final boolean agc) {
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

    public void setVoiceEc(final int ec) {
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

    public void setBluetoothProfile(final int profile) {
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
     * Changes here are reported through onTrackingUpdated, not a callback named after the tracker
     * setting.
     */
    public void setTrackerEnabled(boolean trackerEnabled) {
        final boolean trackerEnabledBefore = mSettings.getTrackerEnabled();
        if (trackerEnabledBefore != trackerEnabled) {
            mSettings.setTrackerEnabled(trackerEnabled);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTrackingUpdated(trackerEnabledBefore, trackerEnabled);
                }
            }
        }
    }

    public boolean getTrackerEnabled() {
        return mSettings.getTrackerEnabled();
    }

    /**
     * A null argument is ignored. Otherwise each field goes through its own setter in the order
     * below, so listeners receive separate callbacks, name first and tracker last, only for fields
     * that differ. The passed object is read here and not kept.
     */
    public void setSettings(final MeetingSettings settings) {
        if (settings != null) {
            setAttendeeName(settings.getAttendeeName());
            setAttendeeEmail(settings.getAttendeeEmail());
            setEnabledFeatures(settings.getEnabledFeatures());
            setEnabledMedia(settings.getEnabledMedia());
            setCameraQuality(settings.getCameraQuality());
            setCameraFrameRate(settings.getCameraFrameRate());
            setVoiceNs(settings.getVoiceNs());
            setVoiceAgc(settings.getVoiceAgc());
            setVoiceEc(settings.getVoiceEc());
            setBluetoothProfile(settings.getBluetoothProfile());
            setTrackerEnabled(settings.getTrackerEnabled());
        }
    }
}
