package com.telvovia.meetingclient.jni;

import android.os.SystemClock;

/**
 * Holds meeting's statistics
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class JniMeetingStatistics {

    /** Attendee joined meeting with VoIP audio. */
    public static final int AUDIO_TYPE_VOIP = (1 << 0);

    /** Attendee joined meeting with PSTN audio. */
    public static final int AUDIO_TYPE_PSTN = (1 << 1);

    // The attendee maximum must reach at least 2 for isMeaningfulMeeting to return true.
    private static final long MEANINGFUL_MEETING_MIN_ATTENDEES_COUNT = 2;
    // 5 * 60 * 1000 = 300000 ms; a duration of 299999 ms fails the check and 300000 passes.
    private static final long MEANINGFUL_MEETING_MIN_DURATION = 5 * 60 * 1000; // 5 minutes

    private long mMeetingStartTime = 0;
    private long mMeetingStopTime = 0;
    private int mMaxAttendeesCount = 0;
    private int mMedia = 0;
    private int mAudioType = 0;

    /** Constructor */
    public JniMeetingStatistics() {
    }

    /** Constructor */
    public JniMeetingStatistics(final JniMeetingStatistics src) {
        assign(src);
    }

    /** Creates a duplicate of this object */
    public JniMeetingStatistics duplicate() {
        return new JniMeetingStatistics(this);
    }

    /** Assigns data from given object */
    public void assign(final JniMeetingStatistics src) {
        mMeetingStartTime = src.mMeetingStartTime;
        mMeetingStopTime = src.mMeetingStopTime;
        mMaxAttendeesCount = src.mMaxAttendeesCount;
        mMedia = src.mMedia;
        mAudioType = src.mAudioType;
    }

    void reset() {
        mMeetingStartTime = 0;
        mMeetingStopTime = 0;
        mMaxAttendeesCount = 0;
        mMedia = 0;
        mAudioType = 0;
    }

    /* Meeting start/stop */

    void setMeetingStartTime() {
        // Zero marks "not started", so only the first call records a time and later calls keep the
        // original start.
        if (mMeetingStartTime == 0) {
            mMeetingStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * @return Meeting start time in milliseconds since boot, including sleep.
     */
    public long getMeetingStartTime() {
        return mMeetingStartTime;
    }

    void setMeetingStopTime() {
        // Only the first stop is recorded; a second call does not extend the meeting.
        if (mMeetingStopTime == 0) {
            mMeetingStopTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * @return Meeting stop time in milliseconds since boot, including sleep.
     */
    public long getMeetingStopTime() {
        return mMeetingStopTime;
    }

    /**
     * @return Meeting duration in milliseconds.
     */
    public long getMeetingDuration() {
        // While no stop time is set the duration keeps growing with the clock, e.g. start 1000 and
        // now 61000 gives 60000 ms. With no start time either, this returns time since boot.
        return mMeetingStopTime != 0
                ? mMeetingStopTime - mMeetingStartTime
                : SystemClock.elapsedRealtime() - mMeetingStartTime;
    }

    /* Max attendee count */

    void resetMaxAttendeesCount() {
        mMaxAttendeesCount = 0;
    }

    void setMaxAttendeesCount(final int value) {
        mMaxAttendeesCount = value;
    }

    public int getMaxAttendeesCount() {
        return mMaxAttendeesCount;
    }

    /* Media */

    void resetMedia() {
        mMedia = 0;
    }

    void addMedia(final int media) {
        // Media values are OR-ed in, so once a bit is set it stays until resetMedia or reset.
        mMedia |= media;
    }

    public boolean hasAnyMedia() {
        return (mMedia != 0);
    }

    public boolean hasMedia(final int media) {
        return (mMedia & media) != 0;
    }

    public int getMedia() {
        return mMedia;
    }

    /* Audio type */

    void resetAudioType() {
        mAudioType = 0;
    }

    void addAudioType(final int audioType) {
        // Audio types accumulate as bits, so an attendee that used both VoIP and PSTN reports
        // AUDIO_TYPE_VOIP | AUDIO_TYPE_PSTN = 3.
        mAudioType |= audioType;
    }

    public boolean hasAnyAudioType() {
        return (mAudioType != 0);
    }

    public boolean hasAudioType(final int audioType) {
        return (mAudioType & audioType) != 0;
    }

    public int getAudioType() {
        return mAudioType;
    }

    /* Calculations */

    /**
     * Returns true if the meeting had enough attendees, any media and lasted long enough, false otherwise.
     */
    public boolean isMeaningfulMeeting() {
        // Duration is read live, so a meeting still running can become meaningful later without
        // any other field changing.
        return ((mMaxAttendeesCount >= MEANINGFUL_MEETING_MIN_ATTENDEES_COUNT) &&
                (mMedia != 0) &&
                (getMeetingDuration() >= MEANINGFUL_MEETING_MIN_DURATION));
    }

}
