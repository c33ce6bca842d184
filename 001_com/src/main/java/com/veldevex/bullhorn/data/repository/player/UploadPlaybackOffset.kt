/*
 * Uploads a playback offset for the receiver's post and returns the data source's reply mapped
 * back to the domain model.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.net.player.mapper.toDto
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset

internal suspend fun Player.uploadPlaybackOffset(
    playbackOffset: PlaybackOffset
): PlaybackOffset {
    // The post is chosen by the receiver's postId, and the offset goes out through toDto.
    return playerNetDataSource.uploadPostPlaybackOffset(
        id = postId,
        dto = playbackOffset.toDto()
    ).toDomain()
}
