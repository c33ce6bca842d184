package com.veldevex.bullhorn.domain.download.model

/**
 * A download status.
 */
enum class DownloadStatus {

    /**
     * Default download status.
     */
    Idle,

    /**
     * Download requested, not started yet.
     */
    Pending,

    /**
     * The download task is starting.
     */
    Starting,

    /**
     * The download task is in progress.
     */
    Progress,

    /**
     * The download task is completed.
     */
    Success,

    /**
     * The download task failed. The task is finished.
     */
    Failure;

    /**
     * Check whether the download status indicates that the action is in progress.
     *
     * @return `true` for status 'starting' or 'progress', `false` otherwise.
     */
    fun inProgress(): Boolean = this == Starting || this == Progress

    /**
     * Check whether the download status indicates that the action is finished.
     *
     * @return `true` for status 'success' or 'failure', `false` otherwise.
     */
    fun isFinished(): Boolean = this == Success || this == Failure

}
