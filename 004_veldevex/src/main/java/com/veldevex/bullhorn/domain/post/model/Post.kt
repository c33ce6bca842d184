/*
 * Wraps an LPost with its User, player state and download state, and derives from the base fields
 * what kind of post it is: live stream, live recording, interactive bulletin or plain recording.
 * liveStatus and mediaType build on the isLive checks, and the download, remove-download and
 * transcript actions are offered only when mediaType counts as a recording.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.transform.model.ITransform
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.FileUtils

data class Post(
    override val id: String,
    override val base: LPost,
    val user: User,
    val playerInfo: PostPlayerInfo = PostPlayerInfo(),
    val downloadInfo: PostDownloadInfo = PostDownloadInfo(id),
) : ITransform {

    val userId get() = base.userId
    val title get() = base.title
    val author get() = user.fullName
    /**
     * The post's own picture takes precedence, and the author's picture is used only when the post
     * has none.
     */
    val picture: ProfilePicture get() = base.picture ?: user.picture
    val playbackPosition get() = base.playbackOffset
    val playbackTimestamp get() = base.playbackTimestamp

    /**
     * A post with no recording gives 0. Otherwise the duration is scaled by 1000, so 90 becomes
     * 90000, which durationMs reads as milliseconds.
     */
    val playbackDuration get() = (base.recording?.duration ?: 0) * 1000
    val durationMs: Long get() = playbackDuration.toLong()

    val bulletinId get() = base.bulletin?.id

    fun isInteractive(): Boolean {
        return base.bulletin != null
    }

    fun isInteractiveWithTiles(): Boolean {
        return base.bulletin?.hasTiles == true
    }

    fun isInteractiveWithVideo(): Boolean {
        return base.bulletin?.hasVideo == true
    }

    fun isDownloaded(): Boolean {
        return downloadInfo.isDownloaded()
    }

    /**
     * A recording object without an id counts as no recording, so a Live post in that state is
     * still treated as a stream.
     */
    private val hasRecording get() = base.recording?.id != null

    fun isLive(): Boolean {
        return isLiveStream() || isLiveRecording()
    }

    fun isLiveStream(): Boolean = base.postType == PostType.Live && !hasRecording

    /**
     * This check requires OnAir. A Live post that has a recording in any other status is neither a
     * stream nor a live recording, so mediaType falls through to Interactive or Recording.
     */
    fun isLiveRecording(): Boolean =
        base.postType == PostType.Live && hasRecording && base.recordingStatus == PostRecordingStatus.OnAir

    /**
     * The checks run in order, so endTime wins over startTime. A stream with neither time and no
     * meeting room counts as Scheduled.
     */
    val liveStatus: PostLiveStatus
        get() = when {
            !isLiveStream() -> PostLiveStatus.None
            base.endTime != null -> PostLiveStatus.Ended
            base.startTime != null -> PostLiveStatus.Live
            base.hasMeetingRoom -> PostLiveStatus.PreShow
            else -> PostLiveStatus.Scheduled
        }

    /**
     * The live-recording branch is tested before the bulletin check, so a live recording that also
     * has a bulletin resolves to LiveRecording.
     */
    val mediaType: PostMediaType
        get() = when {
            isLiveStream() -> when {
                liveStatus.isScheduled() -> PostMediaType.Schedule
                else -> PostMediaType.LiveStream
            }

            isLiveRecording() -> PostMediaType.LiveRecording
            isInteractive() -> PostMediaType.Interactive
            else -> PostMediaType.Recording
        }

    /**
     * If validateFile returns null or an empty string, the remote recording url is used instead,
     * and that may itself be null.
     */
    fun playbackUrl(): String? {
        val fileUrl = FileUtils.validateFile(downloadInfo.file)
        if (fileUrl.isNullOrEmpty()) {
            return base.recording?.url
        }
        return fileUrl
    }

    fun hasActionDownload(): Boolean {
        return mediaType.isRecording() && downloadInfo.status == DownloadStatus.None
    }

    fun hasActionRemoveDownload(): Boolean {
        return mediaType.isRecording() && downloadInfo.status != DownloadStatus.None
    }

    fun hasTranscript(): Boolean {
        return mediaType.isRecording() && base.hasTranscript
    }
}
