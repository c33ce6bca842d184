/*
 * Models one post and derives its display state from the raw fields. The vals after the methods
 * are computed once at construction, in declaration order, so isLive and mediaType rely on
 * properties declared above them.
 */
package com.veldevex.bullhorn.domain.post.model

import android.net.Uri
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.player.model.PlayerState
import java.io.File
import java.util.Date

data class Post(
    val id: String,
    val title: String,
    val postType: PostType,
    val startTime: Date?,
    val endTime: Date?,
    val scheduledAt: Date?,
    val published: Boolean,
    val publishedAt: Date?,
    val hasMeetingRoom: Boolean,
    val recording: PostRecording?,
    val description: String,
    val liked: Boolean,
    val shareLink: String?,
    val user: PostUser,
    val bulletin: PostBulletin?,
    val isReminded: Boolean,

    // playback properties
    val playbackCompleted: Boolean,
    val playbackOffset: Int,
    val playbackTimestamp: Long,

    val isProfileLoaded: Boolean = false,
    val playerState: PlayerState = PlayerState.Idle,
    val downloadStatus: DownloadStatus = DownloadStatus.Idle,
    val downloadFile: String? = null
) {

    private fun validateRecordingFile(): String? {
        // Existence is checked on each call, so a deleted download gives null and playback falls
        // back to the remote URL.
        return if (!downloadFile.isNullOrEmpty() && File(downloadFile).exists()) {
            Uri.fromFile(File(downloadFile)).toString()
        } else {
            null
        }
    }

    // Prefers the downloaded file, falling back to the remote recording URL
    fun playbackUrl(): String? {
        val cachedUrl = validateRecordingFile()
        return if (cachedUrl.isNullOrEmpty()) {
            recording?.url
        } else {
            cachedUrl
        }
    }

    val isInteractive = bulletin != null
    val isInteractiveWithTiles = bulletin?.hasTiles ?: false
    val isInteractiveWithVideo = bulletin?.hasVideo ?: false
    /**
     * A recording counts only when its id is non-null, and a Live post that has one is treated as
     * a replay, not as live.
     */
    val hasRecording = recording?.id != null
    val isLive = postType == PostType.Live && !hasRecording
    /**
     * The first matching case wins, so a post with both startTime and endTime set is Ended.
     */
    val liveStatus = if (endTime != null) {
        PostLiveStatus.Ended
    } else if (startTime != null) {
        PostLiveStatus.Live
    } else if (hasMeetingRoom) {
        PostLiveStatus.PreShow
    } else {
        PostLiveStatus.Scheduled
    }
    /**
     * Example: a Live post with no recording, start, end or meeting room is Scheduled, giving
     * Schedule; once recorded, it becomes Interactive if it has a bulletin, else Recording.
     */
    val mediaType = if (isLive) {
        if (liveStatus.isScheduled()) {
            PostMediaType.Schedule
        } else {
            PostMediaType.Live
        }
    } else if (isInteractive) {
        PostMediaType.Interactive
    } else {
        PostMediaType.Recording
    }
}
