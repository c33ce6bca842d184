/*
 * Reads back, from Media3 media items, players, browsers and timelines, the request data and tags
 * that the builders in MediaUtils attach to each item. The request-data getters deserialize the
 * extras stored under EXTRA_REQUEST_DATA. The tag getters read the local configuration tag, which
 * an item only has when a playback URI was set. The index helpers walk a playlist in order, and
 * the timeline helpers look only at the first window.
 */
package com.veldevex.bullhorn.media.utils

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.model.AppMediaType
import com.veldevex.bullhorn.media.model.MediaPlayerPostTag
import com.veldevex.bullhorn.media.model.MediaPlayerRadioTag
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.MediaPlayerTag
import com.veldevex.bullhorn.media.model.PlayerMediaId

val MediaItem.requestData: MediaPlayerRequestData?
    get() {
        // The extras come from the create functions in MediaUtils; an item built without them
        // yields null here.
        return requestMetadata.extras?.getSerializable(EXTRA_REQUEST_DATA) as MediaPlayerRequestData?
    }

val MediaItem.mediaTag: MediaPlayerTag?
    get() {
        // This is a safe cast, so a tag of any other type also gives null.
        return localConfiguration?.tag as? MediaPlayerTag
    }

val MediaItem.postMediaTag: MediaPlayerPostTag?
    get() {
        return mediaTag as? MediaPlayerPostTag
    }

val MediaItem.playbackUrl: String?
    get() {
        return localConfiguration?.uri?.toString()
    }

val MediaItem.playerMediaId: PlayerMediaId?
    get() {
        // mediaId, mediaType and sourceType all come from the same request data, so each is null
        // whenever that data is missing.
        return requestData?.mediaId
    }

val MediaItem.playerMediaType: AppMediaType?
    get() {
        return requestData?.mediaType
    }

val MediaItem.sourceType: PostSourceType?
    get() {
        return requestData?.sourceType
    }

fun MediaItem.isReadyForPlayback(): Boolean {
    // Only items built by the post or radio builders carry a tag, so a request-only item from
    // createRequestMediaItem returns false.
    return mediaTag != null
}

val MediaBrowser.currentPlayerMediaId: PlayerMediaId?
    get() {
        return currentMediaItem?.playerMediaId
    }

/**
 * Returns index of item with [mediaId] if exist, -1 otherwise
 */
fun MediaBrowser.findMediaItemIndex(mediaId: PlayerMediaId): Int {
    // The scan runs in playlist order, so when an id appears more than once the lowest index wins.
    for (i in 0 until mediaItemCount) {
        if (getMediaItemAt(i).playerMediaId == mediaId) return i
    }
    return -1
}

fun MediaBrowser.forEachMediaItem(action: (index: Int, item: MediaItem) -> Unit) {
    // mediaItemCount is read once when the range is built, so items that action adds are not
    // visited.
    for (i in 0 until mediaItemCount) {
        action(i, getMediaItemAt(i))
    }
}

fun Player.forEachMediaItem(action: (index: Int, item: MediaItem) -> Unit) {
    for (i in 0 until mediaItemCount) {
        action(i, getMediaItemAt(i))
    }
}

fun MediaItem.updatePlaybackUrl(url: String?): MediaItem {
    // buildUpon keeps the other fields. A null url leaves the item without local configuration, so
    // mediaTag and playbackUrl then read null.
    return buildUpon().setUri(url).build()
}

fun Timeline.toMediaItems(): List<MediaItem> {
    val mediaItems = arrayListOf<MediaItem>()
    // Windows are collected in index order, so the list matches the timeline order; an empty
    // timeline gives an empty list.
    repeat(windowCount) {
        val window = Timeline.Window()
        getWindow(it, window)
        mediaItems.add(window.mediaItem)
    }
    return mediaItems
}

fun Timeline.currentWindow(): Timeline.Window? {
    // This always reads window 0, not the player's current index, and returns null for an empty
    // timeline.
    return if (windowCount > 0) Timeline.Window().also { getWindow(0, it) } else null
}

fun Timeline.currentMediaItem(): MediaItem? {
    return if (windowCount > 0) currentWindow()?.mediaItem else null
}

@OptIn(UnstableApi::class)
fun Timeline.isHls(): Boolean {
    // This is true only when the first window's manifest is an HlsManifest.
    return currentWindow()?.manifest is HlsManifest
}

@OptIn(UnstableApi::class)
fun Timeline.isRadio(): Boolean {
    // The tag is read directly, so only items built by createRadioMediaItem match.
    return currentMediaItem()?.localConfiguration?.tag is MediaPlayerRadioTag
}

fun Tracks.containsVideo(): Boolean {
    // Any exception while reading track formats counts as no video.
    return try {
        groups.any { group ->
            for (i in 0 until group.length) {
                // It matches any sample MIME type containing "video", such as "video/avc", and
                // stops at the first match.
                if (group.getTrackFormat(i).sampleMimeType?.contains("video") == true) return@any true
            }
            return@any false
        }
    } catch (e: Exception) { false }
}
