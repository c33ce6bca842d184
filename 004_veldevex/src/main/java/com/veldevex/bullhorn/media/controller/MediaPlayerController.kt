/*
 * Runs app playback through a Media3 MediaBrowser bound to MediaPlaybackService. Open, transport
 * and playlist calls become media-item operations on the browser. The browser's Player.Listener
 * callbacks then go through onMediaItemChanged, which creates, swaps or closes the single current
 * IPlayerItem. State changes from that item drive analytics, the sleep timer and the Listener. A
 * PlayerPlaylist mirror of the browser queue is saved in AppLocalStorage and reported through
 * onPlaylistChanged. initialize must run first, because it sets the lateinit playlist and starts
 * the browser connection; until that connection completes, browser-dependent calls return without
 * effect.
 */
package com.veldevex.bullhorn.media.controller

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
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.veldevex.bullhorn.media.analytics.PlayerAnalytics
import com.veldevex.bullhorn.media.controller.item.IPlayerItem
import com.veldevex.bullhorn.media.controller.item.MediaPlayerItem
import com.veldevex.bullhorn.media.controller.item.MediaPostPlayerItem
import com.veldevex.bullhorn.media.controller.item.MediaRadioPlayerItem
import com.veldevex.bullhorn.media.controller.item.live.LivePlayerItem
import com.veldevex.bullhorn.media.controller.item.live.PlayerClient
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
import com.veldevex.bullhorn.media.utils.findMediaItemIndex
import com.veldevex.bullhorn.media.utils.isReadyForPlayback
import com.veldevex.bullhorn.media.utils.getMediaTag
import com.veldevex.bullhorn.media.utils.getPlayerMediaId
import com.veldevex.bullhorn.media.utils.getPlayerMediaType
import com.veldevex.bullhorn.media.utils.getRequestData
import com.veldevex.bullhorn.media.utils.getSourceType
import com.veldevex.bullhorn.media.utils.toMediaItems
import com.veldevex.bullhorn.media.utils.createMediaIdFromPost
import com.veldevex.bullhorn.media.utils.createMediaIdFromRadio
import com.veldevex.bullhorn.media.utils.createRequestMediaItem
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
 * Holds at most one current player item at a time. The browser-future listener, the sleep-timer
 * handler and the autoplay scope all deliver their work on the main thread.
 */
class MediaPlayerController(
    private val application: BullhornApplication,
    private val library: PlayerLibraryRepository,
    private val localStorage: AppLocalStorage,
    private val listener: Listener,
) {
    companion object {
        /**
         * Countdown refresh interval in milliseconds: 400 ms while the app is in the foreground
         * and 5000 ms in the background. While backgrounded, the listener sees coarser remaining
         * values and expiry can be noticed up to about 5 s late.
         */
        private const val SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL = 400L
        private const val SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL = 5 * 1000L
    }

    /**
     * Receives every outward update from the controller. Each call is made synchronously from the
     * code path that caused the change.
     */
    interface Listener {
        fun onStateChanged(state: PlayerUpdateState)
        fun onBulletinChanged(bulletin: Bulletin?)
        fun onPlaylistChanged(playlist: PlayerPlaylist)
        fun onSleepTimerChanged(sleepTimer: PlayerSleepTimer)
    }

    private val playerAnalytics: PlayerAnalytics = PlayerAnalytics(localStorage)

    /**
     * Stays null until initializeBrowser runs. getBrowser hands out the browser only once this
     * future is done and not cancelled.
     */
    private var browserFuture: ListenableFuture<MediaBrowser>? = null
    /**
     * Replaced in openMediaItem and openLive, and cleared in closeMediaItem and
     * handleLivePlayerDestroyed. The item listeners compare against it so that callbacks from
     * replaced items are ignored.
     */
    private var currentPlayer: IPlayerItem? = null

    /**
     * SupervisorJob keeps one failed autoplay load from cancelling the scope. Main.immediate means
     * appendAutoplayToPlaylist touches the browser on the main thread.
     */
    private val autoplayScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Cancelled through resetAutoplay before every autoplay check and when the item closes, so
     * only the latest load can append posts.
     */
    private var loadAutoplayJob: Job? = null

    private val networkStatusLiveData = NetworkStatusLiveData(application.getContext())
    private val preloadController: PlayerPreloadController = PlayerPreloadController(library)
    /**
     * Forwards each network change to whichever player is current when the change arrives; with no
     * player the change is dropped.
     */
    private val networkStatusObserver = Observer<NetworkStatus> { status ->
        currentPlayer?.onNetworkStatusChanged(status)
    }

    /**
     * value is the configured timeout in ms and remaining is the last computed countdown; a value
     * of 0 means the timer is off.
     */
    private var sleepTimer = PlayerSleepTimer()
    /**
     * Wall-clock ms when the countdown began. Remaining time is value minus (now minus this
     * start).
     */
    private var sleepTimerStart: Long = 0L
    /**
     * Re-enters scheduleSleepTimerUpdate, which posts this runnable again. The result is a loop
     * that runs until remaining reaches zero or setSleepTimerValue removes it.
     */
    private val sleepTimerUpdateRunnable = Runnable { scheduleSleepTimerUpdate() }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in initialize. Any playlist operation before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerPlaylist: PlayerPlaylist

    fun initialize() {
        playerAnalytics.initialize()
        preloadController.addDataListener(preloadListener)
        // A stored playlist is reset before use; with nothing stored, an empty PlayerPlaylist is
        // used.
        playerPlaylist = localStorage.player.playlist?.reset() ?: PlayerPlaylist()
        application.addListener(applicationListener)
        // Runs after playerPlaylist is assigned, so browser callbacks that read or update the
        // playlist find it set.
        initializeBrowser()
        networkStatusLiveData.observeForever(networkStatusObserver)

        // openMediaItem saves this post id when a post opens, and closeMediaItem clears it.
        val restorePostId = localStorage.player.playingPostId
        if (restorePostId != null) {
            restorePlayer(restorePostId)
        }
    }

    /**
     * Removes the analytics, preload-data and network registrations made in initialize.
     */
    fun release() {
        playerAnalytics.destroy()
        preloadController.removeDataListener(preloadListener)
        networkStatusLiveData.removeObserver(networkStatusObserver)
    }

    /**
     * With a playlistMediaId, the post is taken to be already in the browser queue and is only
     * sought to. Otherwise the queue is rebuilt: the chosen post goes first with its start
     * position and selectPost set, followed by the source's other posts in order. Example: postId
     * B with postIds [A, B, C] gives the queue [B(position), A, C].
     */
    fun openPost(params: PlayerOpenParams) {
        val sourceType = params.source.sourceType
        val playlistMediaId = params.source.playlistMediaId
        if (playlistMediaId != null) {
            seekToPlaylistItem(playlistMediaId)
        } else {
            val mediaItems = mutableListOf<MediaItem>()
            mediaItems += MediaPlayerRequestData(
                requestType = AppMediaType.Post,
                context = PlayerSourceContext.App,
                sourceType = sourceType,
                startPosition = params.position,
                mediaId = createMediaIdFromPost(params.postId),
                selectPost = true,
            ).createRequestMediaItem()
            // Skips the chosen post so it does not appear twice in the queue.
            params.source.postIds.forEach { postId ->
                if (postId != params.postId) {
                    mediaItems += MediaPlayerRequestData(
                        requestType = AppMediaType.Post,
                        context = PlayerSourceContext.App,
                        sourceType = sourceType,
                        startPosition = null,
                        mediaId = createMediaIdFromPost(postId),
                    ).createRequestMediaItem()
                }
            }
            // Replaces the whole queue. The browser then reports a transition with reason
            // PLAYLIST_CHANGED, which opens the first item with fromPlaylist = false.
            playMediaItems(mediaItems)
        }
    }

    fun openRadio(params: RadioPlayerOpenParams) {
        val mediaItems = mutableListOf<MediaItem>()
        // A null radioId returns before anything changes, leaving current playback untouched.
        // Because the queue holds a single Radio item, checkAutoplay will not load posts for it.
        mediaItems += MediaPlayerRequestData(
            requestType = AppMediaType.Radio,
            context = PlayerSourceContext.App,
            startPosition = null,
            mediaId = createMediaIdFromRadio(params.radioId ?: return),
            selectPost = true,
        ).createRequestMediaItem()
        playMediaItems(mediaItems)
    }

    fun openLive(
        post: Post,
        settings: PlaybackSettings,
        sessionDelegate: SessionDelegate,
    ) {
        // Clears preload state, stops the browser and empties its queue before the live item
        // becomes current.
        stop()
        val livePlayer = LivePlayerItem(
            application = application,
            repository = library,
            post = post,
            startSettings = settings,
            listener = livePlayerItemListener,
            accountFlow = library.getAccountLiveData(),
            sessionDelegate = sessionDelegate,
        )
        currentPlayer = livePlayer
        playerAnalytics.trackOpen(livePlayer, PlayerSourceContext.App)
        // The live item is opened directly and is not a browser queue entry, so the playlist
        // mirror is reset next.
        livePlayer.open(null, true)
        resetPlaylist()
    }

    fun getLivePlayer(): LivePlayerItem? {
        return getCurrentLivePlayer()
    }

    /**
     * Chooses the action from the current state: Playing pauses, Paused plays, Failed retries and
     * Ended restarts. Only play and pause are tracked as UI events; Idle and Initializing are
     * ignored.
     */
    fun playPause() {
        currentPlayer?.let { currentPlayer ->
            when (currentPlayer.getPlayerState().state) {
                PlayerState.Playing -> {
                    currentPlayer.pause()
                    playerAnalytics.trackUiEvent(currentPlayer, TrackEventBanner.PlayerPause)
                }
                PlayerState.Paused -> {
                    currentPlayer.play()
                    playerAnalytics.trackUiEvent(currentPlayer, TrackEventBanner.PlayerPlay)
                }
                PlayerState.Failed -> {
                    currentPlayer.retry()
                }
                PlayerState.Ended -> {
                    currentPlayer.restart()
                }
                PlayerState.Idle,
                PlayerState.Initializing -> {
                    // Nothing to do
                }
            }
        }
    }

    fun play() {
        currentPlayer?.let { currentPlayer ->
            currentPlayer.play()
            playerAnalytics.trackUiEvent(currentPlayer, TrackEventBanner.PlayerPlay)
        }
    }

    fun pause() {
        currentPlayer?.let { currentPlayer ->
            currentPlayer.pause()
            playerAnalytics.trackUiEvent(currentPlayer, TrackEventBanner.PlayerPause)
        }
    }

    fun retry() {
        currentPlayer?.retry()
    }

    /**
     * The close event is tracked while currentPlayer is still set. Stopping the browser and
     * emptying its queue makes it report a null media item, and that path closes and clears the
     * current item.
     */
    fun stop() {
        preloadController.reset()
        currentPlayer?.let { currentPlayer ->
            playerAnalytics.trackUiEvent(currentPlayer, TrackEventBanner.PlayerClose)
        }
        getCurrentLivePlayer()?.destroy()
        getBrowser()?.also { browser ->
            browser.stop()
        }
        getBrowser()?.also { browser ->
            browser.setMediaItems(emptyList())
        }
    }

    /**
     * Position and resume are passed through to the item, and each call is tracked as one seek UI
     * event.
     */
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
     * Restarts the current item from position 0 and resumes it; this does not move to an earlier
     * queue entry.
     */
    fun playPrevious() {
        currentPlayer?.let { currentPlayer ->
            currentPlayer.seek(0, true)
        }
    }

    /**
     * Does nothing at the end of the queue or before the browser connects. The resulting
     * transition, with reason SEEK, opens the next item.
     */
    fun playNext() {
        val browser = getBrowser() ?: return
        if (browser.hasNextMediaItem()) {
            browser.seekToNext()
        }
    }

    /**
     * Reaches only the live player; queue-based items keep their own settings.
     */
    fun updateSettings(settings: PlaybackSettings) {
        getCurrentLivePlayer()?.updateSettings(settings)
    }

    private fun resetPlayerState() {
        postPlayerStateChanged(PlayerUpdateState())
    }

    private fun postPlayerStateChanged(updateState: PlayerUpdateState) {
        listener.onStateChanged(updateState)
    }

    private fun resetBulletin() {
        updateBulletin(null)
    }

    private fun updateBulletin(bulletin: Bulletin?) {
        listener.onBulletinChanged(bulletin)
    }

    /**
     * Leaving Playing for any other state turns the sleep timer off, so pausing or failing ends
     * the countdown. Failed and Ended track a null player, closing the playback session in
     * analytics, and Failed also records an error event. The Listener is told last, after
     * analytics.
     */
    private fun handlePlayerStateChanged(
        player: IPlayerItem,
        oldPlayerState: PlayerUpdateState,
        updatedPlayerState: PlayerUpdateState,
    ) {
        if (oldPlayerState.state == PlayerState.Playing && updatedPlayerState.state != PlayerState.Playing) {
            setSleepTimerValue(0)
        }
        when (updatedPlayerState.state) {
            PlayerState.Playing -> {
                playerAnalytics.trackPlaybacks(player, true)
            }
            PlayerState.Paused,
            PlayerState.Idle,
            PlayerState.Initializing -> {
                playerAnalytics.trackPlaybacks(player, false)
            }
            PlayerState.Failed -> {
                playerAnalytics.trackPlaybacks(null, false)
                playerAnalytics.trackEvent(player, TrackEventAction.Error, TrackEventBanner.ErrPlayerFailed)
            }
            PlayerState.Ended -> {
                playerAnalytics.trackPlaybacks(null, false)
            }
        }
        postPlayerStateChanged(updatedPlayerState)
    }

    /**
     * Runs only when the current live item reports destruction. It clears the current item and
     * sends empty state and bulletin to the Listener.
     */
    private fun handleLivePlayerDestroyed() {
        if (currentPlayer != null) {
            playerAnalytics.trackPlaybacks(null, false)
            currentPlayer = null
        }
        resetPlayerState()
        resetBulletin()
    }

    private fun restorePlayer(
        postId: String,
    ) {
        library.findPostById(postId) ?: return
    }

    /**
     * Connects asynchronously. The completion listener runs on the main executor and removes
     * playerListener before adding it, so a repeated call does not register it twice.
     */
    private fun initializeBrowser() {
        val context = application.getContext()
        val browserFuture = MediaBrowser.Builder(
            context,
            SessionToken(context, ComponentName(context, MediaPlaybackService::class.java))
        ).buildAsync()
        browserFuture.addListener({
            getBrowser()?.removeListener(playerListener)
            getBrowser()?.addListener(playerListener)
        }, ContextCompat.getMainExecutor(context))
        // The completion listener reads this field through getBrowser. When initialize runs on the
        // main thread, the main-executor task can only run after this assignment.
        this.browserFuture = browserFuture
    }

    /**
     * Removes any pending tick first, so at most one countdown loop exists. The Listener is
     * notified only when the value changes, but a positive value always restarts the countdown
     * from now. Ticking starts only while a MediaPlayerItem is current. Example: 60000 starts a
     * loop that reports about 59600, 59200 and so on in the foreground; 0 stores the off value and
     * schedules nothing.
     */
    fun setSleepTimerValue(timeoutMs: Long) {
        handler.removeCallbacks(sleepTimerUpdateRunnable)
        if (sleepTimer.value != timeoutMs) {
            updateSleepTimer(
                PlayerSleepTimer(
                    value = timeoutMs,
                    remaining = timeoutMs,
                )
            )
        }
        if (timeoutMs > 0) {
            getCurrentMediaPlayer()?.let { player ->
                sleepTimerStart = System.currentTimeMillis()
                playerAnalytics.trackUiEvent(player, TrackEventBanner.PlayerSleepTimer)
                scheduleSleepTimerUpdate()
            }
        }
    }

    /**
     * Example: value 60000 with a start 59800 ms ago gives remaining 200, which is reported, and
     * another tick is posted. On the next tick remaining is negative, so the timer is switched off
     * before pause. The state change caused by pause then finds the value already 0 and sends no
     * second update.
     */
    private fun scheduleSleepTimerUpdate() {
        val elapsed = System.currentTimeMillis() - sleepTimerStart
        val remaining = sleepTimer.value - elapsed
        when {
            remaining <= 0 -> {
                setSleepTimerValue(0)
                pause()
            }
            else -> {
                updateSleepTimer(sleepTimer.copy(remaining = remaining))
                // Removes any pending copy before posting, so calls from setSleepTimerValue and
                // from the runnable never stack.
                handler.removeCallbacks(sleepTimerUpdateRunnable)
                handler.postDelayed(
                    sleepTimerUpdateRunnable,
                    if (application.isInForeground()) {
                        SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL
                    } else {
                        SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL
                    }
                )
            }
        }
    }

    /**
     * Keeps the field and the Listener in step; every timer change passes through here.
     */
    private fun updateSleepTimer(sleepTimer: PlayerSleepTimer) {
        this.sleepTimer = sleepTimer
        listener.onSleepTimerChanged(sleepTimer)
    }

    /**
     * With an empty queue, the post is opened as a new queue. Otherwise it goes in at index 1,
     * right after the current item, which reorderMediaItemsAfterOpenFromPlaylist keeps at the
     * head. It is marked manual so later reorders keep it. Repeated adds each land at 1, so the
     * most recent one plays next.
     */
    fun addPostToPlaylist(
        postId: String,
    ) {
        val browser = getBrowser() ?: return
        if (browser.currentMediaItem == null) {
            openPost(PlayerOpenParams.fromPostId(postId))
        } else {
            val mediaItem = MediaPlayerRequestData(
                requestType = AppMediaType.Post,
                context = PlayerSourceContext.App,
                startPosition = null,
                mediaId = createMediaIdFromPost(postId, isManualItem = true),
            ).createRequestMediaItem()
            // The playlist mirror is not touched here; the browser's timeline change later brings
            // it in line through syncPlaylist.
            browser.addMediaItem(1, mediaItem)
        }
    }

    /**
     * The index must point to the same entry in both the mirror and the browser queue. The mirror
     * is updated first; the later timeline sync does nothing when the result is equal.
     */
    fun removeFromPlaylist(index: Int) {
        val browser = getBrowser() ?: return
        updatePlaylist(playerPlaylist.remove(index))
        browser.removeMediaItem(index)
    }

    fun moveInPlaylist(fromIndex: Int, toIndex: Int) {
        val browser = getBrowser() ?: return
        updatePlaylist(playerPlaylist.move(fromIndex, toIndex))
        browser.moveMediaItem(fromIndex, toIndex)
    }

    /**
     * Linear scan that seeks to the first matching entry, using its tag's start position or
     * C.TIME_UNSET for the default position. With no match it does nothing.
     */
    private fun seekToPlaylistItem(mediaId: PlayerMediaId) {
        val browser = getBrowser() ?: return
        for (index in 0 until browser.mediaItemCount) {
            val mediaItem = browser.getMediaItemAt(index)
            if (mediaItem.getPlayerMediaId() == mediaId) {
                val position =  mediaItem.getMediaTag()?.startPosition ?: C.TIME_UNSET
                browser.seekTo(index, position)
                return
            }
        }
    }

    /**
     * Called only with a non-empty id list from onMediaItemsUpdated.
     */
    private fun syncPlaylist(mediaIds: List<PlayerMediaId>) {
        updatePlaylist(playerPlaylist.sync(mediaIds))
    }

    private fun resetPlaylist() {
        updatePlaylist(playerPlaylist.reset())
    }

    /**
     * Equality check makes repeated syncs cheap. Only a real change is saved to local storage and
     * reported to the Listener.
     */
    private fun updatePlaylist(playlist: PlayerPlaylist) {
        if (playlist != playerPlaylist) {
            playerPlaylist = playlist
            localStorage.player.updatePlaylist(playlist)
            listener.onPlaylistChanged(playlist)
        }
    }

    /**
     * Any earlier load is cancelled first. Loading starts only when the queue holds exactly one
     * entry and that entry is a post; a missing source type falls back to Default.
     */
    private fun checkAutoplay() {
        resetAutoplay()
        val browser = getBrowser() ?: return
        if (browser.mediaItemCount == 1) {
            val item = browser.getMediaItemAt(0)
            if (item.getPlayerMediaType() == AppMediaType.Post) {
                val postId = item.getPlayerMediaId()?.mediaId
                val sourceType = item.getSourceType() ?: PostSourceType.Default

                if (postId != null) {
                    loadAutoplayPosts(postId, sourceType)
                }
            }
        }
    }

    /**
     * autoLoad is cleared by openMediaItem for posts opened from Downloads, so those never pull
     * autoplay posts. A failed load yields null through getOrNull and adds nothing.
     */
    private fun loadAutoplayPosts(postId: String, sourceType: PostSourceType) {
        if (playerPlaylist.autoLoad) {
            loadAutoplayJob = autoplayScope.launch {
                library.loadAutoplayPosts(postId, sourceType).getOrNull()?.also { posts ->
                    if (isActive) {
                        appendAutoplayToPlaylist(posts)
                    }
                }
            }
        }
    }

    /**
     * Appends to the end of both the mirror and the browser queue in the same order; the mirror is
     * updated first so the timeline sync that follows finds it equal.
     */
    private fun appendAutoplayToPlaylist(posts: List<Post>) {
        val browser = getBrowser() ?: return
        val mediaIds = posts.map { post -> createMediaIdFromPost(post.id) }
        val mediaItems = mediaIds.map { mediaId ->
            MediaPlayerRequestData(
                requestType = AppMediaType.Post,
                context = PlayerSourceContext.App,
                mediaId = mediaId,
            ).createRequestMediaItem()
        }
        updatePlaylist(playerPlaylist.appendToEnd(mediaIds))
        browser.addMediaItems(mediaItems)
    }

    private fun resetAutoplay() {
        loadAutoplayJob?.cancel()
    }

    /**
     * Shuffle is switched off so playback order matches the order given and the playlist mirror.
     * Without a connected browser the items are silently dropped.
     */
    private fun playMediaItems(mediaItems: List<MediaItem>) {
        getBrowser()?.also { browser ->
            browser.setMediaItems(mediaItems)
            browser.setShuffleModeEnabled(false)
            browser.prepare()
            browser.play()
        }
    }

    /**
     * Returns false without a player tag or a browser. The post or radio item is built from the
     * tag type. It becomes current before the old item is destroyed, so any callbacks from the old
     * item fail checkPlayer.
     */
    private fun openMediaItem(mediaItem: MediaItem, fromPlaylist: Boolean): Boolean {
        val playerTag = mediaItem.getMediaTag() ?: return false
        val browser = getBrowser() ?: return false
        val playerMediaId = playerTag.mediaId
        val playerItem: MediaPlayerItem = when (playerTag) {
            is MediaPlayerPostTag -> {
                MediaPostPlayerItem(playerTag.post, playerMediaId, application, library, browser, playerItemListener)
            }
            is MediaPlayerRadioTag -> {
                MediaRadioPlayerItem(playerTag.radio, playerMediaId, application, library, browser, playerItemListener)
            }
        }
        val oldPlayer = currentPlayer
        currentPlayer = playerItem
        oldPlayer?.destroy()
        val sourceContext = mediaItem.getRequestData()?.context ?: PlayerSourceContext.App
        playerAnalytics.trackOpen(playerItem, sourceContext)

        // Preloaded bulletin and position are applied before open, so the item starts at the
        // preloaded position.
        preloadController.getPreloadData(playerMediaId)?.also { preloadData ->
            if (preloadData is PlayerPreloadPostData) {
                preloadData.bulletin?.also { bulletin ->
                    updateBulletin(bulletin)
                }
                preloadData.position?.also { position ->
                    playerItem.setStartPosition(position)
                }
            }
        }

        playerItem.open()
        // Lets initialize find this post id on the next start.
        if (playerTag is MediaPlayerPostTag) {
            localStorage.player.updatePlayingPostId(playerTag.post.id)
        }
        // autoLoad is recomputed only for items opened by a queue replacement: false for a
        // Downloads source, true otherwise. Queue advances and seeks keep the existing flag.
        if (!fromPlaylist) {
            val autoLoad = mediaItem.getRequestData()?.sourceType != PostSourceType.Downloads
            updatePlaylist(playerPlaylist.copy(autoLoad = autoLoad))
        }
        return true
    }

    /**
     * Does nothing when no item is current. The preload entry is removed by mediaId before the
     * item is destroyed, and the saved post id is cleared so it will not be restored.
     */
    private fun closeMediaItem() {
        currentPlayer?.let { currentPlayer ->
            playerAnalytics.trackPlaybacks(null, false)
            getCurrentMediaPlayer()?.apply {
                preloadController.removeItem(mediaId)
            }
            currentPlayer.destroy()
            resetPlaylist()
            resetPlayerState()
            resetBulletin()
            resetAutoplay()
            localStorage.player.updatePlayingPostId(null)
            this.currentPlayer = null
        }
    }

    /**
     * Null item or missing id closes the current item. A ready item with a new id opens, then
     * either trims the queue (queue move) or reinserts manual items (new queue), then checks
     * autoplay. A new id that is not ready closes. The same id does nothing, so repeated
     * transitions never recreate the player.
     */
    private fun onMediaItemChanged(mediaItem: MediaItem?, fromPlaylist: Boolean) {
        if (mediaItem != null) {
            val mediaId = mediaItem.getPlayerMediaId()
            when {
                mediaId != null -> {
                    val samePlayer = getCurrentMediaPlayer()?.mediaId == mediaId
                    if (mediaItem.isReadyForPlayback && !samePlayer) {
                        openMediaItem(mediaItem, fromPlaylist)
                        when {
                            fromPlaylist -> {
                                reorderMediaItemsAfterOpenFromPlaylist(mediaId)
                            }
                            else -> {
                                addManualMediaItemsAfterOpen()
                            }
                        }
                        checkAutoplay()
                    } else if (!samePlayer) {
                        closeMediaItem()
                    }
                }
                else -> {
                    closeMediaItem()
                }
            }
        } else {
            closeMediaItem()
        }
    }

    /**
     * Example: queue [A, M1, B, M2, C] with M manual, moving to C at index 4. Indices 1 to 3 yield
     * [M1, M2], and B is dropped. Removing [0, 4) leaves [C], and inserting at 1 gives [C, M1,
     * M2]. Index 0 is never collected, even if it is manual.
     */
    private fun reorderMediaItemsAfterOpenFromPlaylist(mediaId: PlayerMediaId) {
        val browser = getBrowser() ?: return
        val index = browser.findMediaItemIndex(mediaId)
        if (index > 0) {
            val manualItems = mutableListOf<MediaItem>()
            for (i in 1 until index) {
                val item = browser.getMediaItemAt(i)
                item.getPlayerMediaId()?.let { itemMediaId ->
                    if (itemMediaId.playlistId.isManual) {
                        manualItems += item
                    }
                }
            }
            browser.removeMediaItems(0, index)
            if (manualItems.isNotEmpty()) {
                browser.addMediaItems(1, manualItems)
            }
        }
    }

    /**
     * Each manual id from the mirror that is missing from the browser queue is inserted at index
     * 1. Because every insert lands at 1, their order reverses: manual [M1, M2] becomes [X, M2,
     * M1].
     */
    private fun addManualMediaItemsAfterOpen() {
        val browser = getBrowser() ?: return
        playerPlaylist.manualItems().forEach { mediaId ->
            val mediaIndex = browser.findMediaItemIndex(mediaId)
            if (mediaIndex == C.INDEX_UNSET) {
                browser.addMediaItem(1, MediaPlayerRequestData(
                    requestType = AppMediaType.Post,
                    context = PlayerSourceContext.App,
                    mediaId = mediaId,
                ).createRequestMediaItem())
            }
        }
    }

    /**
     * Entries without a player media id are skipped. An empty result does not sync, so an emptied
     * queue leaves the mirror to closeMediaItem's reset.
     */
    private fun onMediaItemsUpdated(updatedMediaItems: List<MediaItem>) {
        val mediaIds = updatedMediaItems.mapNotNull { mediaItem ->
            mediaItem.getPlayerMediaId()
        }
        if (mediaIds.isNotEmpty()) {
            syncPlaylist(mediaIds)
        }
    }

    /**
     * get is called only after isDone is true, so it never waits on the main thread.
     */
    private fun getBrowser(): MediaBrowser? {
        return browserFuture?.let { future ->
            if (future.isDone && !future.isCancelled) {
                future.get()
            } else {
                null
            }
        }
    }

    private fun getCurrentLivePlayer(): LivePlayerItem? {
        return null
    }

    private fun getCurrentMediaPlayer(): MediaPlayerItem? {
        return currentPlayer as? MediaPlayerItem
    }

    fun addPreloadListener(listener: PlayerPreloadStatusListener) {
        preloadController.addStatusListener(listener)
    }

    fun removePreloadListener(listener: PlayerPreloadStatusListener) {
        preloadController.removeStatusListener(listener)
    }

    fun preloadMediaItem(mediaItem: MediaItem) {
        preloadController.preloadItem(mediaItem)
    }

    /**
     * Tells the current player whether the app is now in the foreground (true) or background
     * (false).
     */
    private val applicationListener = object : BullhornApplication.Listener {
        override fun onAppMovedToBackground() {
            currentPlayer?.onAppLifecycleStateChanged(false)
        }

        override fun onAppMovedToForeground() {
            currentPlayer?.onAppLifecycleStateChanged(true)
        }

        override fun onAppClosed() {
        }
    }

    /**
     * Compares by identity with the current MediaPlayerItem, so state events from replaced items
     * are ignored.
     */
    private val playerItemListener = object : MediaPlayerItem.Listener {
        private fun checkPlayer(player: MediaPlayerItem): Boolean {
            return player == getCurrentMediaPlayer()
        }

        override fun onStateChanged(
            player: MediaPlayerItem,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState,
        ) {
            if (checkPlayer(player)) {
                handlePlayerStateChanged(player, oldState, state)
            }
        }
    }

    /**
     * Same filtering as playerItemListener, applied to the live client's state, bulletin and
     * destroy events.
     */
    private val livePlayerItemListener = object : PlayerClient.Listener {
        private fun checkPlayer(player: PlayerClient): Boolean {
            return player == getCurrentLivePlayer()
        }

        override fun onStateChanged(
            player: PlayerClient,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState
        ) {
            if (checkPlayer(player)) {
                handlePlayerStateChanged(player, oldState, state)
            }
        }

        override fun onBulletinChanged(player: PlayerClient, bulletin: Bulletin?) {
            if (checkPlayer(player)) {
                updateBulletin(bulletin)
            }
        }

        override fun onDestroyed(player: PlayerClient) {
            if (checkPlayer(player)) {
                handleLivePlayerDestroyed()
            }
        }
    }

    // Applies updated preload data (bulletin, start position) to the current player
    private val preloadListener = object : PlayerPreloadDataListener {
        private fun checkPlayer(mediaId: PlayerMediaId): Boolean {
            return mediaId == getCurrentMediaPlayer()?.mediaId
        }

        override fun onDataChanged(
            mediaId: PlayerMediaId,
            oldData: PlayerPreloadData,
            data: PlayerPreloadData,
        ) {
            if (checkPlayer(mediaId)) {
                when (data) {
                    is PlayerPreloadPostData -> {
                        val oldPostData = oldData as PlayerPreloadPostData
                        if (oldPostData.bulletin != data.bulletin) {
                            updateBulletin(data.bulletin)
                        }
                        val position = data.position
                        // A null new position is ignored, and the start position is set again only
                        // when it differs from the previous data.
                        if (oldPostData.position != position && position != null) {
                            getCurrentMediaPlayer()?.setStartPosition(position)
                        }
                    }
                    is PlayerPreloadRadioData -> {
                    }
                }
            }
        }
    }

    /**
     * Turns browser callbacks into calls on the current MediaPlayerItem and into queue decisions.
     */
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val state = when (playbackState) {
                Player.STATE_IDLE -> "IDLE"
                Player.STATE_BUFFERING -> "BUFFERING"
                Player.STATE_READY -> "READY"
                Player.STATE_ENDED -> "ENDED"
                else -> "IDLE"
            }
            getCurrentMediaPlayer()?.onPlaybackStateChanged(playbackState)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // At the end of an item, the item is told it ended before it receives the new
            // playWhenReady value.
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                getCurrentMediaPlayer()?.onPlaybackEnded()
            }
            getCurrentMediaPlayer()?.onPlayWhenReadyChanged(playWhenReady)
        }

        // AUTO marks the outgoing item ended, then opens the next one as a queue move, as SEEK
        // does. PLAYLIST_CHANGED is treated as a new queue. Other reasons, such as REPEAT, do not
        // reopen the item.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            when (reason) {
                Player.MEDIA_ITEM_TRANSITION_REASON_AUTO -> {
                    getCurrentMediaPlayer()?.onPlaybackEnded()
                    onMediaItemChanged(mediaItem, true)
                }
                Player.MEDIA_ITEM_TRANSITION_REASON_SEEK -> {
                    onMediaItemChanged(mediaItem, true)
                }
                Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED -> {
                    onMediaItemChanged(mediaItem, false)
                }
            }
            updateAvailableCommands()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            when (reason) {
                // Only user or programmatic seeks are forwarded, with old and new positions in ms.
                Player.DISCONTINUITY_REASON_SEEK -> {
                    getCurrentMediaPlayer()?.onSeek(oldPosition.positionMs, newPosition.positionMs)
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            when (reason) {
                // Only playlist changes resync the mirror; source-only timeline updates leave it
                // as is.
                Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED -> {
                    onMediaItemsUpdated(timeline.toMediaItems())
                }
            }
            updateAvailableCommands()
        }

        override fun onPlayerError(error: PlaybackException) {
            getCurrentMediaPlayer()?.onPlayerError(error)
        }

        override fun onTracksChanged(tracks: Tracks) {
            getCurrentMediaPlayer()?.onTracksChanged(tracks)
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            super.onAvailableCommandsChanged(availableCommands)
            val str = StringBuilder()
            for (index in 0 until availableCommands.size()) {
                str.append(availableCommands.get(index)).append(" ")
            }
        }

        private fun updateAvailableCommands() {
        }
    }
}
