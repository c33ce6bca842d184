/*
 * Callbacks for state transitions, which get both new and previous snapshots, for metadata key
 * changes and for illegal-state errors.
 */
package com.telvovia.commonlib.media.player;

import androidx.annotation.NonNull;

public interface PlayerListener {
    void onStateChanged(@NonNull Player player, @NonNull PlayerState state, @NonNull PlayerState previousState);
    void onMetadataChanged(@NonNull Player player, @NonNull String key);
    void onIllegalStateError(@NonNull Player player);
}
