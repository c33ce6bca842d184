/*
 * Post media kinds with grouping helpers: Schedule, LiveStream and LiveRecording all count as
 * live, while Recording and Interactive count as recordings.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostMediaType {
    Recording,
    Interactive,
    Schedule,
    LiveStream,
    LiveRecording;

    fun isLive() =
        this == Schedule || this == LiveStream || this == LiveRecording

    fun isStream() =
        this == Schedule || this == LiveStream


    fun isActiveLive() = this == LiveStream || this == LiveRecording

    fun isLiveRecording() = this == LiveRecording
    fun isRecording() = this == Recording || this == Interactive
    fun isScheduled() = this == Schedule
}
