/*
 * Runs the media3 download service on the DownloadManager owned by the shared DownloadController,
 * looked up through ServiceLocator on each access instead of being stored. While downloads are
 * active the framework calls getForegroundNotification, and each call first pushes the current
 * percentages into the controller before building the progress notification. A PlatformScheduler
 * is supplied so the framework can restart the service once the download requirements are met
 * again.
 */
package com.veldevex.bullhorn.download

import android.app.Notification
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.PlatformScheduler
import androidx.media3.exoplayer.scheduler.Scheduler
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.di.ServiceLocator

@UnstableApi
class MediaDownloadService : DownloadService(NOTIFICATION_ID) {
    private val downloadRepository
        get() = ServiceLocator.downloadRepository

    private val downloadController
        get() = downloadRepository.controller

    private val downloadConfiguration
        get() = downloadRepository.configuration

    private val notificationHelper
        get() = downloadConfiguration.notificationHelper

    private val manager
        get() = downloadRepository.controller.configuration.downloadManager

    private val notificationIcon
        get() = ManifestMetaData.getNotificationSmallIcon(this)

    override fun onCreate() {
        super.onCreate()

        // Added here and removed in onDestroy, so this listener is attached only while the service
        // exists.
        manager.addListener(downloadListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        manager.removeListener(downloadListener)
    }

    override fun getDownloadManager(): DownloadManager {
        return manager
    }

    override fun getScheduler(): Scheduler? {
        // Each call builds a new scheduler with the same job id.
        return PlatformScheduler(this, JOB_ID)
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        downloadController.updateDownloadProgress(downloads)

        return notificationHelper.buildProgressNotification(
            this,
            notificationIcon,
            null,
            null,
            downloads,
            notMetRequirements
        )
    }

    private val downloadListener = object : DownloadManager.Listener {
        private var nextNotificationId = NOTIFICATION_ID + 1

        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            finalException: java.lang.Exception?
        ) {
        }
    }

    companion object {
        private const val JOB_ID: Int = 1
        /**
         * Taken from the hash of the class name, so the id is the same on every run.
         */
        private val NOTIFICATION_ID: Int = MediaDownloadService::class.java.name.hashCode()
    }
}
