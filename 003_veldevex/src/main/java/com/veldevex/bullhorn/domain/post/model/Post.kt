/*
 * Combines an LPost with its author's User and player and download state, and derives display
 * values from them. hasRecording feeds isLiveStream and isLiveRecording. Those two and
 * isInteractive decide liveStatus and mediaType. The action checks and the transcript check depend
 * on mediaType. Every value is computed on each read, so copies made with copy() always reflect
 * their current base.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.transform.model.ITransform
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.FileUtils

data class Post(
    val id: String,
    val base: LPost,
    val user: User,
    val playerInfo: PostPlayerInfo = PostPlayerInfo(),
    val downloadInfo: PostDownloadInfo = PostDownloadInfo(),
) : ITransform {

    val userId: String
        get() = base.userId

    val title: String
        get() = base.title

    val author: String
        get() = user.fullName

    val picture: String?
        get() = user.picture

    val largePicture: String?
        get() = user.largePicture

    val smallPicture: String?
        get() = user.smallPicture

    val isInteractive: Boolean
        get() = base.bulletin != null

    val isInteractiveWithTiles: Boolean
        get() = base.bulletin?.hasTiles ?: false

    val isInteractiveWithVideo: Boolean
        get() = base.bulletin?.hasVideo ?: false

    /**
     * A recording object whose id is null counts as no recording here.
     */
    private val hasRecording: Boolean
        get() = base.recording?.id != null

    val isLive: Boolean
        get() = isLiveStream || isLiveRecording

    val isLiveStream: Boolean
        get() = base.postType == PostType.Live && !hasRecording

    /**
     * A Live post with a recording whose status is not OnAir is neither kind of live. mediaType
     * then treats it as Interactive or Recording.
     */
    val isLiveRecording: Boolean
        get() = base.postType == PostType.Live && hasRecording &&
                base.recordingStatus == PostRecordingStatus.OnAir

    val liveStatus: PostLiveStatus
        get() = base.run {
            // The first matching branch wins. For example, a live stream with both startTime and
            // endTime set is Ended, not Live.
            when {
                !isLiveStream -> PostLiveStatus.None
                endTime != null -> PostLiveStatus.Ended
                startTime != null -> PostLiveStatus.Live
                hasMeetingRoom -> PostLiveStatus.PreShow
                else -> PostLiveStatus.Scheduled
            }
        }

    val mediaType: PostMediaType
        get() = when {
            // Streams come first, so a live stream that also has a bulletin is never Interactive.
            isLiveStream -> if (liveStatus.isScheduled()) PostMediaType.Schedule else PostMediaType.LiveStream
            isLiveRecording -> PostMediaType.LiveRecording
            isInteractive -> PostMediaType.Interactive
            else -> PostMediaType.Recording
        }

    fun playbackUrl(): String? {
        val cachedUrl = FileUtils.validateFile(downloadInfo.file)

        // A null or empty result from the downloaded file falls back to the recording's remote
        // url, which may itself be null.
        return if (cachedUrl.isNullOrEmpty()) base.recording?.url else cachedUrl
    }

    /**
     * This check and hasActionRemoveDownload split recordings by Idle status, so a recording gets
     * exactly one of the two actions.
     */
    fun hasActionDownload(): Boolean {
        return mediaType.isRecording() && downloadInfo.status == DownloadStatus.Idle
    }

    fun hasActionRemoveDownload(): Boolean {
        return mediaType.isRecording() && downloadInfo.status != DownloadStatus.Idle
    }

    fun hasTranscript(): Boolean {
        return mediaType.isRecording() && base.hasTranscript
    }

}
