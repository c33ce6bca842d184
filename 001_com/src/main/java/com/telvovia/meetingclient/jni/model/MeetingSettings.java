/*
 * Holds per-meeting settings as plain values: attendee identity, three bit-mask fields for enabled
 * products, media and features, and camera, voice and tracker options. A fresh instance starts at
 * the field defaults and can be filled through the setters or copied in full from another instance
 * through assign or the copy constructor. No setter checks its argument, so any range rule is up
 * to the callers.
 */
package com.telvovia.meetingclient.jni.model;

public class MeetingSettings {
    // Meeting attendee attributes
    private String mAttendeeName = null;
    private String mAttendeeEmail = null;

    // Program settings
    public static final int PRODUCT_SCREEN_SHARING = 1<<0;
    public static final int PRODUCT_VIDEO = 1<<1;
    public static final int PRODUCT_BROADCASTER = 1<<2;
    public static final int PRODUCT_ONE_NUMBER = 1<<3;
    public static final int MEDIA_SCREEN_SHARING = 1<<0;
    public static final int MEDIA_VIDEO = 1<<1;
    public static final int FEATURE_REMOTE_CONTROL = 1<<0;
    /**
     * All three masks start at 0, with no bits set.
     */
    private int mEnabledProducts = 0;
    private int mEnabledMedia = 0;
    private int mEnabledFeatures = 0;

    // Media settings
    public static final int VOICE_EC_DISABLED = 0;
    public static final int VOICE_EC_NORMAL = 1;
    public static final int VOICE_EC_AGGRESSIVE = 2;
    public static final int CAMERA_QUALITY_LOW = 0;
    public static final int CAMERA_QUALITY_MEDIUM = 1;
    public static final int CAMERA_QUALITY_HIGH = 2;
    /**
     * 0 equals CAMERA_QUALITY_LOW, so a fresh instance reports low quality.
     */
    private int mCameraQuality = 0;
    private boolean mVoiceNs = false;
    private boolean mVoiceAgc = false;
    private int mVoiceEc = VOICE_EC_DISABLED;
    private int mBluetoothProfile = 1;
    private int mCameraFrameRate = 0;
    private boolean mTrackerEnabled = false;


    public MeetingSettings() {
    }

    public MeetingSettings(MeetingSettings other) {
        // With a null argument assign does nothing, so this copy keeps the field defaults.
        assign(other);
    }

    /**
     * Copies every field from other; the two name strings are shared by reference, which Java's
     * immutable strings allow. A null argument leaves this instance unchanged. A new field must be
     * added here too, or copies will keep its default without any error.
     */
    public void assign(MeetingSettings other) {
        if (other != null) {
            mAttendeeName = other.mAttendeeName;
            mAttendeeEmail = other.mAttendeeEmail;
            mEnabledProducts = other.mEnabledProducts;
            mEnabledMedia = other.mEnabledMedia;
            mEnabledFeatures = other.mEnabledFeatures;
            mCameraQuality = other.mCameraQuality;
            mVoiceNs = other.mVoiceNs;
            mVoiceAgc = other.mVoiceAgc;
            mVoiceEc = other.mVoiceEc;
            mBluetoothProfile = other.mBluetoothProfile;
            mCameraFrameRate = other.mCameraFrameRate;
            mTrackerEnabled = other.mTrackerEnabled;
        }
    }

    public void setAttendeeName(final String name) {
        mAttendeeName = name;
    }

    public String getAttendeeName() {
        return mAttendeeName;
    }

    public void setAttendeeEmail(final String email) {
        mAttendeeEmail = email;
    }

    public String getAttendeeEmail() {
        return mAttendeeEmail;
    }

    /**
     * Replaces the whole mask rather than adding bits; to add one bit, pass getEnabledProducts() |
     * flag.
     */
    public void setEnabledProducts(final int products) {
        mEnabledProducts = products;
    }

    public int getEnabledProducts() {
        return mEnabledProducts;
    }

    public void setEnabledMedia(final int media) {
        mEnabledMedia = media;
    }

    public int getEnabledMedia() {
        return mEnabledMedia;
    }

    public void setEnabledFeatures(final int features) {
        mEnabledFeatures = features;
    }

    public int getEnabledFeatures() {
        return mEnabledFeatures;
    }

    public void setCameraQuality(final int quality) {
        mCameraQuality = quality;
    }

    public int getCameraQuality() {
        return mCameraQuality;
    }

    public void setVoiceNs(final boolean ns) {
        mVoiceNs = ns;
    }

    public boolean getVoiceNs() {
        return mVoiceNs;
    }

    public void setVoiceAgc(final boolean agc) {
        mVoiceAgc = agc;
    }

    public boolean getVoiceAgc() {
        return mVoiceAgc;
    }

    public void setVoiceEc(final int ec) {
        mVoiceEc = ec;
    }

    public int getVoiceEc() {
        return mVoiceEc;
    }

    public void setBluetoothProfile(final int bluetoothProfile) {
        mBluetoothProfile = bluetoothProfile;
    }

    public int getBluetoothProfile() {
        return mBluetoothProfile;
    }

    public void setCameraFrameRate(final int frameRate) {
        mCameraFrameRate = frameRate;
    }

    public int getCameraFrameRate() {
        return mCameraFrameRate;
    }

    public void setTrackerEnabled(final boolean trackerEnabled) {
        mTrackerEnabled = trackerEnabled;
    }

    public boolean getTrackerEnabled() {
        return mTrackerEnabled;
    }
}
