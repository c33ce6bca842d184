/*
 * Tracks when a session's audio level was last above zero and turns that into one of three states:
 * active, recent or inactive. update records levels against SystemClock.elapsedRealtime, and
 * getState measures the gap from the last active time to a given time. Callers should pass times
 * from that same clock.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class SessionActiveSpeakerAttributes implements Parcelable {
    /**
     * Both timeouts are in milliseconds, the unit of SystemClock.elapsedRealtime.
     */
    private static final long ACTIVE_SPEAKER_DELAYED_TIMEOUT = 1000L;
    private static final long ACTIVE_SPEAKER_ACTIVE_TIMEOUT = 30000L;

    public static final int STATE_ACTIVE = 0;
    public static final int STATE_RECENT = 1;
    public static final int STATE_INACTIVE = 2;

    public long mSessionId = 0;
    public int mLevel = 0;
    public long mFirstActiveTime = 0L;
    public long mLastActiveTime = 0L;

    // Constructor

    public SessionActiveSpeakerAttributes(final long sessionId) {
        mSessionId = sessionId;
    }

    public SessionActiveSpeakerAttributes(final Parcel parcel, final ClassLoader loader) {
        mSessionId = parcel.readLong();
        mLevel = parcel.readInt();
        mFirstActiveTime = parcel.readLong();
        mLastActiveTime = parcel.readLong();
    }

    public SessionActiveSpeakerAttributes(final SessionActiveSpeakerAttributes other) {
        assign(other);
    }

    public void assign(final SessionActiveSpeakerAttributes other) {
        mSessionId = other.mSessionId;
        mLevel = other.mLevel;
        mFirstActiveTime = other.mFirstActiveTime;
        mLastActiveTime = other.mLastActiveTime;
    }

    /**
     * The old state is read before any field changes, so it reflects the time before this sample.
     * A level above zero refreshes the last active time and, if the speaker was inactive, starts a
     * new active stretch now. A level of zero or less stores the level but keeps the times, so the
     * state decays as time passes.
     */
    public void update(final int audioLevel) {
        final long currentTime = SystemClock.elapsedRealtime();
        final int oldState = getState(currentTime);

        mLevel = audioLevel;
        if (mLevel > 0) {
            if (oldState == STATE_INACTIVE) {
                mFirstActiveTime = currentTime;
            }
            mLastActiveTime = currentTime;
        }
    }

    /**
     * Keeps the session id and clears only the level and the times.
     */
    public void reset() {
        mLevel = 0;
        mFirstActiveTime = 0L;
        mLastActiveTime = 0L;
    }

    public int getState(final long currentTime) {
        final long delayTime = currentTime - mLastActiveTime;
        // With a last active time of 5000: at 5500 the gap of 500 is active, at 7000 the gap of
        // 2000 is recent, and at 40000 the gap of 35000 is inactive. A negative gap, which means a
        // time before the last activity, also counts as inactive.
        if ((delayTime < 0) || (delayTime >= ACTIVE_SPEAKER_ACTIVE_TIMEOUT)) {
            return STATE_INACTIVE;
        } else if (delayTime < ACTIVE_SPEAKER_DELAYED_TIMEOUT) {
            return STATE_ACTIVE;
        }
        return STATE_RECENT;
    }

    public int peekState() {
        return getState(SystemClock.elapsedRealtime());
    }

    public static final ClassLoaderCreator<SessionActiveSpeakerAttributes> CREATOR = new ClassLoaderCreator<SessionActiveSpeakerAttributes>() {
        @Override
        public SessionActiveSpeakerAttributes createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new SessionActiveSpeakerAttributes(parcel, classLoader);
        }

        @Override
        public SessionActiveSpeakerAttributes createFromParcel(Parcel parcel) {
            return createFromParcel(parcel, getClass().getClassLoader());
        }

        @Override
        public SessionActiveSpeakerAttributes[] newArray(int size) {
            return new SessionActiveSpeakerAttributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        parcel.writeLong(mSessionId);
        parcel.writeInt(mLevel);
        parcel.writeLong(mFirstActiveTime);
        parcel.writeLong(mLastActiveTime);
    }
}
