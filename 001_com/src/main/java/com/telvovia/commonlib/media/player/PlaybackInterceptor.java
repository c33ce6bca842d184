package com.telvovia.commonlib.media.player;

import androidx.annotation.NonNull;

/**
 * Asked before playback starts, to let another component delay it.
 */
public interface PlaybackInterceptor {
    /**
     * @return Returns true if a player should pause and defer playback before it is actually
     * resumed or false to play immediately.Note that to enforce pausing the [player] method
     * [Player.interrupt] can be used.
     */
    boolean onPlaybackIntercepted(@NonNull Player player);
}
