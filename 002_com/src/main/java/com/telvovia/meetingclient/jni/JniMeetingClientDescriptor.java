/*
 * Holds eight long values, the meeting client's and one for each controller (attendee, chat,
 * screen sharing, session, voice, broadcast, video), set once in the constructor and only read
 * afterwards through getters.
 */
package com.telvovia.meetingclient.jni;

public class JniMeetingClientDescriptor {
    /**
     * All fields are final and have no setters, so a descriptor's values never change after
     * construction.
     */
    private final long mMeetingClientPtr;
    private final long mAttendeeControllerPtr;
    private final long mChatControllerPtr;
    private final long mScreenSharingControllerPtr;
    private final long mSessionControllerPtr;
    private final long mVoiceControllerPtr;
    private final long mBroadcastControllerPtr;
    private final long mVideoControllerPtr;

    /**
     * Arguments come in the same order as the fields and are all long, so swapping two of them
     * still compiles; callers must pass them in exactly this order.
     */
    public JniMeetingClientDescriptor(
            final long meetingClientPtr,
            final long attendeeControllerPtr,
            final long chatControllerPtr,
            final long screenSharingControllerPtr,
            final long sessionControllerPtr,
            final long voiceControllerPtr,
            final long broadcastControllerPtr,
            final long videoControllerPtr) {
        mMeetingClientPtr = meetingClientPtr;
        mAttendeeControllerPtr = attendeeControllerPtr;
        mChatControllerPtr = chatControllerPtr;
        mScreenSharingControllerPtr = screenSharingControllerPtr;
        mSessionControllerPtr = sessionControllerPtr;
        mVoiceControllerPtr = voiceControllerPtr;
        mBroadcastControllerPtr = broadcastControllerPtr;
        mVideoControllerPtr = videoControllerPtr;
    }

    public long getMeetingClientPtr() {
        return mMeetingClientPtr;
    }

    public long getAttendeeControllerPtr() {
        return mAttendeeControllerPtr;
    }

    public long getChatControllerPtr() {
        return mChatControllerPtr;
    }

    public long getScreenSharingControllerPtr() {
        return mScreenSharingControllerPtr;
    }

    public long getSessionControllerPtr() {
        return mSessionControllerPtr;
    }

    public long getVoiceControllerPtr() {
        return mVoiceControllerPtr;
    }

    public long getBroadcastControllerPtr() {
        return mBroadcastControllerPtr;
    }

    public long getVideoControllerPtr() {
        return mVideoControllerPtr;
    }
}
