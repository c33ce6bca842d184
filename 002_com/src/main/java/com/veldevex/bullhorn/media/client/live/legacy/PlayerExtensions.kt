/*
 * Reads and writes a Player's metadata and state to build what the media session shows.
 * fillMetadata stores an item's fields under string keys on a BasePlayer. The getters and
 * createMediaMetadata read those same keys back, so fillMetadata must run first or their non-null
 * casts throw. The state getters turn the player's state value and flag bits into
 * PlaybackStateCompat states and action masks. The private seek and next/previous helpers add
 * their bits to playbackActions.
 */
package com.veldevex.bullhorn.media.client.live.legacy

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.media.client.live.legacy.model.PlaybackData
import com.veldevex.bullhorn.media.client.live.legacy.stream.StreamPlayer
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.telvovia.commonlib.media.player.BasePlayer
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState

/**
 * Missing or null metadata counts as not live; a stored value of another type makes the cast
 * throw.
 */
val Player.isLive: Boolean
    get() = getMetadata("_IS_LIVE_") as Boolean? ?: false

val Player.isDownloaded: Boolean
    get() = getMetadata("_IS_DOWNLOADED_") as Boolean? ?: false

val Player.isInPlayingState: Boolean
    get() = state.state == PlayerState.STATE_PLAYING

val Player.isInPauseState: Boolean
    get() = state.state == PlayerState.STATE_PAUSED

val Player.isInFailedState: Boolean
    get() = state.state == 32

val Player.isInPlayPauseState: Boolean
    get() = isInPlayingState || isInPauseState

/**
 * Always false, so playbackNextPrevActions always adds 0 and skip actions are never offered.
 */
val Player.isNextPrevAllowed: Boolean
    get() = false

// Bit 0 of the state flags: seeking is allowed
val Player.isSeekAllowed: Boolean
    get() = (state.stateFlags and PlayerState.STATE_FLAG_SEEKABLE) != 0

// Bit 2 of the state flags: a seek is in progress
val Player.isSeeking: Boolean
    get() = (state.stateFlags and PlayerState.STATE_FLAG_SEEKING) != 0

/**
 * Live items report -1; otherwise the state's position is widened to Long.
 */
val Player.playbackPosition: Long
    get() = if (!isLive) state.position.toLong() else -1L

/**
 * Null for live items and for a negative duration, which makes createMediaMetadata leave the
 * duration key out.
 */
val Player.playbackDuration: Long?
    get() = if (!isLive && state.duration >= 0) state.duration.toLong() else null

/**
 * Only a StreamPlayer supplies a speed; every other player reports the normal speed of 1.
 */
val Player.playbackSpeed: Float
    get() = (this as? StreamPlayer)?.getSpeed() ?: 1f

// Maps player states (0 idle, 1 preparing, 2 playing, 3 paused, 4 stopped) to media session states
val Player.playbackState: Int
    get() = when (state.state) {
        PlayerState.STATE_IDLE, PlayerState.STATE_DESTROYED -> PlaybackStateCompat.STATE_STOPPED
        PlayerState.STATE_INITIALIZING -> PlaybackStateCompat.STATE_BUFFERING
        // While a seek is in progress, a playing or paused player is reported as buffering instead
        // of playing or paused.
        PlayerState.STATE_PLAYING -> if (isSeeking) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PLAYING
        PlayerState.STATE_PAUSED -> if (isSeeking) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PAUSED
        else -> PlaybackStateCompat.STATE_STOPPED
    }

/**
 * Carries the media id under the session extras key; the cast throws if the id metadata is
 * missing.
 */
val Player.playbackStateExtras: android.os.Bundle
    get() = android.os.Bundle().apply {
        putString("androidx.media.PlaybackStateCompat.Extras.KEY_MEDIA_ID", getMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) as String)
    }

val Player.playbackActions: Long
    get() {
        // While meeting VoIP audio is active, stop is the only action offered, whatever the player
        // state.
        if (ServiceLocator.meetingClient.audio.isVoipAudioActive) {
            return PlaybackStateCompat.ACTION_STOP
        }
        return when (state.state) {
            PlayerState.STATE_IDLE, PlayerState.STATE_DESTROYED -> PlaybackStateCompat.ACTION_PLAY
            PlayerState.STATE_INITIALIZING -> PlaybackStateCompat.ACTION_STOP
            // Example: playing with the seekable flag set yields PAUSE, PLAY_PAUSE, SEEK_TO,
            // FAST_FORWARD and REWIND, while next and previous stay off.
            PlayerState.STATE_PLAYING -> PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or playbackNextPrevActions or playbackSeekActions
            PlayerState.STATE_PAUSED -> PlaybackStateCompat.ACTION_PLAY or playbackNextPrevActions or playbackSeekActions
            else -> 0L
        }
    }

/**
 * Stores the same id under both the source and media id keys; the live and downloaded flags
 * written here back isLive and isDownloaded.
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
 * Media id, artist and title must be non-null Strings and both lengths must be Numbers, or the
 * casts throw; only the art URI may be null. Lengths pass through toInt, so a value beyond Int
 * range is truncated before being widened to Long.
 */
fun Player.createMediaMetadata(): MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, getMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) as String)
    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getMetadata(MediaMetadataCompat.METADATA_KEY_ARTIST) as String)
    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getMetadata(MediaMetadataCompat.METADATA_KEY_TITLE) as String)
    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, getMetadata(MediaMetadataCompat.METADATA_KEY_ART_URI) as String?)
    .putLong("_FORWARD_LENGTH_", (getMetadata("_FORWARD_LENGTH_") as Number).toInt().toLong())
    .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, if (isDownloaded) MediaDescriptionCompat.STATUS_DOWNLOADED else MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
    .putLong("_BACKWARD_LENGTH_", (getMetadata("_BACKWARD_LENGTH_") as Number).toInt().toLong())
    .apply {
        playbackDuration?.also { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it) }
    }
    .build()

/**
 * Seek, fast forward and rewind are offered together or not at all, following the seekable flag.
 */
private val Player.playbackSeekActions: Long
    get() = if (isSeekAllowed) PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND else 0

private val Player.playbackNextPrevActions: Long
    get() = if (isNextPrevAllowed) PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT else 0
