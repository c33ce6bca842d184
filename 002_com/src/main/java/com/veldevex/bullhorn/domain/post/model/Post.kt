/*
 * Wraps a stored post and its author and derives what the UI and player need from them. The
 * derived values are recomputed on each read. They are the display fields, the playback timing,
 * the live state and media type, and the download actions. Live state feeds media type, and media
 * type gates download and transcript actions.
 */
package com.veldevex.bullhorn.domain.post.model

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.transform.model.ITransform
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.utils.FileUtils
import com.veldevex.bullhorn.utils.text.clearExtraBreaks
import com.veldevex.bullhorn.utils.text.parseHtml

data class Post(
    val id: String,
    val base: LPost,
    val user: User,
    val playerInfo: PostPlayerInfo = PostPlayerInfo(),
    val downloadInfo: PostDownloadInfo = PostDownloadInfo(postId = id),
) : ITransform {

    val userId: String get() = base.userId
    val title: String get() = base.title
    val author: String get() = user.fullName
    /**
     * A picture on the post takes precedence over the author's picture.
     */
    val picture: ProfilePicture get() = base.picture ?: user.picture

    val playbackPosition: Int get() = base.playbackOffset
    val playbackTimestamp: Long get() = base.playbackTimestamp
    /**
     * Multiplies the recording duration by 1000, so 90 gives 90000; with no recording it is 0.
     */
    val playbackDuration: Int get() = (base.recording?.duration ?: 0) * 1000
    val durationMs: Long get() = playbackDuration.toLong()

    val bulletinId: String? get() = base.bulletin?.id
    /**
     * Requires a bulletin with tiles or with video.
     */
    val isInteractive: Boolean get() = base.bulletin != null && (isInteractiveWithTiles || isInteractiveWithVideo)
    val isInteractiveWithTiles: Boolean get() = base.bulletin?.hasTiles == true
    val isInteractiveWithVideo: Boolean get() = base.bulletin?.hasVideo == true
    val isDownloaded: Boolean get() = downloadInfo.isDownloaded()

    private val hasRecording: Boolean get() = base.recording?.id != null
    val isLive: Boolean get() = (isLiveStream || isLiveRecording)
    /**
     * Live with no recording id is a stream; live with a recording id counts only while its
     * recording status is OnAir.
     */
    val isLiveStream: Boolean get() = base.postType == PostType.Live && !hasRecording
    val isLiveRecording: Boolean
        get() = base.postType == PostType.Live && hasRecording && base.recordingStatus == PostRecordingStatus.OnAir

    /**
     * Checks run in order, so an end time wins over a start time: a stream with both set reads
     * Ended. Anything not a live stream reads None.
     */
    val liveStatus: PostLiveStatus get() = when {
        !isLiveStream -> PostLiveStatus.None
        base.endTime != null -> PostLiveStatus.Ended
        base.startTime != null -> PostLiveStatus.Live
        base.hasMeetingRoom -> PostLiveStatus.PreShow
        else -> PostLiveStatus.Scheduled
    }
    /**
     * First match wins, so a live recording that also has a bulletin is LiveRecording, not
     * Interactive.
     */
    val mediaType: PostMediaType get() = when {
        isLiveStream -> if (liveStatus.isScheduled()) {
            PostMediaType.Schedule
        } else {
            PostMediaType.LiveStream
        }
        isLiveRecording -> PostMediaType.LiveRecording
        isInteractive -> PostMediaType.Interactive
        else -> PostMediaType.Recording
    }

    val description: CharSequence get() = base.description.parseHtml()
    val descriptionWithoutBreaks: CharSequence get() = description.clearExtraBreaks()

    /**
     * Prefers the downloaded file when validation returns a non-empty string, else falls back to
     * the recording URL; null if neither exists.
     */
    fun playbackUrl(): String? {
        return FileUtils.validateFile(downloadInfo.file)?.takeIf { it.isNotEmpty() }
            ?: base.recording?.url
    }

    /**
     * Both download actions need mediaType.isRecording() and split on whether the status is None,
     * so at most one is true.
     */
    fun hasActionDownload(): Boolean = mediaType.isRecording() && downloadInfo.status == DownloadStatus.None
    fun hasActionRemoveDownload(): Boolean = mediaType.isRecording() && downloadInfo.status != DownloadStatus.None
    fun hasTranscript(): Boolean = mediaType.isRecording() && base.hasTranscript
}
