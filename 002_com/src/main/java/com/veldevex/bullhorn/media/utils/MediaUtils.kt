/*
 * Builds Media3 media items that carry the app's request data, and creates the ids used to find
 * those items later. Each item stores MediaPlayerRequestData, serialized under EXTRA_REQUEST_DATA
 * in its request metadata, where the extension getters read it back. A request-only item has no
 * URI or tag. Post and radio items add display metadata, the stream URI and a tag that holds the
 * source object and the media id. Every new media id gets a fresh playlist id.
 */
package com.veldevex.bullhorn.media.utils

import android.net.Uri
import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.media.model.MediaPlayerPostTag
import com.veldevex.bullhorn.media.model.MediaPlayerRadioTag
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPlaylistId
import com.veldevex.bullhorn.utils.Uuid

/**
 * The writers here and the requestData getter share this key, so changing it makes extras on items
 * already built unreadable.
 */
const val EXTRA_REQUEST_DATA = "_EXTRA_REQUEST_DATA_"

fun createRequestMediaItem(data: MediaPlayerRequestData): MediaItem {
    // The item is marked playable but not browsable, and it has no title or artwork.
    val mediaMetadata = MediaMetadata.Builder()
        .setIsBrowsable(false)
        .setIsPlayable(true)
        .build()

    val extras = Bundle().apply {
        putSerializable(EXTRA_REQUEST_DATA, data)
    }

    // No URI or tag is set, so isReadyForPlayback returns false for this item, and its media id is
    // the request's own id.
    return MediaItem
        .Builder()
        .setMediaId(data.mediaId.mediaId)
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setExtras(extras).build())
        .setMediaMetadata(mediaMetadata)
        .build()
}

@OptIn(UnstableApi::class)
fun createPostMediaItem(post: Post, data: MediaPlayerRequestData): MediaItem {
    // The artwork URI is set only when the small picture URL is present, and the duration comes
    // from the post.
    val mediaMetadata = MediaMetadata.Builder()
        .setTitle(post.title)
        .setArtist(post.author)
        .setIsBrowsable(false)
        .setIsPlayable(true)
        .setArtworkUri(post.picture.small?.let(Uri::parse))
        .setDurationMs(post.durationMs)
        .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
        .setExtras(Bundle().apply {
            if (post.isDownloaded) {
            }
        })
        .build()

    // The tag pairs the post with the request's position and media id, so mediaTag readers get
    // both without deserializing the extras.
    val tag = MediaPlayerPostTag(post, data.position, data.mediaId)

    val extras = Bundle().apply {
        putSerializable(EXTRA_REQUEST_DATA, data)
    }

    // The item's media id is the raw post id, while the request data keeps the player media id,
    // which also carries a playlist id.
    return MediaItem
        .Builder()
        .setMediaId(post.id)
        .setMediaMetadata(mediaMetadata)
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setExtras(extras).build())
        .setUri(post.playbackUrl())
        .setTag(tag)
        .build()
}

fun createRadioMediaItem(radio: Radio, data: MediaPlayerRequestData): MediaItem {
    val mediaMetadata = MediaMetadata.Builder()
        .setTitle(radio.playerTitle)
        .setArtist(radio.playerSubtitle)
        .setIsBrowsable(false)
        .setIsPlayable(true)
        .setArtworkUri(radio.picture.small?.let(Uri::parse))
        .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
        .build()

    // Unlike the post tag, the radio tag holds no position.
    val tag = MediaPlayerRadioTag(radio, data.mediaId)

    val extras = Bundle().apply {
        putSerializable(EXTRA_REQUEST_DATA, data)
    }

    return MediaItem
        .Builder()
        .setMediaId(radio.id)
        .setMediaMetadata(mediaMetadata)
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setExtras(extras).build())
        .setUri(radio.playbackUrl)
        .setTag(tag)
        .build()
}

fun createMediaIdFromPost(postId: String, isManual: Boolean = false): PlayerMediaId {
    // Each call makes a new playlist id, so two calls for the same post return different ids.
    return PlayerMediaId(postId, genPlaylistId(isManual))
}

fun createMediaIdFromRadio(radioId: String): PlayerMediaId {
    // Radio ids always use a playlist id with isManual left at false.
    return PlayerMediaId(radioId, genPlaylistId())
}

fun genPlaylistId(isManual: Boolean = false): PlayerPlaylistId {
    // The id comes from Uuid.genUuid on each call, together with the given isManual flag.
    return PlayerPlaylistId(Uuid.genUuid(), isManual)
}
