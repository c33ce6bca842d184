package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.player.model.PlaybackData

/**
 * Builds PlaybackData for a post from its own fields, including its live-recording and downloaded
 * flags.
 */
fun createPlaybackDataFromPost(post: Post): PlaybackData {
    return PlaybackData(
        post.id,
        post.playbackUrl(),
        post.author,
        post.title,
        post.picture,
        post.isLiveRecording,
        post.downloadInfo.isDownloaded
    )
}

/**
 * Builds PlaybackData for a radio, always passing true where a post passes isLiveRecording and
 * false where a post passes its downloaded flag.
 */
fun createPlaybackDataFromRadio(radio: Radio): PlaybackData {
    return PlaybackData(
        radio.id,
        radio.playbackUrl,
        radio.playerSubtitle,
        radio.playerTitle,
        radio.playerPicture,
        true,
        false
    )
}
