/*
 * Drives app playback through a Media3 MediaBrowser connected to MediaPlaybackService, and keeps
 * one current player client (recording or live) matched to the item the browser is playing. The
 * open methods build request media items and replace the browser queue. The browser's player
 * callbacks then route transitions to onMediaItemChanged, which opens, keeps or closes a client.
 * Client state callbacks pass through handlePlayerStateChanged to analytics and to the Listener.
 * The shared state is currentPlayer, the persisted playerPlaylist and the sleep-timer countdown on
 * the main handler. initialize must run first, because playerPlaylist is lateinit and the browser
 * connects asynchronously; until it connects, every method that needs the browser returns without
 * effect.
 */
package com.veldevex.bullhorn.media

import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.analytics.PlayerAnalytics
import com.veldevex.bullhorn.media.client.IPlayerClient
import com.veldevex.bullhorn.media.client.live.LivePlayerClient
import com.veldevex.bullhorn.media.client.live.Media3LivePlayerClient
import com.veldevex.bullhorn.media.client.recording.MediaPlayerClient
import com.veldevex.bullhorn.media.client.recording.MediaPostPlayerItem
import com.veldevex.bullhorn.media.client.recording.MediaRadioPlayerItem
import com.veldevex.bullhorn.media.model.AppMediaType
import com.veldevex.bullhorn.media.model.MediaPlayerPostTag
import com.veldevex.bullhorn.media.model.MediaPlayerRadioTag
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadData
import com.veldevex.bullhorn.media.model.PlayerPreloadPostData
import com.veldevex.bullhorn.media.model.PlayerPreloadRadioData
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.media.preload.PlayerPreloadController
import com.veldevex.bullhorn.media.preload.PlayerPreloadDataListener
import com.veldevex.bullhorn.media.preload.PlayerPreloadStatusListener
import com.veldevex.bullhorn.media.utils.createMediaIdFromPost
import com.veldevex.bullhorn.media.utils.createMediaIdFromRadio
import com.veldevex.bullhorn.media.utils.createRequestMediaItem
import com.veldevex.bullhorn.media.utils.findMediaItemIndex
import com.veldevex.bullhorn.media.utils.getCurrentPlayerMediaId
import com.veldevex.bullhorn.media.utils.getMediaTag
import com.veldevex.bullhorn.media.utils.getPlayerMediaId
import com.veldevex.bullhorn.media.utils.getPlayerMediaType
import com.veldevex.bullhorn.media.utils.getRequestData
import com.veldevex.bullhorn.media.utils.getSourceType
import com.veldevex.bullhorn.media.utils.isReadyForPlayback
import com.veldevex.bullhorn.media.utils.toMediaItems
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds at most one active client at a time and reports all playback, bulletin, playlist and
 * sleep-timer changes to the single listener passed in.
 */
internal class MediaPlayerController(
    private val application: BullhornApplication,
    private val library: PlayerLibraryRepository,
    private val localStorage: AppLocalStorage,
    private val listener: Listener
){
    /**
     * playlist changes are only delivered when the new playlist is unequal to the stored one,
     * while sleep-timer updates are delivered on every tick.
     */
    interface Listener {
        fun onStateChanged(state: PlayerUpdateState)
        fun onBulletinChanged(bulletin: Bulletin?)
        fun onPlaylistChanged(playlist: PlayerPlaylist)
        fun onSleepTimerChanged(sleepTimer: PlayerSleepTimer)
    }
    
    private val playerAnalytics = PlayerAnalytics(localStorage)
    
    /**
     * Pending or completed connection to the playback service; it is set in initializeBrowser and
     * released and nulled in release.
     */
    private var browserFuture: ListenableFuture<MediaBrowser>? = null
    /**
     * Gives the browser only once the connection future is done and not cancelled, so the get()
     * call does not block; while connecting it is null.
     */
    private val browser: MediaBrowser?
        get() {
            val future = browserFuture ?: return null
            return if (future.isDone && !future.isCancelled) {
                future.get()
            } else {
                null
            }
        }

    /**
     * The single active client; the two typed views below are casts that yield null when the other
     * kind of client is current.
     */
    private var currentPlayer: IPlayerClient? = null
    private val currentMediaPlayer: MediaPlayerClient?
        get() = currentPlayer as? MediaPlayerClient
    private val currentLivePlayer: LivePlayerClient?
        get() = currentPlayer as? LivePlayerClient
        
    /**
     * Autoplay loads resume on the main dispatcher, so their results touch the browser on the main
     * thread; the supervisor keeps one failed load from cancelling the scope.
     */
    private val autoplayScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadAutoplayJob: Job? = null
        
    private val networkStatusLiveData = NetworkStatusLiveData(application.context)
    /**
     * Forwards connectivity changes to whichever client is current; it is registered with
     * observeForever in initialize and removed in release.
     */
    private val networkStatusObserver = Observer<NetworkStatus> {
        currentPlayer?.onNetworkStatusChanged(it)
    }
    
    private val preloadController = PlayerPreloadController(library)
    /**
     * Applies preloaded bulletin and start-position updates as they arrive, but only for the
     * recording client that is currently open; radio data is ignored.
     */
    private val preloadListener = object : PlayerPreloadDataListener {
        private fun checkPlayer(mediaId: PlayerMediaId): Boolean {
            return mediaId == currentMediaPlayer?.mediaId
        }
        
        override fun onDataChanged(
            mediaId: PlayerMediaId,
            oldData: PlayerPreloadData,
            data: PlayerPreloadData
        ) {
            if (checkPlayer(mediaId)) {
                when (data) {
                    is PlayerPreloadPostData -> {
                        // Assumes that old and new data for one media id are of the same kind;
                        // otherwise this cast throws.
                        oldData as PlayerPreloadPostData
                        if (oldData.bulletin != data.bulletin) {
                            updateBulletin(data.bulletin)
                        }
                        // A change to a null position leaves the client's start position
                        // untouched; only non-null new positions are applied.
                        if (oldData.position != data.position) {
                            data.position?.let {
                                currentMediaPlayer?.setStartPosition(it)
                            }
                        }
                    }
                    is PlayerPreloadRadioData -> {}
                    else -> {}
                }
            }
        }
    }
    
    /**
     * value is the full timeout and remaining is the countdown, both in milliseconds; a value of 0
     * means no timer.
     */
    private var sleepTimer: PlayerSleepTimer = PlayerSleepTimer()
    /**
     * Wall-clock time at which the current countdown began; remaining is derived from it on each
     * tick.
     */
    private var sleepTimerStart: Long = 0L
    private val sleepTimerUpdateRunnable = Runnable { scheduleSleepTimerUpdate() }
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * Assigned in initialize from local storage; any playlist method called earlier throws.
     */
    private lateinit var playerPlaylist: PlayerPlaylist
    
    /**
     * Attached to the browser once the connection completes; its callbacks reach the current
     * client only after checking that the event belongs to it.
     */
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            super.onAvailableCommandsChanged(availableCommands)
            val commandsStr = StringBuilder()
            for (i in 0 until availableCommands.size()) {
                val value = availableCommands.get(i)
                commandsStr.append(value).append(" ")
            }
        }

        override fun onPlayWhenReadyChanged(
            playWhenReady: Boolean,
            reason: Int
        ) {
            // Events are forwarded only when the recording client is for the browser's current
            // item, so a client left over from a transition ignores them.
            val player = currentMediaPlayer
            if (player != null && player.mediaId == browser?.getCurrentPlayerMediaId()) {
                // An end-of-item pause ends the client's playback before it sees the playWhenReady
                // change.
                if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                    player.onPlaybackEnded()
                }
                player.onPlayWhenReadyChanged(playWhenReady)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val playbackStateStr = when(playbackState) {
                Player.STATE_IDLE -> "IDLE"
                Player.STATE_BUFFERING -> "BUFFERING"
                Player.STATE_ENDED -> "ENDED"
                Player.STATE_READY -> "READY"
                else -> "IDLE"
            }
            val player = currentMediaPlayer
            if (player != null && player.mediaId == browser?.getCurrentPlayerMediaId()) {
                player.onPlaybackStateChanged(playbackState)
            }
        }

        // AUTO and SEEK transitions count as moves inside the queue (fromPlaylist true), while
        // PLAYLIST_CHANGED follows a queue replacement from an open call and counts as a fresh
        // open.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            when (reason) {
                Player.MEDIA_ITEM_TRANSITION_REASON_AUTO -> {
                    val player = currentMediaPlayer
                    // On a natural advance to a different item, the previous client is told its
                    // playback ended before it is replaced.
                    if (player?.mediaId != mediaItem?.getPlayerMediaId()) {
                        player?.onPlaybackEnded()
                    }
                    onMediaItemChanged(mediaItem, true)
                }
                Player.MEDIA_ITEM_TRANSITION_REASON_SEEK -> onMediaItemChanged(mediaItem, true)
                Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED -> onMediaItemChanged(mediaItem, false)
            }
            updateAvailableCommands()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo,
            reason: Int
        ) {
            when (reason) {
                // Only user or API seeks are reported, as old and new positions in milliseconds.
                Player.DISCONTINUITY_REASON_SEEK -> currentMediaPlayer?.onSeek(oldPosition.positionMs, newPosition.positionMs)
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Only structural queue changes are synced into playerPlaylist; timeline updates for
            // other reasons are ignored.
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                val mediaItems = timeline.toMediaItems()
                onMediaItemsUpdated(mediaItems)
            }
            updateAvailableCommands()
        }

        override fun onPlayerError(error: PlaybackException) {
            currentMediaPlayer?.onPlayerError(error)
        }

        override fun onTracksChanged(tracks: Tracks) {
            currentMediaPlayer?.onTracksChanged(tracks)
        }

        private fun updateAvailableCommands() {}
    }
    
    /**
     * Lifecycle changes go to the current client; the sleep timer reads isInForeground separately
     * on each tick.
     */
    private val applicationListener = object : BullhornApplication.Listener {
        override fun onAppMovedToBackground() {
            currentPlayer?.onAppLifecycleStateChanged(false)
        }

        override fun onAppMovedToForeground() {
            currentPlayer?.onAppLifecycleStateChanged(true)
        }

        override fun onAppClosed() {
            // nothing to do
        }
    }
    
    private val playerItemListener = object : MediaPlayerClient.Listener {
        // Identity check that drops events from a client that has already been replaced.
        private fun checkPlayer(player: MediaPlayerClient): Boolean {
            return player == currentMediaPlayer
        }
        
        override fun onStateChanged(
            player: MediaPlayerClient,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState
        ) {
            if (checkPlayer(player)) {
                handlePlayerStateChanged(player, oldState, state)
            }
        }
    }
    
    private val livePlayerItemListener = object : LivePlayerClient.Listener {
        private fun checkPlayer(player: LivePlayerClient): Boolean {
            return player == currentLivePlayer
        }

        override fun onStateChanged(
            player: LivePlayerClient,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState
        ) {
            if (checkPlayer(player)) {
                handlePlayerStateChanged(player, oldState, state)
            }
        }

        override fun onBulletinChanged(player: LivePlayerClient, bulletin: Bulletin?) {
            if (checkPlayer(player)) {
                updateBulletin(bulletin)
            }
        }

        // A destroyed live client clears the current player only if it is still the current one.
        override fun onDestroyed(player: LivePlayerClient) {
            if (checkPlayer(player)) {
                handleLivePlayerDestroyed()
            }
        }
    }
    
    /**
     * Order matters: the preload listener and playlist exist before the browser connects, so
     * callbacks after the connection find them ready.
     */
    fun initialize() {
        playerAnalytics.initialize()
        preloadController.addDataListener(preloadListener)
        
        // A stored playlist is reset before use; when nothing is stored, an empty playlist is
        // used.
        playerPlaylist = localStorage.player.getPlaylist()?.reset() ?: PlayerPlaylist()

        application.addListener(applicationListener)
        initializeBrowser()
        // If the LiveData already holds a status, it is delivered now; with no client yet, it goes
        // nowhere.
        networkStatusLiveData.observeForever(networkStatusObserver)
        
        val playingId = localStorage.player.getPlayingPostId()
        if (playingId != null) {
            restorePlayer(playingId)
        }
    }
    
    /**
     * Detaches everything initialize attached, cancels pending autoplay and sleep-timer ticks, and
     * releases the connection; the current client itself is not destroyed here.
     */
    fun release() {
        playerAnalytics.destroy()
        preloadController.removeDataListener(preloadListener)
        networkStatusLiveData.removeObserver(networkStatusObserver)
        application.removeListener(applicationListener)
        resetAutoplay()
        handler.removeCallbacks(sleepTimerUpdateRunnable)
        browser?.removeListener(playerListener)
        // releaseFuture cancels a connection still pending, or releases a browser that has already
        // connected.
        browserFuture?.let { MediaController.releaseFuture(it) }
        browserFuture = null
    }
    
    /**
     * With a playlistMediaId, this seeks within the existing queue; otherwise it replaces the
     * queue with the requested post first (with its start position and the first flag), then the
     * source's other posts in order. Example: postId b with postIds [a, b, c] gives the queue [b,
     * a, c]. It returns true even when the browser is not connected.
     */
    fun openPost(params: PlayerOpenParams): Boolean {
        val sourceType = params.source.sourceType
        val playlistMediaId = params.source.playlistMediaId
        if (playlistMediaId != null) {
            seekToPlaylistItem(playlistMediaId)
        } else {
            val requestItems = mutableListOf(
                createRequestMediaItem(
                    MediaPlayerRequestData(
                        AppMediaType.Post,
                        createMediaIdFromPost(params.postId),
                        PlayerSourceContext.App,
                        sourceType,
                        params.position,
                        true
                    )
                )
            )
            params.source.postIds.forEach { postId ->
                if (postId != params.postId) {
                    requestItems += createRequestMediaItem(
                        MediaPlayerRequestData(
                            AppMediaType.Post,
                            createMediaIdFromPost(postId),
                            PlayerSourceContext.App,
                            sourceType,
                            null
                        )
                    )
                }
            }
            playMediaItems(requestItems)
        }
        return true
    }
    
    /**
     * Returns false only when no radio id is given; otherwise it queues that single radio item.
     */
    fun openRadio(params: RadioPlayerOpenParams): Boolean {
        val radioId = params.radioId ?: return false
        
        val requestItems = mutableListOf(
            createRequestMediaItem(
                MediaPlayerRequestData(
                    AppMediaType.Radio,
                    createMediaIdFromRadio(radioId),
                    PlayerSourceContext.App,
                    position = null,
                    isFirst = true
                )
            )
        )
        
        playMediaItems(requestItems)
        return true
    }
    
    /**
     * The stop runs before the connection check, so a false return still leaves earlier playback
     * stopped and the queue cleared.
     */
    fun openLive(post: Post, settings: PlaybackSettings, sessionDelegate: SessionDelegate): Boolean {
        stop()
        val browser = this.browser ?: return false
        val livePlayer = Media3LivePlayerClient(post, settings, browser, library, library.accountLiveData, sessionDelegate, livePlayerItemListener)
        currentPlayer = livePlayer
        playerAnalytics.trackOpen(livePlayer, PlayerSourceContext.App)
        livePlayer.open(null, true)
        return true
    }

    fun getLivePlayer() : LivePlayerClient? {
        return currentLivePlayer
    }

    /**
     * Maps the current state to an action: Playing pauses, Paused plays (both tracked), Failed
     * retries, Ended restarts, and any other state is ignored.
     */
    fun playPause() {
        currentPlayer?.let { player ->
            when (player.playerState.state) {
                PlayerState.Playing -> {
                    player.pause()
                    playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerPause)
                }
                PlayerState.Paused -> {
                    player.play()
                    playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerPlay)
                }
                PlayerState.Failed -> player.retry()
                PlayerState.Ended -> player.restart()
                else -> {}
            }
        }
    }

    fun play() {
        currentPlayer?.let { player ->
            player.play()
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerPlay)
        }
    }

    fun pause() {
        currentPlayer?.let { player ->
            player.pause()
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerPause)
        }
    }

    fun retry() {
        currentPlayer?.retry()
    }

    /**
     * Only a live client is destroyed directly; a recording client is closed when clearing the
     * queue moves the browser to a null item, which reaches closeMediaItem.
     */
    fun stop() {
        preloadController.reset()
        currentPlayer?.let { player ->
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerClose)
        }
        currentLivePlayer?.destroy()
        browser?.stop()
        browser?.setMediaItems(emptyList())
    }

    fun seek(position: Int, resume: Boolean) {
        currentPlayer?.let { player ->
            player.seek(position, resume)
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerSeek)
        }
    }

    fun seekForward(resume: Boolean) {
        currentPlayer?.let { player ->
            player.seekForward(resume)
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerSeek)
        }
    }

    fun seekBackward(resume: Boolean) {
        currentPlayer?.let { player ->
            player.seekBackward(resume)
            playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerSeek)
        }
    }
    
    /**
     * Restarts the current item from the start instead of moving to an earlier queue item.
     */
    fun playPrevious() {
        currentPlayer?.seek(0, true)
    }

    /**
     * Does nothing at the end of the queue or before the browser connects.
     */
    fun playNext() {
        val browser = this.browser ?: return
        if (browser.hasNextMediaItem()) {
            browser.seekToNext()
        }
    }

    /**
     * Playback settings only affect a live client.
     */
    fun updateSettings(settings: PlaybackSettings) {
        currentLivePlayer?.updateSettings(settings)
    }
    
    private fun resetPlayerState() {
        postPlayerStateChanged(PlayerUpdateState())
    }
    
    private fun postPlayerStateChanged(state: PlayerUpdateState) {
        listener.onStateChanged(state)
    }
    
    private fun resetBulletin() {
        updateBulletin(null)
    }
    
    private fun updateBulletin(bulletin: Bulletin?) {
        listener.onBulletinChanged(bulletin)
    }
    
    /**
     * Leaving Playing clears the sleep timer, so any pause, end or failure cancels the countdown.
     * Ended and Failed stop playback tracking with no player, while the other non-playing states
     * stop it for this player.
     */
    private fun handlePlayerStateChanged(
        player: IPlayerClient,
        oldState: PlayerUpdateState,
        state: PlayerUpdateState
    ) {
        if (oldState.state == PlayerState.Playing && state.state != PlayerState.Playing) {
            setSleepTimerValue(0L)
        }
        when (state.state) {
            PlayerState.Playing -> playerAnalytics.trackPlaybacks(player, true)
            PlayerState.Initializing,
            PlayerState.Idle,
            PlayerState.Paused -> playerAnalytics.trackPlaybacks(player, false)
            PlayerState.Ended -> playerAnalytics.trackPlaybacks(null, false)
            PlayerState.Failed -> {
                playerAnalytics.trackPlaybacks(null, false)
                playerAnalytics.trackEvent(player, TrackEventAction.Error, TrackEventBanner.ErrPlayerFailed)
            }
        }
        postPlayerStateChanged(state)
    }
    
    /**
     * Always publishes an empty state and a null bulletin, even if no client was current.
     */
    private fun handleLivePlayerDestroyed() {
        if (currentPlayer != null) {
            playerAnalytics.trackPlaybacks(null, false)
            currentPlayer = null
        }
        resetPlayerState()
        resetBulletin()
    }
    
    private fun restorePlayer(postId: String) {
        val post = library.findPostById(postId) ?: return
    }
    
    /**
     * Connects to MediaPlaybackService through a session token. Once connected, the player
     * listener is removed and then added on the main executor, so it is registered exactly once.
     */
    private fun initializeBrowser() {
        val context = application.context
        val sessionToken = SessionToken(context, ComponentName(context, MediaPlaybackService::class.java))
        val future = MediaBrowser.Builder(context, sessionToken).buildAsync()
        future.addListener(
            {
                browser?.removeListener(playerListener)
                browser?.addListener(playerListener)
            }, ContextCompat.getMainExecutor(context)
        )
        browserFuture = future
    }
    
    /**
     * Passing 0 clears the timer. A pending tick is always cancelled first. The listener is told
     * only when the value changes. The countdown only starts when a recording client is current.
     * Example: 600000 with a recording client stores (600000, 600000), records the start time and
     * ticks at once.
     */
    fun setSleepTimerValue(timeoutMs: Long) {
        handler.removeCallbacks(sleepTimerUpdateRunnable)
        if (sleepTimer.value != timeoutMs) {
            updateSleepTimer(PlayerSleepTimer(timeoutMs, timeoutMs))
        }
        if (timeoutMs > 0L) {
            val player = currentMediaPlayer
            if (player != null) {
                sleepTimerStart = System.currentTimeMillis()
                playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerSleepTimer)
                scheduleSleepTimerUpdate()
            }
        }
    }
    
    private fun scheduleSleepTimerUpdate() {
        // Remaining time is the full value minus the elapsed time. Example: value 600000 and 1000
        // ms elapsed gives 599000.
        val value = sleepTimer.value - (System.currentTimeMillis() - sleepTimerStart)
        if (value <= 0L) {
            // On expiry the timer is cleared before pausing; the pause then leaves Playing, which
            // clears it again, but with no change to report.
            setSleepTimerValue(0L)
            pause()
        } else {
            updateSleepTimer(sleepTimer.copy(remaining = value))
            // The interval is chosen on each tick, so moving to the background takes effect at the
            // next update.
            val delay = if (application.isInForeground) SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL else SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL
            handler.removeCallbacks(sleepTimerUpdateRunnable)
            handler.postDelayed(sleepTimerUpdateRunnable, delay)
        }
    }
    
    private fun updateSleepTimer(sleepTimer: PlayerSleepTimer) {
        this.sleepTimer = sleepTimer
        listener.onSleepTimerChanged(sleepTimer)
    }
    
    /**
     * Opens the post if nothing is playing, otherwise inserts it as a manual item right after the current one.
     */
    fun addPostToPlaylist(postId: String) {
        val browser = this.browser ?: return
        if (browser.currentMediaItem == null) {
            openPost(PlayerOpenParams.fromPostId(postId))
        } else {
            // When the browser already has a current item, the post is queued at index 1, right
            // after the current item at index 0; index 0 is kept current by
            // reorderMediaItemsAfterOpenFromPlaylist.
            val mediaId = createMediaIdFromPost(postId, true)
            val requestItem = createRequestMediaItem(
                MediaPlayerRequestData(
                    AppMediaType.Post,
                    mediaId,
                    PlayerSourceContext.App,
                    position = null
                )
            )
            browser.addMediaItem(1, requestItem)
        }
    }

    /**
     * The stored playlist is updated before the browser queue, and the same index is used for
     * both, so both must be in the same order; the browser change then triggers a further sync.
     */
    fun removeFromPlaylist(index: Int) {
        val browser = this.browser ?: return
        updatePlaylist(playerPlaylist.remove(index))
        browser.removeMediaItem(index)
    }

    fun moveInPlaylist(fromIndex: Int, toIndex: Int) {
        val browser = this.browser ?: return
        updatePlaylist(playerPlaylist.move(fromIndex, toIndex))
        browser.moveMediaItem(fromIndex, toIndex)
    }

    /**
     * Seeks to the first queue item with a matching id, at the tag's start position or at the
     * default position when none is set; with no match, nothing happens.
     */
    private fun seekToPlaylistItem(mediaId: PlayerMediaId) {
        val browser = this.browser ?: return
        for (i in 0 until browser.mediaItemCount) {
            val mediaItem = browser.getMediaItemAt(i)
            val itemId = mediaItem.getPlayerMediaId()
            if (itemId == mediaId) {
                val tag = mediaItem.getMediaTag()
                val startPosition = tag?.startPosition ?: C.TIME_UNSET
                browser.seekTo(i, startPosition)
                break
            }
        }
    }
    
    private fun syncPlaylist(mediaIds: List<PlayerMediaId>) {
        updatePlaylist(playerPlaylist.sync(mediaIds))
    }
    
    private fun resetPlaylist() {
        updatePlaylist(playerPlaylist.reset())
    }
    
    /**
     * Persists and announces the playlist only when it differs from the stored one.
     */
    private fun updatePlaylist(playlist: PlayerPlaylist) {
        if (playlist != playerPlaylist) {
            playerPlaylist = playlist
            localStorage.player.updatePlaylist(playlist)
            listener.onPlaylistChanged(playlist)
        }
    }
    
    /**
     * Always cancels a pending load first; related posts are loaded only when the queue holds
     * exactly one post with an id. Example: opening a post whose source lists other posts queues
     * several items, so no autoplay is loaded.
     */
    private fun checkAutoplay() {
        resetAutoplay()
        val browser = this.browser ?: return
        if (browser.mediaItemCount == 1) {
            val mediaItem = browser.getMediaItemAt(0)
            if (mediaItem.getPlayerMediaType() == AppMediaType.Post) {
                val postId = mediaItem.getPlayerMediaId()?.mediaId
                val sourceType = mediaItem.getSourceType() ?: PostSourceType.Default
                if (postId != null) {
                    loadAutoplayPosts(postId, sourceType)
                }
            }
        }
    }
    
    private fun loadAutoplayPosts(postId: String, sourceType: PostSourceType) {
        // autoLoad is false when the last fresh open came from Downloads.
        if (playerPlaylist.autoLoad) {
            loadAutoplayJob = autoplayScope.launch {
                val posts = library.loadAutoplayPosts(postId, sourceType).getOrNull()
                // A failed load yields null and appends nothing; isActive drops results if the job
                // was cancelled during the load.
                if (isActive && posts != null) {
                    appendAutoplayToPlaylist(posts)
                }
            }
        }
    }
    
    /**
     * Appended posts go to the end of both the stored playlist and the browser queue, without the
     * manual flag used by addPostToPlaylist.
     */
    private fun appendAutoplayToPlaylist(posts: List<Post>) {
        val browser = this.browser ?: return
        val mediaIds = posts.map { createMediaIdFromPost(it.id) }
        val mediaItems = mediaIds.map {
            createRequestMediaItem(MediaPlayerRequestData(AppMediaType.Post, it, PlayerSourceContext.App))
        }
        updatePlaylist(playerPlaylist.appendToEnd(mediaIds))
        browser.addMediaItems(mediaItems)
    }
    
    private fun resetAutoplay() {
        loadAutoplayJob?.cancel()
    }
    
    /**
     * Replaces the whole queue, turns off shuffle and starts playback; the resulting transition
     * opens the first item through onMediaItemChanged.
     */
    private fun playMediaItems(mediaItems: List<MediaItem>) {
        val browser = this.browser ?: return

        browser.setMediaItems(mediaItems)
        browser.shuffleModeEnabled = false
        browser.prepare()
        browser.play()
    }
    
    /**
     * Fails only without a tag or a connected browser. The client type follows the tag, and the
     * two tag kinds are the only ones the when must cover.
     */
    private fun openMediaItem(mediaItem: MediaItem, fromPlaylist: Boolean): Boolean {
        val tag = mediaItem.getMediaTag() ?: return false
        val browser = this.browser ?: return false

        val mediaId = tag.mediaId
        val item = when(tag) {
            is MediaPlayerPostTag -> MediaPostPlayerItem(tag.post, mediaId, application, library, browser, playerItemListener)
            is MediaPlayerRadioTag -> MediaRadioPlayerItem(tag.radio, mediaId, application, library, browser, playerItemListener)
        }
        val oldPlayer = currentPlayer
        // The new client becomes current before the old one is destroyed, so callbacks sent during
        // destruction fail checkPlayer.
        currentPlayer = item
        oldPlayer?.destroy()
        val sourceContext = mediaItem.getRequestData()?.context ?: PlayerSourceContext.App
        playerAnalytics.trackOpen(item, sourceContext)

        // Preloaded bulletin and position are applied before open so the client starts with them.
        when(val preloadData = preloadController.getPreloadData(mediaId)) {
            is PlayerPreloadPostData -> {
                if (preloadData.bulletin != null) {
                    updateBulletin(preloadData.bulletin)
                }
                if (preloadData.position != null) {
                    item.setStartPosition(preloadData.position)
                }
            }
            else -> {}
        }

        item.open()
        when (tag) {
            is MediaPlayerPostTag -> localStorage.player.updatePlayingPostId(tag.post.id)
            else -> {}
        }
        // A fresh open recomputes autoLoad: false only for Downloads sources.
        if (!fromPlaylist) {
            val autoLoad = mediaItem.getRequestData()?.sourceType != PostSourceType.Downloads
            updatePlaylist(playerPlaylist.copy(autoLoad = autoLoad))
        }
        return true
    }
    
    /**
     * Does nothing when no client is current; otherwise it clears tracking, preload data,
     * playlist, state, bulletin, autoplay and the persisted post id.
     */
    private fun closeMediaItem() {
        currentPlayer?.let { player ->
            playerAnalytics.trackPlaybacks(null, false)
            currentMediaPlayer?.let { item -> preloadController.removeItem(item.mediaId) }
            player.destroy()
            resetPlaylist()
            resetPlayerState()
            resetBulletin()
            resetAutoplay()
            localStorage.player.updatePlayingPostId(null)
            currentPlayer = null
        }
    }
    
    /**
     * An item that is ready and differs from the current client opens a new client, followed by
     * queue cleanup and an autoplay check. An unready different item closes the client. A null
     * item or an item with no id also closes it. An item that matches the current client changes
     * nothing.
     */
    private fun onMediaItemChanged(mediaItem: MediaItem?, fromPlaylist: Boolean) {
        if (mediaItem != null) {
            val itemId = mediaItem.getPlayerMediaId()
            if (itemId != null) {
                val currentMediaItemId = currentMediaPlayer?.mediaId
                // The live client's own item (its post) is the same as well.
                val isSame = currentMediaItemId == itemId || currentLivePlayer?.postId == itemId.mediaId
                if (mediaItem.isReadyForPlayback() && !isSame) {
                    openMediaItem(mediaItem, fromPlaylist)
                    if (fromPlaylist) {
                        reorderMediaItemsAfterOpenFromPlaylist(itemId)
                    } else {
                        addManualMediaItemsAfterOpen()
                    }
                    checkAutoplay()
                } else if (!isSame) {
                    closeMediaItem()
                }
            } else {
                closeMediaItem()
            }
        } else {
            closeMediaItem()
        }
    }
    
    /**
     * After a move to the item at index k greater than 0, items 0 to k-1 are removed, but manual
     * items in 1 to k-1 are put back after it. Example: [A, M1, B, C] with a move to C and M1
     * manual gives [C, M1].
     */
    private fun reorderMediaItemsAfterOpenFromPlaylist(itemId: PlayerMediaId) {
        val browser = this.browser ?: return

        val index = browser.findMediaItemIndex(itemId)
        if (index > 0) {
            val newItems = mutableListOf<MediaItem>()
            for (i in 1 until index) {
                val mediaItem = browser.getMediaItemAt(i)
                val id = mediaItem.getPlayerMediaId()
                if (id != null) {
                    when {
                        id.playlistId.isManual -> {
                            newItems += mediaItem
                        }
                        else -> {}
                    }
                }
            }

            browser.removeMediaItems(0, index)
            if (newItems.isNotEmpty()) {
                browser.addMediaItems(1, newItems)
            }
        }
    }
    
    /**
     * Re-inserts stored manual items that the new queue lacks, each at index 1, so they end up in
     * reverse order. Example: manual [M1, M2] with current X gives [X, M2, M1].
     */
    private fun addManualMediaItemsAfterOpen() {
        val browser = this.browser ?: return

        val mediaIds = playerPlaylist.manualItems()
        mediaIds.forEach { mediaId ->
            val index = browser.findMediaItemIndex(mediaId)
            if (index == -1) {
                val playerSourceContext = PlayerSourceContext.App
                val mediaItem = createRequestMediaItem(
                    MediaPlayerRequestData(AppMediaType.Post, mediaId, playerSourceContext)
                )
                browser.addMediaItem(1, mediaItem)
            }
        }
    }
    
    /**
     * Items without an id are skipped, and an empty result is not synced, so clearing the queue
     * leaves the playlist to closeMediaItem.
     */
    private fun onMediaItemsUpdated(mediaItems: List<MediaItem>) {
        val mediaIds = mediaItems.mapNotNull { mediaItem ->
            mediaItem.getPlayerMediaId()
        }
        if (mediaIds.isNotEmpty()) {
            syncPlaylist(mediaIds)
        }
    }
    
    fun addPreloadListener(listener: PlayerPreloadStatusListener) {
        preloadController.addStatusListener(listener)
    }
    
    fun removePreloadListener(listener: PlayerPreloadStatusListener) {
        preloadController.removeStatusListener(listener)
    }
    
    /**
     * Data preloaded here is used later by openMediaItem and by the preload listener.
     */
    fun preloadMediaItem(mediaItem: MediaItem) {
        preloadController.preloadItem(mediaItem)
    }
    
    companion object {
        /**
         * Tick intervals in milliseconds for the sleep-timer countdown while the app is in the
         * foreground or in the background.
         */
        private const val SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL = 400L
        private const val SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL = 5000L
    }
}
