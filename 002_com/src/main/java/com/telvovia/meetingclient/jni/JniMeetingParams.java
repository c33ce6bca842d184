/*
 * Carries a meeting's join values (identity strings, phone numbers, policy codes, flags and
 * attached settings objects) in a private Data holder, read through getters, many of which
 * JniMeetingParamsJniFacade requires. New instances come from Builder, which fills its own Data
 * and copies it into the instance on build, or from copying another instance. Every copy path runs
 * through Data.assign, which copies each field value. Object fields such as the attributes,
 * settings and environment data therefore end up shared between copies. Calling assign on an
 * existing instance overwrites it in place, so every holder of that instance sees the new values.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.NumberUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.MeetingSettings;

public class JniMeetingParams implements JniMeetingParamsJniFacade {

    //----------------------------------------------------------------------------------------------
    // Audio Policy
    //----------------------------------------------------------------------------------------------

    public static int AUDIO_POLICY_NONE = 0;

    /**
     * Audio policy codes kept in Data.mAudioPolicy, where Data starts at AUDIO_POLICY_NONE.
     * Builder.setAudioPolicy stores any int without checking it against these codes.
     */
    public static int AUDIO_POLICY_INTERNET = 1;

    public static int AUDIO_POLICY_TELEPHONY = 2;

    //----------------------------------------------------------------------------------------------
    // Audio Route Policy
    //----------------------------------------------------------------------------------------------

    public static int AUDIO_ROUTE_POLICY_DEFAULT = 0;

    /**
     * Route policy codes kept in Data.mAudioRoutePolicy, which starts at
     * AUDIO_ROUTE_POLICY_DEFAULT. The setter accepts any int.
     */
    public static int AUDIO_ROUTE_POLICY_SPEAKER = 1;

    public static int AUDIO_ROUTE_POLICY_DISABLE_AUDIO = 2;

    //----------------------------------------------------------------------------------------------
    // Microphone Policy
    //----------------------------------------------------------------------------------------------

    public static int MICROPHONE_POLICY_OFF = 0;

    /**
     * Microphone codes kept in Data.mMicrophonePolicy, which starts at MICROPHONE_POLICY_OFF, so a
     * Builder that never sets it yields 0.
     */
    public static int MICROPHONE_POLICY_ON = 1;

    //----------------------------------------------------------------------------------------------
    // Camera Policy
    //----------------------------------------------------------------------------------------------

    public static int CAMERA_POLICY_OFF = 0;

    /**
     * Camera codes kept in Data.mCameraPolicy, which starts at CAMERA_POLICY_OFF, so an unset
     * Builder yields 0.
     */
    public static int CAMERA_POLICY_ON = 1;

    //----------------------------------------------------------------------------------------------
    // Meeting Flows
    //----------------------------------------------------------------------------------------------

    public static int MEETING_FLOW_DEFAULT = 0;

    /**
     * Flow codes kept in Data.mMeetingFlow, which starts at MEETING_FLOW_DEFAULT.
     */
    public static int MEETING_FLOW_BULLHORN = 1;

    //----------------------------------------------------------------------------------------------
    // Private
    //----------------------------------------------------------------------------------------------

    private final Data mData;

    /**
     * Gives the new instance its own Data filled from src's, so later assign calls on either
     * instance do not reach the other. A null src throws NullPointerException when src.mData is
     * read.
     */
    public JniMeetingParams(final JniMeetingParams src) {
        mData = new Data(src.mData);
    }

    /**
     * Returns a separate instance through the copy constructor; the two instances still share the
     * attributes, settings and environment-data objects.
     */
    public JniMeetingParams duplicate() {
        return new JniMeetingParams(this);
    }

    /**
     * Overwrites every field of this instance with src's values in place rather than making a new
     * object, so all code holding this instance observes the change.
     */
    public void assign(final JniMeetingParams src) {
        mData.assign(src.mData);
    }

    /**
     * Used only by Builder.build. It copies the builder's Data instead of keeping it, so setter
     * calls made on the Builder after build do not alter the returned instance.
     */
    private JniMeetingParams(final Data data) {
        mData = new Data(data);
    }

    @Override
    public String getAppName() {
        return mData.mAppName;
    }

    @Override
    public String getToken() {
        return mData.mToken;
    }

    @Override
    public String getTag() {
        return mData.mTag;
    }

    @Override
    public String getMeetingId() {
        return mData.mMeetingId;
    }

    @Override
    public String getPhoneNumber() {
        return mData.mPhoneNumber;
    }

    @Override
    public String getCallbackPhoneNumber() {
        return mData.mCallbackPhoneNumber;
    }

    @Override
    public String getVoIPBaseUrl() {
        return mData.mVoIPBaseUrl;
    }

    @Override
    public String getRemoteGateway() {
        return mData.mRemoteGateway;
    }

    @Override
    public String getCallingName() {
        return mData.mCallingName;
    }

    @Override
    public String getEmail() {
        return mData.mEmail;
    }

    /**
     * Normalises the stored pin in order: empty or "0" gives null, "host" or a value passing
     * NumberUtils.isNumber with true is returned as stored, a value passing isNumber with false is
     * returned as NumberUtils.extractNumber's result, and anything else gives null. For example, a
     * stored "0" yields null and "host" yields "host".
     */
    @Override
    public String getModeratorPin() {
        if (TextUtils.isEmpty(mData.mModeratorPin) || TextUtils.equals(mData.mModeratorPin, "0")) {
            return null;
        }
        if (TextUtils.equals(mData.mModeratorPin, "host") || NumberUtils.isNumber(mData.mModeratorPin, true)) {
            return mData.mModeratorPin;
        } else if (NumberUtils.isNumber(mData.mModeratorPin, false)) {
            return NumberUtils.extractNumber(mData.mModeratorPin);
        } else {
            return null;
        }
    }

    /**
     * Returns false for every instance; no Data field feeds this value.
     */
    @Override
    public boolean isPresenter() {
        return false;
    }

    public int getAudioPolicy() {
        return mData.mAudioPolicy;
    }

    public int getAudioRoutePolicy() {
        return mData.mAudioRoutePolicy;
    }

    public int getMicrophonePolicy() {
        return mData.mMicrophonePolicy;
    }

    public int getCameraPolicy() {
        return mData.mCameraPolicy;
    }

    @Override
    public boolean isChatEnabled() {
        return mData.mIsChatEnabled;
    }

    @Override
    public boolean isWelcomePromptEnabled() {
        return mData.mIsWelcomePromptEnabled;
    }

    @Override
    public boolean isJoinWithAudioEnabled() {
        return mData.isJoinWithAudioEnabled;
    }

    public int getMeetingFlow() {
        return mData.mMeetingFlow;
    }

    public MeetingAttributes getAttributes() {
        return mData.mAttributes;
    }

    public MeetingSettings getSettings() {
        return mData.mSettings;
    }

    /**
     * The cast is unchecked, so asking for a type other than the object's real type fails with
     * ClassCastException at the caller's assignment, not inside this method.
     */
    public <T> T getEnvironmentData() {
        return (T) mData.mEnvironmentData;
    }

    public int getVirtualBackgroundType() {
        return mData.mVirtualBackgroundType;
    }

    public String getVirtualBackgroundFile() {
        return mData.mVirtualBackgroundFile;
    }

    public long getPhoneCallObjId() {
        return mData.mPhoneCallObjId;
    }

    @Override
    public boolean isTransferToDeviceRequired() {
        return mData.mIsTransferToDeviceRequired;
    }

    /**
     * Mutable holder shared by JniMeetingParams and Builder. Each owner keeps its own Data, and
     * values move between owners only through assign.
     */
    private static class Data {
        private String mAppName = null;
        private String mToken = null;
        /**
         * Unlike the other string fields, the tag starts as an empty string rather than null, so
         * an unset tag reads back as "".
         */
        private String mTag = "";
        private String mMeetingId = null;
        private String mPhoneNumber = null;
        private String mCallbackPhoneNumber = null;
        private String mVoIPBaseUrl = null;
        private String mRemoteGateway = null;
        private String mCallingName = null;
        private String mEmail = null;
        private String mModeratorPin = null;
        private int mAudioPolicy = AUDIO_POLICY_NONE;
        private int mAudioRoutePolicy = AUDIO_ROUTE_POLICY_DEFAULT;
        private int mMicrophonePolicy = MICROPHONE_POLICY_OFF;
        private int mCameraPolicy = CAMERA_POLICY_OFF;
        private boolean mIsChatEnabled = false;
        private boolean mIsWelcomePromptEnabled = false;
        private boolean isJoinWithAudioEnabled = false;
        private int mMeetingFlow = MEETING_FLOW_DEFAULT;
        private MeetingAttributes mAttributes = null;
        private MeetingSettings mSettings = null;
        private Object mEnvironmentData = null;
        private int mVirtualBackgroundType = 0;
        private String mVirtualBackgroundFile = null;
        private long mPhoneCallObjId = 0;
        private boolean mIsTransferToDeviceRequired = false;

        private Data() {
        }

        /**
         * Built entirely by assign, so any field that assign does not copy keeps its default in
         * copies.
         */
        private Data(final Data src) {
            assign(src);
        }

        /**
         * Copies each field by value; for object fields this copies the reference, leaving both
         * Data instances pointing at the same objects. A field added to Data must also be added
         * here, or duplicate, assign and Builder(src) silently reset it to its default.
         */
        public void assign(final Data src) {
            mAppName = src.mAppName;
            mToken = src.mToken;
            mTag = src.mTag;
            mMeetingId = src.mMeetingId;
            mPhoneNumber = src.mPhoneNumber;
            mCallbackPhoneNumber = src.mCallbackPhoneNumber;
            mVoIPBaseUrl = src.mVoIPBaseUrl;
            mRemoteGateway = src.mRemoteGateway;
            mCallingName = src.mCallingName;
            mEmail = src.mEmail;
            mModeratorPin = src.mModeratorPin;
            mAudioPolicy = src.mAudioPolicy;
            mAudioRoutePolicy = src.mAudioRoutePolicy;
            mMicrophonePolicy = src.mMicrophonePolicy;
            mCameraPolicy = src.mCameraPolicy;
            mIsChatEnabled = src.mIsChatEnabled;
            mIsWelcomePromptEnabled = src.mIsWelcomePromptEnabled;
            isJoinWithAudioEnabled = src.isJoinWithAudioEnabled;
            mMeetingFlow = src.mMeetingFlow;
            mAttributes = src.mAttributes;
            mSettings = src.mSettings;
            mEnvironmentData = src.mEnvironmentData;
            mVirtualBackgroundType = src.mVirtualBackgroundType;
            mVirtualBackgroundFile = src.mVirtualBackgroundFile;
            mPhoneCallObjId = src.mPhoneCallObjId;
            mIsTransferToDeviceRequired = src.mIsTransferToDeviceRequired;
        }
    }

    /**
     * Collects values in its own Data through chained setters, each of which returns this. build
     * can be called repeatedly, and each result receives an independent copy of the current
     * values.
     */
    public static class Builder {
        private final Data mData = new Data();

        public Builder() {
            // Passing null skips the assign in the other constructor, so the builder starts from
            // Data's defaults.
            this(null);
        }

        public Builder(final JniMeetingParams src) {
            // With a source, the builder starts from a copy of src's values, letting a caller
            // change a few fields of an existing instance and build a new one.
            if (src != null) {
                mData.assign(src.mData);
            }
        }

        public JniMeetingParams build() {
            return new JniMeetingParams(mData);
        }

        public Builder setAppName(final String value) {
            mData.mAppName = value;
            return this;
        }

        public Builder setToken(final String value) {
            mData.mToken = value;
            return this;
        }

        public Builder setTag(final String value) {
            mData.mTag = value;
            return this;
        }

        public Builder setMeetingId(final String value) {
            mData.mMeetingId = value;
            return this;
        }

        public Builder setPhoneNumber(final String value) {
            mData.mPhoneNumber = value;
            return this;
        }

        public Builder setCallbackPhoneNumber(final String value) {
            mData.mCallbackPhoneNumber = value;
            return this;
        }

        /**
         * Adds a trailing slash when missing, so "voip/api" is stored as "voip/api/" while
         * "voip/api/" is kept as is. A value that TextUtils.isEmpty reports as empty is stored
         * exactly as given.
         */
        public Builder setVoIPBaseUrl(final String value) {
            String url = value;
            if (!TextUtils.isEmpty(value)) {
                if (!value.endsWith("/")) {
                    url = value + "/";
                }
            }
            mData.mVoIPBaseUrl = url;
            return this;
        }

        public Builder setRemoteGateway(final String value) {
            mData.mRemoteGateway = value;
            return this;
        }

        public Builder setCallingName(final String value) {
            mData.mCallingName = value;
            return this;
        }

        public Builder setEmail(final String value) {
            mData.mEmail = value;
            return this;
        }

        public Builder setModeratorPin(final String value) {
            mData.mModeratorPin = value;
            return this;
        }

        public Builder setAudioPolicy(final int value) {
            mData.mAudioPolicy = value;
            return this;
        }

        public Builder setAudioRoutePolicy(final int value) {
            mData.mAudioRoutePolicy = value;
            return this;
        }

        public Builder setCameraPolicy(final int value) {
            mData.mCameraPolicy = value;
            return this;
        }

        public Builder setMicrophonePolicy(final int value) {
            mData.mMicrophonePolicy = value;
            return this;
        }

        public Builder setChatEnabled(final boolean value) {
            mData.mIsChatEnabled = value;
            return this;
        }

        public Builder setWelcomePromptEnabled(final boolean value) {
            mData.mIsWelcomePromptEnabled = value;
            return this;
        }

        public Builder setJoinWithAudioEnabled(boolean isJoinWithAudioEnabled) {
            mData.isJoinWithAudioEnabled = isJoinWithAudioEnabled;
            return this;
        }

        public Builder setMeetingFlow(final int value) {
            mData.mMeetingFlow = value;
            return this;
        }

        public Builder setAttributes(final MeetingAttributes value) {
            mData.mAttributes = value;
            return this;
        }

        public Builder setSettings(final MeetingSettings value) {
            mData.mSettings = value;
            return this;
        }

        /**
         * Accepts any object. getEnvironmentData later casts it to whatever type its caller asks
         * for, so producer and consumer must agree on the type.
         */
        public Builder setEnvironmentData(final Object value) {
            mData.mEnvironmentData = value;
            return this;
        }

        public Builder setVirtualBackgroundType(final int value) {
            mData.mVirtualBackgroundType = value;
            return this;
        }

        public Builder setVirtualBackgroundFile(final String value) {
            mData.mVirtualBackgroundFile = value;
            return this;
        }

        public Builder setPhoneCallObjId(final long value) {
            mData.mPhoneCallObjId = value;
            return this;
        }

        public Builder setTransferToDeviceRequired(final boolean value) {
            mData.mIsTransferToDeviceRequired = value;
            return this;
        }
    }
}
