/*
 * Interface over a player's state: one main state from the STATE_ values plus a bitmask of
 * STATE_FLAG_ values, with position, duration and video size.
 */
package com.telvovia.commonlib.media.player;

import androidx.annotation.NonNull;

public interface PlayerState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DESTROYED = 4;

    /**
     * Each flag is a distinct bit, so flags combine by OR and clear by AND NOT. For example,
     * SEEKABLE|SEEKING is 0x05 and 0x05 & ~SEEKING is 0x01.
     */
    public static final int STATE_FLAG_SEEKABLE = 0x01;
    public static final int STATE_FLAG_BUFFERING = 0x02;
    public static final int STATE_FLAG_SEEKING = 0x04;
    public static final int STATE_FLAG_COMPLETE = 0x08;
    public static final int STATE_FLAG_INTERRUPTED = 0x10;
    public static final int STATE_FLAG_ERROR = 0x20;

    @NonNull
    PlayerState duplicate();

    int getState();
    int getStateFlags();

    int getPosition();
    int getDuration();
    int getVideoWidth();
    int getVideoHeight();

    boolean isVideoAvailable();
    boolean isSmartSpeedEnabled();
}
