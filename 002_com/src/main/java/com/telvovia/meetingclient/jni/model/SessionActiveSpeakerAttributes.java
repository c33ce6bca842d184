/*
 * Tracks how recently one session's speaker was heard. update stores the latest level and stamps
 * the current time whenever that level is positive. getState then sorts the gap since that stamp
 * into active (under 1 second), recent (under 30 seconds) or inactive. mFirstActiveTime is
 * restarted only when a positive level arrives after the speaker had gone inactive, so it marks
 * the start of the current speaking run. The copy constructor, assign and the Parcelable methods
 * all carry the same four fields.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionActiveSpeakerAttributes implements Parcelable {

    public long mSessionId = 0;
    public int mLevel = 0;
    public long mFirstActiveTime = 0;   // the timestamp in milliseconds when the speaker became active
    /**
     * Wall-clock time of the most recent positive level; 0 until one arrives, so against the
     * current clock the gap is far beyond 30 seconds and the state reads as inactive.
     */
    public long mLastActiveTime = 0;

    private static final long ACTIVE_SPEAKER_DELAYED_TIMEOUT = 1000;            // 1 second
    private static final long ACTIVE_SPEAKER_ACTIVE_TIMEOUT = 30 * 1000;        // 30 seconds

    public static final int STATE_ACTIVE = 0;       // active at the moment
    public static final int STATE_RECENT = 1;       // inactive a few seconds ago
    public static final int STATE_INACTIVE = 2;

    public SessionActiveSpeakerAttributes(long sessionId) {
        mSessionId = sessionId;
    }

    public SessionActiveSpeakerAttributes(SessionActiveSpeakerAttributes activeSpeakerStatusData) {
        assign(activeSpeakerStatusData);
    }

    public void assign(SessionActiveSpeakerAttributes activeSpeakerStatusData) {
        mSessionId = activeSpeakerStatusData.mSessionId;
        mLevel = activeSpeakerStatusData.mLevel;
        mFirstActiveTime = activeSpeakerStatusData.mFirstActiveTime;
        mLastActiveTime = activeSpeakerStatusData.mLastActiveTime;
    }

    public void update(int level) {
        final long time = System.currentTimeMillis();
        // The state is taken before mLastActiveTime is overwritten, so it reflects the previous
        // gap; for example, last active at 10000 and now 45000 gives 35000 >= 30000, which is
        // inactive, so mFirstActiveTime restarts at 45000.
        final int state = getState(time);
        mLevel = level;
        // A level of zero or below only records the level and leaves both timestamps alone, so the
        // state decays from active to recent to inactive as time passes.
        if (mLevel > 0) {
            if (state == STATE_INACTIVE) {
                mFirstActiveTime = time;
            }
            mLastActiveTime = time;
        }
    }

    public void reset() {
        mLevel = 0;
        mFirstActiveTime = 0;
        mLastActiveTime = 0;
    }

    public int getState(final long time) {
        final long activeDelay = (time - mLastActiveTime);
        // A negative gap, such as a stamp ahead of the given time, counts as inactive; a gap of
        // 500 gives active, 5000 gives recent, and 30000 gives inactive.
        if (activeDelay < 0 || activeDelay >= ACTIVE_SPEAKER_ACTIVE_TIMEOUT) {
            return STATE_INACTIVE;
        }
        if (activeDelay < ACTIVE_SPEAKER_DELAYED_TIMEOUT) {
            return STATE_ACTIVE;
        }
        return STATE_RECENT;
    }

    public int peekState() {
        return getState(System.currentTimeMillis());
    }

    /////////////////////////////////////////////////
    // *** Implementation of the Parcelable interface ***
    /////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Fields are written in the same order the parcel constructor reads them, so the two must
        // change together.
        parcel.writeLong(mSessionId);
        parcel.writeInt(mLevel);
        parcel.writeLong(mFirstActiveTime);
        parcel.writeLong(mLastActiveTime);
    }

    public SessionActiveSpeakerAttributes(Parcel parcel, ClassLoader classLoader) {
        mSessionId = parcel.readLong();
        mLevel = parcel.readInt();
        mFirstActiveTime = parcel.readLong();
        mLastActiveTime = parcel.readLong();
    }

    public static final ClassLoaderCreator<SessionActiveSpeakerAttributes> CREATOR = new ClassLoaderCreator<SessionActiveSpeakerAttributes>() {
        @Override
        public SessionActiveSpeakerAttributes createFromParcel(Parcel parcel) {
            // Without a caller-supplied loader, the class loader of the anonymous creator class is
            // used.
            final ClassLoader loader = CREATOR.getClass().getClassLoader();
            return createFromParcel(parcel, loader);
        }

        @Override
        public SessionActiveSpeakerAttributes createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new SessionActiveSpeakerAttributes(parcel, classLoader);
        }

        @Override
        public SessionActiveSpeakerAttributes[] newArray(int i) {
            return new SessionActiveSpeakerAttributes[i];
        }
    };
}
