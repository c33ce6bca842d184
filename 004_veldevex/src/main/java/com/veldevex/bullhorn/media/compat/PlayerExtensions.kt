/*
 * Player extensions that translate the player's raw state codes, flags and metadata into the
 * media-compat playback state, actions and metadata. fillMetadata writes the keys that isLive,
 * isDownloaded, getPlaybackStateExtras and createMediaMetadata later read back through
 * getMetadata, so it has to run on a player before those readers. getPlaybackState and
 * getPlaybackActions branch on the same state codes: 0 and 4 are treated as stopped, and a seek in
 * progress during playing or paused is reported as buffering.
 */
package com.veldevex.bullhorn.media.compat

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.compat.model.PlaybackData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.meetingclient.jni.JniMeetingClient

/**
 * A missing key reads as false through the nullable cast, but a stored value that is not a Boolean
 * throws.
 */
fun Player.isLive(): Boolean = getMetadata("_IS_LIVE_") as Boolean? ?: false
fun Player.isDownloaded(): Boolean = getMetadata("_IS_DOWNLOADED_") as Boolean? ?: false

/**
 * Return true if player is in `PLAYING` state.
 */
fun Player.isInPlayingState(): Boolean = state.state == 2

/**
 * Return true if player is in `PAUSE` state.
 */
fun Player.isInPauseState(): Boolean = state.state == 3

/**
 * Return true if player is in `FAILED` state.
 */
fun Player.isInFailedState(): Boolean = state.state == 32

/**
 * Return true if player is in either `PLAYING` or `PAUSE` states.
 */
fun Player.isInPlayPauseState(): Boolean = isInPlayingState() || isInPauseState()

/**
 * Return true if `Next` or `Prev` actions are allowed for this player.
 */
fun Player.isNextPrevAllowed() = false

// Bit 0x1 of the state flags marks a seekable source, bit 0x4 a seek in progress.
fun Player.isSeekAllowed() = state.stateFlags and 1 != 0
/**
 * Kotlin binds the infix `and` tighter than `!=`, so this reads as (flags and 4) != 0; flags 5
 * make the player both seekable and seeking.
 */
fun Player.isSeeking() = state.stateFlags and 4 != 0

/**
 * The result is width divided by height, so 1920x1080 gives about 1.78; if either dimension is
 * zero or negative it falls back to a square 1f.
 */
fun Player.getVideoAspectRatio(): Float {
    val videoWidth = state.videoWidth.toFloat()
    val videoHeight = state.videoHeight.toFloat()
    return if (videoWidth > 0 && videoHeight > 0) {
        videoWidth / videoHeight
    } else {
        1f
    }
}

/**
 * Live sources report PLAYBACK_POSITION_UNKNOWN instead of a position.
 */
fun Player.getPlaybackPosition(): Long {
    return if (!isLive()) {
        state.position.toLong()
    } else {
        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
    }
}

/**
 * A negative duration or a live source gives null, and createMediaMetadata then leaves out the
 * duration key.
 */
fun Player.getPlaybackDuration(): Long? {
    return if (!isLive() && state.duration >= 0) state.duration.toLong() else null
}

fun Player.getPlaybackSpeed(): Float {
    return this.speed
}

/**
 * Seeking while playing or paused is reported as buffering, and any unlisted code maps to stopped.
 */
fun Player.getPlaybackState(): Int {
    return when (state.state) {
        0, 4 -> PlaybackStateCompat.STATE_STOPPED
        1 -> PlaybackStateCompat.STATE_BUFFERING
        2 -> {
            if (isSeeking())
                PlaybackStateCompat.STATE_BUFFERING
            else
                PlaybackStateCompat.STATE_PLAYING
        }
        3 -> {
            if (isSeeking())
                PlaybackStateCompat.STATE_BUFFERING
            else
                PlaybackStateCompat.STATE_PAUSED
        }
        else -> PlaybackStateCompat.STATE_STOPPED
    }
}

/**
 * The media id must already be stored as a non-null String, otherwise the cast throws.
 */
fun Player.getPlaybackStateExtras() = Bundle().apply {
    putString(
        "androidx.media.PlaybackStateCompat.Extras.KEY_MEDIA_ID",
        getMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) as String
    )
}

fun Player.getPlaybackActions(): Long {
    // While a meeting voice connection is active only stopping is offered.
    val client = JniMeetingClient.Instance.getForActiveState()
    if (client?.jniVoiceController?.state == 1) {
        return PlaybackStateCompat.ACTION_STOP
    }

    // In state 3 with flags 1, this gives ACTION_PLAY plus fast forward, rewind and seek-to;
    // nextPrevActions adds nothing because isNextPrevAllowed returns false; unknown codes offer no
    // actions.
    return when (state.state) {
        0, 4 -> PlaybackStateCompat.ACTION_PLAY
        1 -> PlaybackStateCompat.ACTION_STOP
        2 ->
            PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    nextPrevActions() or
                    seekActions()
        3 ->
            PlaybackStateCompat.ACTION_PLAY or
                    nextPrevActions() or
                    seekActions()
        else -> 0L
    }
}

/**
 * The id is stored twice, under the source key and the media id key.
 */
fun BasePlayer.fillMetadata(playbackData: PlaybackData, playbackSettings: PlaybackSettings) {
    putMetadata("_SOURCE_UUID_", playbackData.id)
    putMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playbackData.id)
    putMetadata(MediaMetadataCompat.METADATA_KEY_ARTIST, playbackData.artist)
    putMetadata(MediaMetadataCompat.METADATA_KEY_TITLE, playbackData.title)
    putMetadata(MediaMetadataCompat.METADATA_KEY_ART_URI, playbackData.coverUrl)
    putMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, playbackData.playbackUrl)
    putMetadata("_FORWARD_LENGTH_", playbackSettings.forwardLength)
    putMetadata("_BACKWARD_LENGTH_", playbackSettings.backwardLength)
    putMetadata("_IS_LIVE_", playbackData.isLive)
    putMetadata("_IS_DOWNLOADED_", playbackData.isDownloaded)
}

/**
 * Media id, artist and title must be non-null Strings, art URI may be null, and both seek lengths
 * must be Numbers; toInt truncates them, so 3.7 becomes 3.
 */
fun Player.createMediaMetadata(): MediaMetadataCompat {
    return MediaMetadataCompat.Builder()
        .putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            getMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) as String
        )
        .putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            getMetadata(MediaMetadataCompat.METADATA_KEY_ARTIST) as String
        )
        .putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            getMetadata(MediaMetadataCompat.METADATA_KEY_TITLE) as String
        )
        .putString(
            MediaMetadataCompat.METADATA_KEY_ART_URI,
            getMetadata(MediaMetadataCompat.METADATA_KEY_ART_URI) as String?
        )
        .putLong(
            "_FORWARD_LENGTH_",
            (getMetadata("_FORWARD_LENGTH_") as Number).toInt().toLong()
        )
        .putLong(
            MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS,
            if (isDownloaded())
                MediaDescriptionCompat.STATUS_DOWNLOADED
            else
                MediaDescriptionCompat.STATUS_NOT_DOWNLOADED
        )
        .putLong(
            "_BACKWARD_LENGTH_",
            (getMetadata("_BACKWARD_LENGTH_") as Number).toInt().toLong()
        )
        .run {
            // The duration is added only when getPlaybackDuration gives a value, so live or
            // unknown lengths produce metadata without it.
            getPlaybackDuration()?.let {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it)
            }
            build()
        }
}

private fun Player.seekActions() = if (isSeekAllowed())
        PlaybackStateCompat.ACTION_FAST_FORWARD or
            PlaybackStateCompat.ACTION_REWIND or
            PlaybackStateCompat.ACTION_SEEK_TO
    else
        0L

private fun Player.nextPrevActions() = if (isNextPrevAllowed())
        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
    else
        0L

/**
 * The cover uses the post's medium-size picture, and the download flag comes from the post's
 * download info.
 */
fun createPlaybackDataFromPost(post: Post): PlaybackData {
    return PlaybackData(
        id = post.id,
        playbackUrl = post.playbackUrl(),
        artist = post.author,
        title = post.title,
        coverUrl = post.picture.medium,
        isLive = post.isLiveRecording,
        isDownloaded = post.downloadInfo.isDownloaded()
    )
}
