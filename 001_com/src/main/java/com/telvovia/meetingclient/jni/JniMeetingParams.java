/*
 * Carries the parameters used to join a meeting: identity strings, the audio, microphone and
 * camera policies, feature flags, timeouts, and the attached attributes, settings and environment
 * data. Values are written only through the nested Builder, which fills its own private Data
 * holder. build() copies that holder into a new instance, so later builder calls don't reach
 * objects that are already built. Getters read the instance's own Data, and two of them derive
 * values: the normalized moderator PIN and the audio-join flag. The copy constructor, duplicate()
 * and assign() copy every Data field from another instance and share its attribute, settings and
 * environment objects by reference.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.NumberUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.MeetingSettings;

public class JniMeetingParams implements JniMeetingParamsJniFacade {
    /**
     * Codes stored in Data.mAudioPolicy; only AUDIO_POLICY_INTERNET makes isJoinWithAudioEnabled()
     * return true.
     */
    public static int     AUDIO_POLICY_NONE      = 0;
    public static int     AUDIO_POLICY_INTERNET  = 1;
    public static int     AUDIO_POLICY_TELEPHONY = 2;

    public static int     MICROPHONE_POLICY_OFF  = 0;
    public static int     MICROPHONE_POLICY_ON   = 1;

    public static int     CAMERA_POLICY_OFF      = 0;
    public static int     CAMERA_POLICY_ON       = 1;

    /**
     * Codes for Data.mMeetingFlow, set through Builder.setMeetinFlow; each Data starts at
     * MEETING_FLOW_DEFAULT.
     */
    public static int     MEETING_FLOW_DEFAULT   = 0;
    public static int     MEETING_FLOW_BULLHORN  = 1;

    /**
     * Copies every field of the source's Data into a fresh Data, so a later assign() on either
     * object leaves the other untouched; a null source throws NullPointerException.
     */
    public JniMeetingParams(JniMeetingParams source) {
        mData = new Data(source.mData);
    }

    /**
     * Same as the copy constructor, so the copy still shares the MeetingAttributes,
     * MeetingSettings and environment objects with this one.
     */
    public JniMeetingParams duplicate() {
        return new JniMeetingParams(this);
    }

    /**
     * Overwrites every field of this instance in place with the source's values, so any code
     * holding this object sees the change at once.
     */
    public void assign(JniMeetingParams source) {
        mData.assign(source.mData);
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
     * Normalizes the stored PIN. Null, empty or "0" gives null. "host" and any string that
     * NumberUtils.isNumber accepts with true come back unchanged. A string it accepts only with
     * false is reduced by NumberUtils.extractNumber, and anything else gives null.
     */
    @Override
    public String getModeratorPin() {
        if (TextUtils.isEmpty(mData.mModeratorPin) || TextUtils.equals(mData.mModeratorPin, "0")) {
            return null;
        }

        if (TextUtils.equals(mData.mModeratorPin, "host")
                || NumberUtils.isNumber(mData.mModeratorPin, true)) {
            return mData.mModeratorPin;
        }

        if (NumberUtils.isNumber(mData.mModeratorPin, false)) {
            return NumberUtils.extractNumber(mData.mModeratorPin);
        }

        return null;
    }

    /**
     * Always false; no field in Data feeds it.
     */
    @Override
    public boolean isPresenter() {
        return false;
    }

    /**
     * True only for AUDIO_POLICY_INTERNET; AUDIO_POLICY_TELEPHONY and AUDIO_POLICY_NONE both give
     * false.
     */
    @Override
    public boolean isJoinWithAudioEnabled() {
        return (mData.mAudioPolicy == AUDIO_POLICY_INTERNET);
    }

    public int getAudioPolicy() {
        return mData.mAudioPolicy;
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
    public boolean isPhoneModeEnabled() {
        return mData.mIsPhoneModeEnabled;
    }

    public int getLeaveMeetingDelay() {
        return mData.mLeaveMeetingDelay;
    }

    public int getWaitParticipantsInitialTimeout() {
        return mData.mWaitParticipantsInitialTimeout;
    }

    public int getWaitParticipantsFollowingTimeout() {
        return mData.mWaitParticipantsFollowingTimeout;
    }

    @Override
    public int getRingingTimeout() {
        return mData.mRingingTimeout;
    }

    @Override
    public int getBusyTimeout() {
        return mData.mBusyTimeout;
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
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getEnvironmentData() {
        return (T) mData.mEnvironmentData;
    }

    public int getVirtualBackgroundType() {
        return mData.mVirtualBackgroundType;
    }

    public String getVirtualBackgroundFile() {
        return mData.mVirtualBackgroundFile;
    }

    /**
     * Collects values in its own Data. Setters return this for chaining and may be called in any
     * order, and the builder stays usable after build().
     */
    public static class Builder {
        private final Data mData = new Data();

        public Builder() {
            this(null);
        }

        /**
         * Starts from a copy of an existing instance's values; a null source keeps the Data
         * defaults.
         */
        public Builder(JniMeetingParams sourceParams) {
            if (sourceParams != null) {
                mData.assign(sourceParams.mData);
            }
        }

        /**
         * The private constructor copies mData, so each build() gives an instance that is
         * independent of the builder's later changes.
         */
        public JniMeetingParams build() {
            return new JniMeetingParams(mData);
        }

        public Builder setAppName(String appName) {
            mData.mAppName = appName;
            return this;
        }

        public Builder setToken(String token) {
            mData.mToken = token;
            return this;
        }

        public Builder setMeetingId(String meetingId) {
            mData.mMeetingId = meetingId;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            mData.mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder setCallbackPhoneNumber(String callbackPhoneNumber) {
            mData.mCallbackPhoneNumber = callbackPhoneNumber;
            return this;
        }

        /**
         * Appends a trailing slash when one is missing: "base" is stored as "base/", while "base/"
         * is kept as it is. Null or empty is stored unchanged.
         */
        public Builder setVoIPBaseUrl(String voipBaseUrl) {
            if (!TextUtils.isEmpty(voipBaseUrl) && !voipBaseUrl.endsWith("/")) {
                voipBaseUrl = voipBaseUrl + "/";
            }
            mData.mVoIPBaseUrl = voipBaseUrl;
            return this;
        }

        public Builder setRemoteGateway(String remoteGateway) {
            mData.mRemoteGateway = remoteGateway;
            return this;
        }

        public Builder setCallingName(String callingName) {
            mData.mCallingName = callingName;
            return this;
        }

        public Builder setEmail(String email) {
            mData.mEmail = email;
            return this;
        }

        public Builder setModeratorPin(String moderatorPin) {
            mData.mModeratorPin = moderatorPin;
            return this;
        }

        public Builder setAudioPolicy(int audioPolicy) {
            mData.mAudioPolicy = audioPolicy;
            return this;
        }

        public Builder setCameraPolicy(int cameraPolicy) {
            mData.mCameraPolicy = cameraPolicy;
            return this;
        }

        public Builder setMicrophonePolicy(int microphonePolicy) {
            mData.mMicrophonePolicy = microphonePolicy;
            return this;
        }

        public Builder setChatEnabled(boolean isChatEnabled) {
            mData.mIsChatEnabled = isChatEnabled;
            return this;
        }

        public Builder setWelcomePromptEnabled(boolean isWelcomePromptEnabled) {
            mData.mIsWelcomePromptEnabled = isWelcomePromptEnabled;
            return this;
        }

        public Builder setPhoneModeEnabled(boolean isPhoneModeEnabled) {
            mData.mIsPhoneModeEnabled = isPhoneModeEnabled;
            return this;
        }

        public Builder setLeaveMeetingDelay(int leaveMeetingDelay) {
            mData.mLeaveMeetingDelay = leaveMeetingDelay;
            return this;
        }

        public Builder setWaitParticipantsInitialTimeout(int waitParticipantsTimeout) {
            mData.mWaitParticipantsInitialTimeout = waitParticipantsTimeout;
            return this;
        }

        public Builder setWaitParticipantsFollowingTimeout(int waitParticipantsTimeout) {
            mData.mWaitParticipantsFollowingTimeout = waitParticipantsTimeout;
            return this;
        }

        public Builder setRingingTimeout(int ringingTimeout) {
            mData.mRingingTimeout = ringingTimeout;
            return this;
        }

        public Builder setBusyTimeout(int busyTimeout) {
            mData.mBusyTimeout = busyTimeout;
            return this;
        }

        /**
         * Stores into mMeetingFlow. The MEETING_FLOW_ codes are the known values, but any int is
         * kept as given.
         */
        public Builder setMeetinFlow(int meetingFlow) {
            mData.mMeetingFlow = meetingFlow;
            return this;
        }

        public Builder setAttributes(MeetingAttributes attributes) {
            mData.mAttributes = attributes;
            return this;
        }

        public Builder setSettings(MeetingSettings settings) {
            mData.mSettings = settings;
            return this;
        }

        /**
         * Any object may be stored; getEnvironmentData() hands it back cast to whatever type the
         * caller assigns it to.
         */
        public Builder setEnvironmentData(Object environmentData) {
            mData.mEnvironmentData = environmentData;
            return this;
        }

        public Builder setVirtualBackgroundType(int virtualBackgroundType) {
            mData.mVirtualBackgroundType = virtualBackgroundType;
            return this;
        }

        public Builder setVirtualBackgroundFile(String virtualBackgroundFile) {
            mData.mVirtualBackgroundFile = virtualBackgroundFile;
            return this;
        }
    }

    /**
     * Plain value holder. The builder and each built instance own separate Data objects, and
     * values move between them only through assign().
     */
    private static class Data {
        /**
         * Defaults for mLeaveMeetingDelay, mRingingTimeout and mBusyTimeout are 1500, 45000 and
         * 3000; the two wait-participants timeouts start at 0.
         */
        public static final int  DEFAULT_LEAVE_MEETING_DELAY  = 1500;
        public static final int  DEFAULT_RINGING_TIMEOUT      = 45000;
        public static final int  DEFAULT_BUSY_TIMEOUT         = 3 * 1000;

        private String mAppName                               = null;
        private String mToken                                 = null;
        private String mMeetingId                             = null;
        private String mPhoneNumber                           = null;
        private String mCallbackPhoneNumber                   = null;
        private String mVoIPBaseUrl                           = null;
        private String mRemoteGateway                         = null;
        private String mCallingName                           = null;
        private String mEmail                                 = null;
        private String mModeratorPin                          = null;
        /**
         * Media policies start at the NONE and OFF codes, and every boolean flag starts false.
         */
        private int    mAudioPolicy                           = AUDIO_POLICY_NONE;
        private int    mMicrophonePolicy                      = MICROPHONE_POLICY_OFF;
        private int    mCameraPolicy                          = CAMERA_POLICY_OFF;
        private boolean mIsChatEnabled                        = false;
        private boolean mIsWelcomePromptEnabled               = false;
        private boolean mIsPhoneModeEnabled                   = false;
        private int    mLeaveMeetingDelay                     = DEFAULT_LEAVE_MEETING_DELAY;
        private int    mWaitParticipantsInitialTimeout        = 0;
        private int    mWaitParticipantsFollowingTimeout      = 0;
        private int    mRingingTimeout                        = DEFAULT_RINGING_TIMEOUT;
        private int    mBusyTimeout                           = DEFAULT_BUSY_TIMEOUT;
        private int    mMeetingFlow                           = MEETING_FLOW_DEFAULT;
        private MeetingAttributes mAttributes                 = null;
        private MeetingSettings mSettings                     = null;
        private Object mEnvironmentData                       = null;
        private int    mVirtualBackgroundType                 = 0;
        private String mVirtualBackgroundFile                 = null;


        private Data() {
        }

        /**
         * Used by both copy paths; copies field by field through assign().
         */
        private Data(Data source) {
            assign(source);
        }

        /**
         * Copies all 27 fields. Strings and primitives then stand on their own, while mAttributes,
         * mSettings and mEnvironmentData refer to the same objects as the source's. A field added
         * to Data must also be added here, or copies and builds will silently drop it.
         */
        public void assign(Data source) {
            mAppName = source.mAppName;
            mToken = source.mToken;
            mMeetingId = source.mMeetingId;
            mPhoneNumber = source.mPhoneNumber;
            mCallbackPhoneNumber = source.mCallbackPhoneNumber;
            mVoIPBaseUrl = source.mVoIPBaseUrl;
            mRemoteGateway = source.mRemoteGateway;
            mCallingName = source.mCallingName;
            mEmail = source.mEmail;
            mModeratorPin = source.mModeratorPin;
            mAudioPolicy = source.mAudioPolicy;
            mMicrophonePolicy = source.mMicrophonePolicy;
            mCameraPolicy = source.mCameraPolicy;
            mIsChatEnabled = source.mIsChatEnabled;
            mIsWelcomePromptEnabled = source.mIsWelcomePromptEnabled;
            mIsPhoneModeEnabled = source.mIsPhoneModeEnabled;
            mLeaveMeetingDelay = source.mLeaveMeetingDelay;
            mWaitParticipantsInitialTimeout = source.mWaitParticipantsInitialTimeout;
            mWaitParticipantsFollowingTimeout = source.mWaitParticipantsFollowingTimeout;
            mRingingTimeout = source.mRingingTimeout;
            mBusyTimeout = source.mBusyTimeout;
            mMeetingFlow = source.mMeetingFlow;
            mAttributes = source.mAttributes;
            mSettings = source.mSettings;
            mEnvironmentData = source.mEnvironmentData;
            mVirtualBackgroundType = source.mVirtualBackgroundType;
            mVirtualBackgroundFile = source.mVirtualBackgroundFile;
        }
    }
    /**
     * Never replaced after construction; assign() changes its contents instead.
     */
    private final Data mData;

    /**
     * Reached only from Builder.build(); copies the builder's Data so that the builder keeps its
     * own.
     */
    private JniMeetingParams(Data data) {
        mData = new Data(data);
    }
}
