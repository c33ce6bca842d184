/*
 * Callback that receives a player's frame updates as android.media.Image objects.
 */
package com.telvovia.commonlib.media.player;

import android.media.Image;

import androidx.annotation.NonNull;

public interface PlayerFrameListener {
    void onFrameUpdated(@NonNull Player player, @NonNull Image image);
}
