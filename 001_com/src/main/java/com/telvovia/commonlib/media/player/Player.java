/*
 * Contract shared by the players that Players tracks: identity, a state snapshot, listener and
 * interceptor registration, and playback commands.
 */
package com.telvovia.commonlib.media.player;

import androidx.annotation.NonNull;

public interface Player {
    long getUuid();

    @NonNull
    PlayerState getState();

    void addListener(PlayerListener listener);
    void removeListener(PlayerListener listener);

    void addFrameListener(PlayerFrameListener listener);
    void removeFrameListener(PlayerFrameListener listener);

    void addPlaybackInterceptor(PlaybackInterceptor interceptor);
    void removePlaybackInterceptor(PlaybackInterceptor interceptor);

    boolean isInActiveState();
    boolean isInteractive();
    boolean isStream();

    void pause();
    void resume();
    void seekTo(int position, boolean resumeOnComplete);
    void interrupt();
    void setVolume(float volume);
    /**
     * reason is a state flag such as STATE_FLAG_ERROR or STATE_FLAG_INTERRUPTED.
     */
    void destroy(int reason);

    <T> T getMetadata(String key);
}
