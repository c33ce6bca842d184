package com.veldevex.bullhorn.download

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import com.veldevex.bullhorn.notifications.NotificationChannels
import java.io.File
import java.util.concurrent.Executors

/**
 * The media download setup shared by the download controller, the download service and the
 * player: one download cache, the manager that fills it, the data source factory that plays from
 * it, and the helper that builds the download notifications.
 */
@OptIn(UnstableApi::class)
class DownloadConfiguration(context: Context) {

    private val appContext: Context = context.applicationContext

    private val databaseProvider: DatabaseProvider = getDatabaseProvider(appContext)

    val downloadCache: Cache = getDownloadCache(appContext, databaseProvider)

    private val httpDataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory()

    /**
     * Reads downloaded media from the cache and anything else from the network. Streaming does not
     * write to the cache, so only downloads fill it.
     */
    val cacheDataSourceFactory: DataSource.Factory = CacheDataSource.Factory()
        .setCache(downloadCache)
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(appContext, httpDataSourceFactory))
        .setCacheWriteDataSinkFactory(null)

    val downloadManager: DownloadManager = DownloadManager(
        appContext,
        databaseProvider,
        downloadCache,
        httpDataSourceFactory,
        Executors.newFixedThreadPool(DOWNLOAD_THREADS)
    )

    val notificationHelper: DownloadNotificationHelper = DownloadNotificationHelper(
        appContext,
        NotificationChannels.DOWNLOADS_NOTIFICATION_CHANNEL_ID
    )

    companion object {
        private const val DOWNLOAD_DIRECTORY = "downloads"
        private const val DOWNLOAD_THREADS = 3

        /**
         * A cache folder may be opened by only one SimpleCache per process, so the cache and its
         * database are kept for the life of the process.
         */
        private var databaseProvider: DatabaseProvider? = null
        private var downloadCache: Cache? = null

        @Synchronized
        private fun getDatabaseProvider(context: Context): DatabaseProvider {
            return databaseProvider ?: StandaloneDatabaseProvider(context).also {
                databaseProvider = it
            }
        }

        @Synchronized
        private fun getDownloadCache(context: Context, databaseProvider: DatabaseProvider): Cache {
            return downloadCache ?: run {
                val root = context.getExternalFilesDir(null) ?: context.filesDir
                SimpleCache(File(root, DOWNLOAD_DIRECTORY), NoOpCacheEvictor(), databaseProvider)
            }.also {
                downloadCache = it
            }
        }
    }
}
