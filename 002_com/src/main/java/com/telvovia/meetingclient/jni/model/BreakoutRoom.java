package com.telvovia.meetingclient.jni.model;

/**
 * One breakout room of a conference: its number, the timer bound to it (0 for none) with the
 * wall-clock second at which that timer runs out, and a name the user gave it.
 */
public class BreakoutRoom {

    private final int mRoomNumber;
    private int mTimerId;
    private long mTimeoutAt;
    private String mCustomName;

    public BreakoutRoom(final int roomNumber, final int timerId, final long timeoutAt, final String customName) {
        mRoomNumber = roomNumber;
        mTimerId = timerId;
        mTimeoutAt = timeoutAt;
        mCustomName = customName;
    }

    public int getRoomNumber() {
        return mRoomNumber;
    }

    public int getTimerId() {
        return mTimerId;
    }

    public void setTimerId(final int timerId) {
        mTimerId = timerId;
    }

    public long getTimeoutAt() {
        return mTimeoutAt;
    }

    public void setTimeoutAt(final long timeoutAt) {
        mTimeoutAt = timeoutAt;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(final String customName) {
        mCustomName = customName;
    }
}
