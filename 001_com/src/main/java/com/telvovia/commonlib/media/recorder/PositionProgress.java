package com.telvovia.commonlib.media.recorder;

/**
 * Holds a playback position with a type. TYPE_CONTINUOUS updates stamp System.nanoTime, while
 * TYPE_FIXED updates keep the previous stamp. The class does no locking itself, so
 * PlayAudioRecordingJob guards it with its own lock.
 */
public class PositionProgress {

    public static final int TYPE_FIXED = (0);
    public static final int TYPE_CONTINUOUS = (1);

    private int mType = TYPE_FIXED;
    private long mPosition = 0;
    private long mUpdateTime = 0;

    public PositionProgress() {
    }

    public PositionProgress(PositionProgress progress) {
        assign(progress);
    }

    public PositionProgress duplicate() {
        return new PositionProgress(this);
    }

    public void assign(PositionProgress progress) {
        // A null source resets to the defaults: fixed type, position 0 and time 0.
        if (progress != null) {
            mType = progress.mType;
            mPosition = progress.mPosition;
            mUpdateTime = progress.mUpdateTime;
        } else {
            mType = TYPE_FIXED;
            mPosition = 0;
            mUpdateTime = 0;
        }
    }

    public void update(int type, long position) {
        mType = type;
        // Negative positions are stored as 0.
        mPosition = Math.max(position, 0);
        if (mType == TYPE_CONTINUOUS) {
            mUpdateTime = System.nanoTime();
        }
    }

    public int getType() {
        return mType;
    }

    public long getPosition() {
        return mPosition;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }
}
