/*
 * Hosts the media3 library session that exposes playback to controllers and the media
 * notification. onCreate subscribes to playback settings, then builds the MediaCatalog, the
 * AppMediaPlayer and a MediaLibrarySession wired to MediaSessionCallback, and installs a
 * notification provider; onDestroy releases the same objects. Settings flow from PlayerRepository
 * LiveData into the player, catalog invalidations go through mediaCatalogCallback to the session,
 * and player events store the playlist's request data back into PlayerRepository.
 */
package com.veldevex.bullhorn.media

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.media3.common.Player
import androidx.media3.common.listenTo
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.media.catalog.MediaCatalog
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.model.MediaStoredData
import com.veldevex.bullhorn.media.model.MediaStoredItem
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.player.AppMediaPlayer
import com.veldevex.bullhorn.media.utils.forEachMediaItem
import com.veldevex.bullhorn.media.utils.requestData
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaPlaybackService : MediaLibraryService() {

    companion object {
        private const val MEDIA_CHANNEL_ID = "media"
        private const val MEDIA_SESSION_ID = "BULLHORN:MEDIA"
        /**
         * String.hashCode of the class name gives the same ID on every run; the fallback
         * notification below posts under this ID too, so it replaces the media notification.
         */
        private val MEDIA_NOTIFICATION_ID = MediaPlaybackService::class.java.name.hashCode()
    }

    private val autoRepository: AutoRepository
        get() = ServiceLocator.autoRepository

    private val playerRepository: PlayerRepository
        get() = ServiceLocator.playerRepository

    private val downloadRepository: DownloadRepository
        get() = ServiceLocator.downloadRepository

    private val cacheDataSourceFactory: DataSource.Factory
        get() = downloadRepository.configuration.cacheDataSourceFactory

    /**
     * These stay null until initializeSessionAndPlayer runs and are reset to null in onDestroy.
     */
    private var mediaCatalog: MediaCatalog? = null
    private var mediaSessionCallback: MediaSessionCallback? = null
    private var mediaLibrarySession: MediaLibrarySession? = null

    private var appPlayer: AppMediaPlayer? = null
    private var playbackSettings: PlaybackSettings? = null

    private val notificationSmallIcon: Int
        get() = ManifestMetaData.getNotificationSmallIcon(this)

    @OptIn(UnstableApi::class)
    override fun onCreate() {
        super.onCreate()
        playerRepository.playbackSettingsLiveData.observeForever(playbackSettingsObserver)
        initializeSessionAndPlayer()
        setListener(MediaSessionServiceListener())

        // Default notification provider using the app's small icon
        DefaultMediaNotificationProvider.Builder(this)
            .setChannelId(MEDIA_CHANNEL_ID)
            .setNotificationId(MEDIA_NOTIFICATION_ID)
            .build()
            .also {
                it.setSmallIcon(notificationSmallIcon)
            }
            .also {
                setMediaNotificationProvider(it)
            }
    }

    @OptIn(UnstableApi::class)
    override fun onDestroy() {
        // Before the session is released, its activity is switched to the MainActivity then
        // PlayerActivity task stack.
        val backStackActivity = backStackedActivity
        if (backStackActivity != null) {
            mediaLibrarySession?.setSessionActivity(backStackActivity)
        }
        // observeForever is not tied to a lifecycle, so without this removal the repository would
        // keep this service reachable after destruction.
        playerRepository.playbackSettingsLiveData.removeObserver(playbackSettingsObserver)
        appPlayer?.let {
            it.release()
            appPlayer = null
        }
        mediaLibrarySession?.let {
            it.release()
            mediaLibrarySession = null
        }
        mediaCatalog?.let {
            it.release()
            mediaCatalog = null
        }
        clearListener()
        super.onDestroy()
    }

    @OptIn(UnstableApi::class)
    override fun onTaskRemoved(rootIntent: Intent?) {
        // When the user removes the app's task, all session players are paused and the service
        // stops itself.
        pauseAllPlayersAndStopSelf()
    }

    /**
     * Every controller gets the same session; this is null before initialization or after
     * onDestroy.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? {
        return mediaLibrarySession
    }

    @OptIn(UnstableApi::class)
    private fun initializeSessionAndPlayer() {
        mediaCatalog = MediaCatalog(this, autoRepository, mediaCatalogCallback)
        appPlayer = AppMediaPlayer.create(
            this,
            cacheDataSourceFactory
        )
        // The block runs only with a non-null player; otherwise mediaSessionCallback and
        // mediaLibrarySession stay null and onGetSession returns null.
        appPlayer?.let { exoPlayer ->
            playbackSettings?.let {
                exoPlayer.applyPlaybackSettings(it)
            }
            // mediaCatalog was assigned just above, so the !! cannot fail here.
            mediaSessionCallback = MediaSessionCallback(this, mediaCatalog!!, autoRepository)

            // Store current media data when playback state or media item changes
            CoroutineScope(Dispatchers.Unconfined).launch {
                exoPlayer.listenTo(Player.EVENT_IS_PLAYING_CHANGED, Player.EVENT_MEDIA_ITEM_TRANSITION) { _ ->
                    storeCurrentMediaData()
                }
            }

            mediaLibrarySession = MediaLibrarySession.Builder(this, exoPlayer, mediaSessionCallback!!)
                .setId(MEDIA_SESSION_ID)
                .apply {
                    // The session activity is set only when the PendingIntent is non-null.
                    singleTopActivity?.let { setSessionActivity(it) }
                }
                .build()
        }
    }

    /**
     * Caches the latest settings so a player created later can apply them, and applies them at
     * once when a player already exists.
     */
    private val playbackSettingsObserver = Observer<PlaybackSettings> { settings ->
        playbackSettings = settings
        appPlayer?.applyPlaybackSettings(settings)
    }

    private val mediaCatalogCallback = object : MediaCatalogCallback {
        // Invalidations arriving before the session is built or after it is released are dropped.
        override fun requestInvalidate(category: String) {
            mediaLibrarySession?.let {
                mediaSessionCallback?.requestInvalidate(it, category)
            }
        }
    }

    /**
     * Convenient method to get activity, which should handle PendingIntent from Media Notification
     */
    private val singleTopActivity: PendingIntent?
        get() {
            val intent = Intent(this, PlayerActivity::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls yield the same
            // PendingIntent with refreshed extras; FLAG_IMMUTABLE satisfies the mutability flag
            // Android 12 and later require.
            return PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * Gets activity, which should handle Task stack when system back button is pressed from Media Notification activity from outside of app
     */
    private val backStackedActivity: PendingIntent?
        get() {
            // MainActivity is added first so it sits beneath PlayerActivity, and pressing back
            // from the player returns to it.
            val stackActivityBuilder = TaskStackBuilder.create(this)
            stackActivityBuilder.addNextIntent(Intent(this, MainActivity::class.java))
            stackActivityBuilder.addNextIntent(Intent(this, PlayerActivity::class.java))
            return stackActivityBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

    @OptIn(UnstableApi::class)
    private inner class MediaSessionServiceListener: MediaSessionService.Listener {
        override fun onForegroundServiceStartNotAllowedException() {
            // On Android 13 and later, posting needs POST_NOTIFICATIONS, so without that grant the
            // failure is ignored silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            NotificationManagerCompat.from(this@MediaPlaybackService).apply {
                val builder = NotificationCompat.Builder(this@MediaPlaybackService, MEDIA_CHANNEL_ID)
                    .setSmallIcon(notificationSmallIcon)
                    .setContentTitle(getString(R.string.bh_notification_media_not_allowed_title))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.bh_notification_media_not_allowed_text))
                    )
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                // Tapping the notification opens the same MainActivity-under-PlayerActivity stack
                // used on destroy.
                this@MediaPlaybackService.backStackedActivity?.let {
                    builder.setContentIntent(it)
                }
                notify(MEDIA_NOTIFICATION_ID, builder.build())
            }
        }
    }

    internal fun storeCurrentMediaData () {
        val storedItems = ArrayList<MediaStoredItem>()
        // One MediaStoredItem is added per playlist item that has requestData; items without it
        // are skipped, and with no session the list stays empty.
        mediaLibrarySession?.player?.let { player ->
            player.forEachMediaItem { _, item ->
                item.requestData?.let {
                    storedItems.add(MediaStoredItem(it))
                }
            }
        }
        // The result is stored even when empty, so an empty playlist also replaces the previous
        // snapshot.
        storedItems.let {
            MediaStoredData(it)
        }.also {
            playerRepository.storeMediaData(it)
        }
    }

    /**
     * Returns whatever snapshot storeCurrentMediaData last saved through PlayerRepository, or null
     * when the repository has none.
     */
    fun retrieveStoredMediaData(): MediaStoredData? {
        return playerRepository.retrieveStoredMediaData()
    }

}
