/*
 * Tracks statistics for one meeting: start and stop times from SystemClock.elapsedRealtime(), the
 * peak attendee count, and bitmasks of the media and audio types seen. The setters are
 * package-private, so only code in this package records data, while the public getters and the two
 * isMeaningful checks read it. duplicate() and assign() copy all five fields into a separate
 * snapshot. Start and stop are each recorded only once, so reset() must run before the object is
 * reused.
 */
package com.telvovia.meetingclient.jni;

import android.os.SystemClock;

public class JniMeetingStatistics {

    public static final int AUDIO_TYPE_VOIP = 1;
    public static final int AUDIO_TYPE_PSTN = 2;

    /**
     * Thresholds for the two isMeaningful checks. Durations are in milliseconds, e.g. 10 * 60 *
     * 1000 = 600000.
     */
    private static final long MEANINGFUL_MEETING_MIN_ATTENDEES_COUNT = 3;
    private static final long MEANINGFUL_MEETING_MIN_DURATION = 10 * 60 * 1000; // 10 min
    private static final long MEANINGFUL_CALL_MIN_DURATION = 5 * 60 * 1000; // 5 min

    private long mMeetingStartTime = 0;
    private long mMeetingStopTime = 0;
    private int mMaxAttendeesCount = 0;
    private int mMedia = 0;
    private int mAudioType = 0;

    public JniMeetingStatistics() {}

    public JniMeetingStatistics(JniMeetingStatistics other) {
        assign(other);
    }

    public JniMeetingStatistics duplicate() {
        return new JniMeetingStatistics(this);
    }

    public void assign(JniMeetingStatistics other) {
        this.mMeetingStartTime = other.mMeetingStartTime;
        this.mMeetingStopTime = other.mMeetingStopTime;
        this.mMaxAttendeesCount = other.mMaxAttendeesCount;
        this.mMedia = other.mMedia;
        this.mAudioType = other.mAudioType;
    }

    void reset() {
        this.mMeetingStartTime = 0;
        this.mMeetingStopTime = 0;
        this.mMaxAttendeesCount = 0;
        this.mMedia = 0;
        this.mAudioType = 0;
    }

    void setMeetingStartTime() {
        // A zero start means unset, so only the first call takes effect until reset() or resetting
        // through assign().
        if (mMeetingStartTime == 0) {
            mMeetingStartTime = SystemClock.elapsedRealtime();
        }
    }

    public long getMeetingStartTime() {
        return mMeetingStartTime;
    }

    void setMeetingStopTime() {
        if (mMeetingStopTime == 0) {
            mMeetingStopTime = SystemClock.elapsedRealtime();
        }
    }

    public long getMeetingStopTime() {
        return mMeetingStopTime;
    }

    public long getMeetingDuration() {
        // While stop is unset, the duration keeps growing with the clock; e.g. start 1000 and now
        // 601000 give 600000, exactly the meeting threshold.
        return mMeetingStopTime != 0 ? mMeetingStopTime - mMeetingStartTime : SystemClock.elapsedRealtime() - mMeetingStartTime;
    }

    void resetMaxAttendeesCount() {
        mMaxAttendeesCount = 0;
    }

    void setMaxAttendeesCount(int count) {
        mMaxAttendeesCount = count;
    }

    public int getMaxAttendeesCount() {
        return mMaxAttendeesCount;
    }

    void resetMedia() {
        this.mMedia = 0;
    }

    void addMedia(int media) {
        // Bits are OR-merged and never cleared here; only resetMedia() or reset() drops them.
        this.mMedia |= media;
    }

    public boolean hasAnyMedia() {
        return mMedia != 0;
    }

    public boolean hasMedia(int media) {
        return (mMedia & media) != 0;
    }

    public int getMedia() {
        return mMedia;
    }

    void resetAudioType() {
        this.mAudioType = 0;
    }

    void addAudioType(int audioType) {
        // Same bitmask scheme: adding AUDIO_TYPE_VOIP and then AUDIO_TYPE_PSTN leaves 3, and
        // hasAudioType(AUDIO_TYPE_PSTN) is then true.
        this.mAudioType |= audioType;
    }

    public boolean hasAnyAudioType() {
        return mAudioType != 0;
    }

    public boolean hasAudioType(int audioType) {
        return (mAudioType & audioType) != 0;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public boolean isMeaningfulMeeting() {
        // All three conditions must hold; e.g. 3 attendees with media for 9 minutes fails on
        // duration alone.
        return mMaxAttendeesCount >= MEANINGFUL_MEETING_MIN_ATTENDEES_COUNT &&
                mMedia != 0 &&
                getMeetingDuration() >= MEANINGFUL_MEETING_MIN_DURATION;
    }

    public boolean isMeaningfulCall() {
        // Unlike a meeting, a call ignores the attendee count and needs only some media and 5
        // minutes (300000 ms).
        return mMedia != 0 &&
                getMeetingDuration() >= MEANINGFUL_CALL_MIN_DURATION;
    }
}
