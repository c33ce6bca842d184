/*
 * Keeps one active player client at a time (a recorded post, a live stream or a radio), builds and
 * replaces it on open, forwards playback controls to it, and republishes its state through
 * LiveData. Clients report back through two listener objects that drop callbacks from any client
 * that is no longer currentPlayer. Each reported state change drives analytics, cancels the sleep
 * timer when playback stops and starts autoplay of the next playlist item. The playlist and the
 * playing post id are saved in local storage, so initialize can rebuild the last post without
 * playing it. LiveData values are set directly, so every entry point is expected on the main
 * thread, which MainScope and the main-looper Handler also use; initialize must run before
 * playback starts.
 */
package com.veldevex.bullhorn.data.repository.player

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.player.client.IPlayerClient
import com.veldevex.bullhorn.data.repository.player.client.LivePlayerClient
import com.veldevex.bullhorn.data.repository.player.client.PlayerClient
import com.veldevex.bullhorn.data.repository.player.client.RadioPlayerClient
import com.veldevex.bullhorn.data.repository.player.client.RecordingPlayerClient
import com.veldevex.bullhorn.data.repository.player.session.SessionController
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegateImpl
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylist
import com.veldevex.bullhorn.domain.player.model.PlayerPlaylistItem
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUiState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.domain.post.model.SourceType
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker.toTracker
import com.veldevex.bullhorn.tracker.Tracker.trackEvent
import com.veldevex.bullhorn.tracker.Tracker.trackUIEvent
import com.veldevex.bullhorn.ui.utils.playlistPostsSource
import com.veldevex.bullhorn.utils.NetworkStatusLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The repository itself; currentPlayer changes in open, openRadio and restorePlayer, and is
 * cleared only in handlePlayerDestroyed.
 */
class PlayerRepositoryImpl(
    private val application: BullhornApplication,
    private val libraryRepository: PlayerLibraryRepository,
    private val castController: CastController,
    private val localStorage: AppLocalStorage,
) : PlayerRepository {

    /**
     * Fed by trackPlaybacks with play and stop transitions for the current source.
     */
    private val playbackAnalytics = PlaybackAnalytics(localStorage)
    /**
     * Receives bulletins from the post player's listener and every session notification.
     */
    override val bulletinRepository: BulletinRepository = BulletinRepositoryImpl(libraryRepository)

    /**
     * MainScope runs on the main dispatcher, so autoplay results are appended to the playlist on
     * the same thread that writes the LiveData fields.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Posts the sleep timer ticks on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Null when nothing is loaded; the listener objects compare every callback's sender against
     * it.
     */
    private var currentPlayer: IPlayerClient? = null
    /**
     * Source context of the last open or restore, reused by playNext and by playback analytics.
     */
    private var currentContext: PlayerSourceContext = PlayerSourceContext.App

    /**
     * In-flight autoplay fetch; cancelled before each new open, load and destroy so a late result
     * is not appended to a playlist that has since changed.
     */
    private var loadAutoplayJob: Job? = null


    ////// Player Client State

    private var playerState = PlayerUpdateState()
    /**
     * playerState mirrors this LiveData so playPause and handlePlayerStateChanged can read the
     * last state synchronously.
     */
    private val _playerStateLiveData = MutableLiveData(playerState)

    override val playerStateLiveData: LiveData<PlayerUpdateState>
        get() = _playerStateLiveData

    /**
     * switchMap re-subscribes to the library's post or radio LiveData whenever the state's
     * objectId changes; the getter builds a new chain on each access, so callers should keep the
     * returned LiveData.
     */
    override val playingObjectLiveData: LiveData<PlayingObject>
        get() = playerStateLiveData.switchMap { playerState: PlayerUpdateState ->
            when (val objectId = playerState.objectId) {
                is PlayingObjectId.Post ->
                    libraryRepository.getPostLiveData(objectId.postId).map {
                        // A post the library no longer has maps to None rather than to null.
                        if (it != null) PlayingObject.Post(it)
                        else PlayingObject.None
                    }

                is PlayingObjectId.Radio ->
                    libraryRepository.getRadioLiveData(objectId.radioId).map {
                        if (it != null) PlayingObject.Radio(it)
                        else PlayingObject.None
                    }

                is PlayingObjectId.None ->
                    nonPlayingObjectLiveData
            }
        }
            .distinctUntilChanged()

    /**
     * Constant source for the None case; the getter above reads it only when accessed, after
     * construction, so its later declaration is fine.
     */
    private val nonPlayingObjectLiveData: MutableLiveData<PlayingObject> = MutableLiveData(PlayingObject.None)

    /**
     * Only the autoplay flag is read from storage; setAutoplay is the only setting writer that
     * persists, so speed and smart listen start from defaults each launch.
     */
    private var playbackSettings: PlaybackSettings = PlaybackSettings(
        isAutoplayEnabled = localStorage.player.autoplay
    )
    private val _playbackSettingsLiveData = MutableLiveData(playbackSettings)
    override val playbackSettingsLiveData: LiveData<PlaybackSettings>
        get() = _playbackSettingsLiveData

    /**
     * Wall-clock start of the countdown; remaining is recomputed from it on each tick, so late
     * handler runs do not accumulate drift.
     */
    private var sleepTimerStart: Long = 0L
    /**
     * Each run recomputes the remaining time and reposts itself until it reaches zero.
     */
    private val sleepTimerUpdateRunnable: Runnable = Runnable { scheduleSleepTimerUpdate() }
    /**
     * value holds the chosen timeout and remaining the countdown shown to the UI.
     */
    private var sleepTimer = PlayerSleepTimer()
    private val _sleepTimerLiveData = MutableLiveData(sleepTimer)
    override val sleepTimerLiveData: LiveData<PlayerSleepTimer>
        get() = _sleepTimerLiveData

    /**
     * Replaced wholesale on each open and restore, so flags such as the transcript state do not
     * carry over to the next post.
     */
    private var playerUiState = PlayerUiState()
    private val _playerUiStateLiveData = MutableLiveData(playerUiState)
    override val playerUiStateLiveData: LiveData<PlayerUiState>
        get() = _playerUiStateLiveData

    /**
     * Every change goes through updatePlaylist, which also persists it.
     */
    private var playerPlaylist = PlayerPlaylist()
    private val _playerPlaylistLiveData = MutableLiveData(playerPlaylist)
    override val playerPlaylistLiveData: LiveData<PlayerPlaylist>
        get() = _playerPlaylistLiveData


    ////// Session Client

    private val sessionListener = object : SessionController.Listener {
        // Session events only matter to a live client; for any other client the cast yields null
        // and the event is ignored.
        override fun onStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
            getLivePlayer()?.onSessionStateChanged(oldState, newState)
        }

        override fun onStreamMessage(message: StreamMessage) {
            getLivePlayer()?.onStreamMessage(message)
        }

        // Notifications are handled whatever client is current, because they also update stored
        // post times and bulletins.
        override fun onNotificationReceived(notification: SessionNotification) {
            handleSessionNotification(notification)
        }
    }

    /**
     * Built eagerly but only started in initialize.
     */
    private val sessionController: SessionController =
        SessionController(application.context, sessionListener)
    /**
     * Handed to each LiveStreamPlayer client built in createPlayer.
     */
    private val sessionDelegate: SessionDelegate =
        SessionDelegateImpl(sessionController)


    ////// Player Client Listener

    private val playerListener = object : PlayerClient.Listener {
        // open assigns the new client to currentPlayer before destroying the previous one, so the
        // old client's onDestroyed fails this check and cannot wipe the new state.
        private fun checkPlayer(player: PlayerClient) =
            player == currentPlayer

        override fun onStateChanged(player: PlayerClient, state: PlayerUpdateState) {
            if (checkPlayer(player)) handlePlayerStateChanged(player, state)
        }

        override fun onDestroyed(player: PlayerClient) {
            if (checkPlayer(player)) handlePlayerDestroyed()
        }

        override fun onBulletinChanged(player: PlayerClient, bulletin: Bulletin?) {
            if (checkPlayer(player)) handleBulletinChanged(bulletin)
        }

        // Close requests skip the sender check and stop whichever post or radio client is current.
        override fun onClose() {
            stop()
        }
    }

    private val radioPlayerListener = object : RadioPlayerClient.Listener {
        private fun checkPlayer(player: RadioPlayerClient) =
            player == currentPlayer

        override fun onStateChanged(player: RadioPlayerClient, state: PlayerUpdateState) {
            if (checkPlayer(player)) handlePlayerStateChanged(player, state)
        }

        override fun onDestroyed(player: RadioPlayerClient) {
            if (checkPlayer(player)) handlePlayerDestroyed()
        }

        override fun onClose() {
            stop()
        }
    }


    ////// Init

    init {
        // Observed for the repository's lifetime; each status change reaches only the client
        // current at that moment.
        NetworkStatusLiveData(application.context).observeForever { networkStatus ->
            currentPlayer?.onNetworkStatusChanged(networkStatus)
        }
    }


    ////// Utils

    private fun setPlayerState(value: PlayerUpdateState) {
        // Each setter updates the cached field and its LiveData together, so synchronous reads and
        // observers see the same value.
        playerState = value
        _playerStateLiveData.value = value
    }

    private fun setPlaybackSettings(value: PlaybackSettings) {
        playbackSettings = value
        _playbackSettingsLiveData.value = value
    }

    private fun setSleepTimer(value: PlayerSleepTimer) {
        sleepTimer = value
        _sleepTimerLiveData.value = value
    }

    private fun setPlayerUiState(value: PlayerUiState) {
        playerUiState = value
        _playerUiStateLiveData.value = value
    }

    private fun setPlayerPlaylist(value: PlayerPlaylist) {
        playerPlaylist = value
        _playerPlaylistLiveData.value = value
    }

    /**
     * Null unless the current client is a live client.
     */
    private fun getLivePlayer(): LivePlayerClient? =
        (currentPlayer as? LivePlayerClient)

    /**
     * With an id, returns the client only if it plays that post; e.g. getPostPlayer("a") while "b"
     * plays gives null, and getPostPlayer() returns any post client.
     */
    private fun getPostPlayer(postId: String? = null): PlayerClient? {
        val player = currentPlayer as? PlayerClient
        return if (player != null && (postId == null || player.postId == postId)) player
        else null
    }

    /**
     * Same filtering as getPostPlayer, for radio ids.
     */
    private fun getRadioPlayer(radioId: String? = null): RadioPlayerClient? {
        val player = currentPlayer as? RadioPlayerClient
        return if (player != null && (radioId == null || player.radioId == radioId)) player
        else null
    }


    ////// PlayerRepository

    override fun initialize() {
        // The playlist must be loaded before restorePlayer, which calls restore on it.
        sessionController.initialize()
        val playlist = localStorage.player.playlist
        setPlayerPlaylist(playlist ?: PlayerPlaylist())

        val postId = localStorage.player.playingPostId
        if (postId != null) {
            // A stored id exists only for non-live posts, since open saves it only for those and
            // handlePlayerDestroyed clears it.
            restorePlayer(postId)
        }

        playbackAnalytics.initialize()
        // Keeps the current post's download info in step with the downloads list; updatePost is
        // called only when the recomputed info differs, e.g. when the post's download finishes.
        libraryRepository.downloadsLiveData.observeForever { downloads ->
            getPostPlayer()?.also { player ->
                val post: Post = player.post
                val download = downloads.firstOrNull { it.postId == post.id }
                val downloadInfo: PostDownloadInfo = PostDownloadInfo.create(post.id, download)
                if (post.downloadInfo != downloadInfo) {
                    player.updatePost(post.copy(downloadInfo = downloadInfo))
                }
            }
        }
    }

    /**
     * With a null id, stop destroys any post client and any radio client.
     */
    override fun reset() {
        stop(null)
    }

    /**
     * True when the id matches either the current post or the current radio.
     */
    override fun checkPlayer(mediaId: String): Boolean =
        getPostPlayer(mediaId) != null ||
                getRadioPlayer(mediaId) != null

    /**
     * A pending autoplay fetch is cancelled even if the post then turns out to be missing and
     * false is returned with the current client untouched.
     */
    override fun open(params: PlayerOpenParams, context: PlayerSourceContext): Boolean {
        resetAutoplay()
        val prevPlayer: IPlayerClient? = currentPlayer

        val postId = params.postId
        val post: Post = libraryRepository.findPostById(postId) ?: return false

        setPlayerUiState(
            PlayerUiState(
                isTranscriptActive = params.isTranscriptActive,
            )
        )

        // The new client is created and made current before the previous one is destroyed, which
        // is the order the listener check relies on.
        val player: IPlayerClient = createPlayer(post)
        trackPlayerOpen(context, post.toTracker())
        currentPlayer = player
        currentContext = context
        // Live posts clear the queue, skip autoplay loading and are not saved for restore.
        if (post.isLive) {
            updatePlaylist(playerPlaylist.reset())
        } else {
            val source = params.source
            // A playlist source switches the queue to that playlist; any other source queues the
            // given post ids, with fetching of more posts disabled for Downloads.
            if (source.sourceType == SourceType.Playlist) {
                updatePlaylist(playerPlaylist.update(source.playlistId))
            } else {
                updatePlaylist(
                    playerPlaylist.update(
                        postId,
                        source.postIds,
                        autoLoad = source.sourceType != SourceType.Downloads
                    )
                )
            }
            // Runs after the playlist update because it checks whether the new queue already has a
            // next item.
            loadAutoplayPosts(postId)
        }

        // Destroyed only after the swap, so its destroy callback is ignored.
        prevPlayer?.destroy()

        // Initialization starts last, after the queue and current client are in place.
        player.init(params.position, params.shouldPlay)

        if (!post.isLive) {
            localStorage.player.updatePlayingPostId(postId)
        }
        return true
    }

    /**
     * Rebuilds the saved post at launch: like open, but without tracking, with default UI state,
     * the App context and no previous client to destroy.
     */
    private fun restorePlayer(postId: String) {
        val post = libraryRepository.findPostById(postId) ?: return

        setPlayerUiState(PlayerUiState())

        val player: IPlayerClient = createPlayer(post)
        currentPlayer = player
        currentContext = PlayerSourceContext.App
        if (post.isLive) {
            updatePlaylist(playerPlaylist.reset())
        } else {
            updatePlaylist(playerPlaylist.restore(postId))
            loadAutoplayPosts(postId)
        }
        // No position and no playback: the player is loaded but left paused.
        player.init(null, false)
    }

    /**
     * Returns false when the id is null or the radio is unknown; otherwise the old client is
     * destroyed before the radio client is made current.
     */
    override fun openRadio(params: RadioPlayerOpenParams, context: PlayerSourceContext): Boolean {
        val radioId: String = params.radioId ?: return false
        val radio: Radio = libraryRepository.findRadioById(radioId) ?: return false

        currentPlayer?.destroy()

        val player: IPlayerClient = createRadioPlayer(radio)
        trackPlayerOpen(context, radio.toTracker())
        updatePlaylist(playerPlaylist.reset())
        currentPlayer = player
        player.init(-1, params.shouldPlay)
        return true
    }

    /**
     * isLiveStream picks the session-backed live client; anything else gets the recording client,
     * which alone receives the cast controller.
     */
    private fun createPlayer(post: Post): IPlayerClient {
        return if (post.isLiveStream) {
            LivePlayerClient(
                application = application,
                libraryRepository = libraryRepository,
                post = post,
                settings = playbackSettings,
                listener = playerListener,
                liveDataAccount = libraryRepository.accountLiveData,
                sessionDelegate = sessionDelegate,
            )
        } else {
            RecordingPlayerClient(
                application = application,
                libraryRepository = libraryRepository,
                post = post,
                settings = playbackSettings,
                listener = playerListener,
                castController = castController,
            )
        }
    }

    /**
     * Radio clients report through the separate radio listener, which has no bulletin callback.
     */
    private fun createRadioPlayer(radio: Radio): IPlayerClient {
        return RadioPlayerClient(
            application = application,
            radio = radio,
            settings = playbackSettings,
            listener = radioPlayerListener,
        )
    }

    /**
     * The block receives the current UI state and its result replaces it.
     */
    override fun updatePlayerUiState(block: (PlayerUiState) -> PlayerUiState) {
        setPlayerUiState(block.invoke(playerUiState))
    }

    /**
     * Chooses the action from the last state reported by the current client: Playing pauses,
     * Paused plays, Failed retries, Ended restarts; other states are ignored.
     */
    override fun playPause() {
        currentPlayer?.apply {
            when (playerState.state) {
                PlayerState.Playing -> {
                    pause()
                    // Inside apply, this is the client, so events carry its track data.
                    trackPlayerUiEvent(this, TrackEventBanner.PlayerPause)
                }

                PlayerState.Paused -> {
                    play()
                    trackPlayerUiEvent(this, TrackEventBanner.PlayerPlay)
                }

                PlayerState.Failed ->
                    retry()

                PlayerState.Ended ->
                    restart()

                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Unlike playPause, play is sent whatever the current state.
     */
    override fun play() {
        currentPlayer?.apply {
            play()
            trackPlayerUiEvent(this, TrackEventBanner.PlayerPlay)
        }
    }

    override fun pause() {
        currentPlayer?.apply {
            pause()
            trackPlayerUiEvent(this, TrackEventBanner.PlayerPause)
        }
    }

    override fun retry() {
        currentPlayer?.retry()
    }

    override fun seek(position: Int, resume: Boolean) {
        currentPlayer?.apply {
            seek(position, resume)
            trackPlayerUiEvent(this, TrackEventBanner.PlayerSeek)
        }
    }

    override fun seekForward(resume: Boolean) {
        currentPlayer?.apply {
            seekForward(resume)
            trackPlayerUiEvent(this, TrackEventBanner.PlayerSeek)
        }
    }

    override fun seekBackward(resume: Boolean) {
        currentPlayer?.apply {
            seekBackward(resume)
            trackPlayerUiEvent(this, TrackEventBanner.PlayerSeek)
        }
    }

    /**
     * Restarts the current item from the start and resumes; the playlist position does not move.
     */
    override fun playPrevious() {
        currentPlayer?.seek(0, true)
    }


    ////// Autoplay

    private fun autoplayNext() {
        // Called when a client reports Ended; does nothing while autoplay is off.
        if (playbackSettings.isAutoplayEnabled) {
            playNext()
        }
    }

    /**
     * Opens the next queued item as if it came from its own playlist, reusing the current context;
     * if the item's post is missing, open returns false and nothing changes.
     */
    override fun playNext() {
        val next = getNextInPlaylist()
        if (next != null) {
            open(
                params = PlayerOpenParams(
                    postId = next.postId,
                    source = next.playlistId.playlistPostsSource()
                ),
                context = currentContext,
            )
        }
    }

    /**
     * The post is inserted as the next item of the queue.
     */
    override fun addToPlaylist(postId: String) {
        updatePlaylist(playerPlaylist.appendToNext(postId))
    }

    override fun changePlaylist(playlistIds: List<String>) {
        updatePlaylist(playerPlaylist.change(playlistIds))
    }

    private fun getNextInPlaylist(): PlayerPlaylistItem? {
        return playerPlaylist.next
    }

    /**
     * Fetched autoplay posts go to the end of the queue.
     */
    private fun appendToPlaylist(posts: List<Post>) {
        val postIds = posts.map { it.id }
        updatePlaylist(playerPlaylist.appendToEnd(postIds))
    }

    /**
     * Saving every change lets restorePlayer rebuild the same queue after a relaunch.
     */
    private fun updatePlaylist(playlist: PlayerPlaylist) {
        setPlayerPlaylist(playlist)
        localStorage.player.updatePlaylist(playlist)
    }

    /**
     * Fetches more posts only when the queue allows loading and has no next item; a failed fetch
     * gives null through getOrNull and appends nothing.
     */
    private fun loadAutoplayPosts(postId: String) {
        resetAutoplay()
        if (playerPlaylist.autoLoad && playerPlaylist.next == null) {
            loadAutoplayJob = scope.launch {
                val posts: List<Post>? = libraryRepository.loadAutoplayPosts(postId).getOrNull()
                // isActive is false if resetAutoplay cancelled the job while the fetch was
                // running, so a result for an old post is dropped.
                if (isActive && posts != null) {
                    appendToPlaylist(posts)
                }
            }
        }
    }

    private fun resetAutoplay() {
        loadAutoplayJob?.cancel()
    }


    ////// Lifecycle

    override fun stop(postId: String?) {
        getPostPlayer(postId)?.also { player ->
            trackPlayerUiEvent(player, TrackEventBanner.PlayerClose)
            player.destroy()
        }
        getRadioPlayer()?.also { player ->
            trackPlayerUiEvent(player, TrackEventBanner.PlayerClose)
            player.destroy()
        }
    }


    ////// Sleep Timer

    override fun setSleepTimerValue(timeoutMs: Long) {
        // Removing the pending tick first keeps at most one countdown loop; a timeout of 0 leaves
        // the timer off.
        handler.removeCallbacks(sleepTimerUpdateRunnable)

        // Setting the same value again keeps the timer object, but sleepTimerStart is reset below,
        // so the countdown restarts from the full value.
        if (sleepTimer.value != timeoutMs) {
            setSleepTimer(PlayerSleepTimer(timeoutMs, timeoutMs))
        }

        // The countdown only starts while a post client is current; radio playback does not start
        // it.
        if (timeoutMs > 0) {
            getPostPlayer()?.also { player ->
                sleepTimerStart = System.currentTimeMillis()
                trackPlayerUiEvent(player, TrackEventBanner.PlayerSleepTimer)
                scheduleSleepTimerUpdate()
            }
        }
    }


    ////// Settings

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        // Speed is not persisted, unlike autoplay.
        updateSettings(playbackSettings.copy(playbackSpeed = playbackSpeed))

        trackUIEvent(
            eventCategory = TrackEventCategory.Player,
            eventBanner = TrackEventBanner.PlayerPlaybackSpeed,
            eventValue = playbackSpeed.toString()
        )
    }

    override fun setSmartListen(isEnabled: Boolean) {
        updateSettings(playbackSettings.copy(isSmartListenEnabled = isEnabled))
    }

    override fun setAutoplay(isEnabled: Boolean) {
        updateSettings(playbackSettings.copy(isAutoplayEnabled = isEnabled))
        localStorage.player.updateAutoplay(isEnabled)
    }

    /**
     * Pushes the settings to the current client; clients created later read playbackSettings at
     * construction.
     */
    private fun updateSettings(settings: PlaybackSettings) {
        setPlaybackSettings(settings)
        currentPlayer?.updateSettings(settings)
    }


    ////// Observers

    private fun scheduleSleepTimerUpdate() {
        // Example: a 60000 ms timer with 59700 ms elapsed leaves 300, so the UI is updated and
        // another tick is posted; once elapsed reaches 60000 the timer is cleared and playback
        // paused.
        val elapsed = System.currentTimeMillis() - sleepTimerStart
        val remaining = sleepTimer.value - elapsed
        if (remaining <= 0) {
            setSleepTimerValue(0L)
            // Clearing first means the Paused state that follows finds no timer to cancel.
            pause()
        } else {
            setSleepTimer(sleepTimer.copy(remaining = remaining))
            handler.removeCallbacks(sleepTimerUpdateRunnable)
            // Ticks every 400 ms in the foreground and every 5 s in the background, so the shown
            // countdown is coarser while the app is hidden.
            handler.postDelayed(
                sleepTimerUpdateRunnable,
                if (application.isInForeground) SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL
                else SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL
            )
        }
    }

    /**
     * Compares against the cached previous state, so it must run before setPlayerState overwrites
     * it; leaving Playing for any reason cancels the sleep timer.
     */
    private fun handlePlayerStateChanged(player: IPlayerClient, state: PlayerUpdateState) {
        if (playerState.state == PlayerState.Playing && state.state != PlayerState.Playing) {
            setSleepTimerValue(0L)
        }

        if (state.state == PlayerState.Failed) {
            trackPlayerEvent(
                player = player,
                action = TrackEventAction.Error,
                banner = TrackEventBanner.ErrPlayerFailed
            )
        }

        // Failed and Ended end the analytics session with no client, while paused, idle and
        // initializing states still report the client.
        when (state.state) {
            PlayerState.Playing -> trackPlaybacks(player, isPlaying = true)
            PlayerState.Paused, PlayerState.Idle, PlayerState.Initializing -> trackPlaybacks(player, isPlaying = false)
            PlayerState.Failed, PlayerState.Ended -> trackPlaybacks(null, isPlaying = false)
        }

        setPlayerState(state)
        // Autoplay runs after the Ended state is published, so observers see it before open
        // replaces the client.
        if (state.state == PlayerState.Ended) {
            autoplayNext()
        }
    }

    /**
     * Returns to the empty state: queue cleared, pending fetch cancelled, default player state, no
     * bulletin, and no stored post id, so the next launch restores nothing.
     */
    private fun handlePlayerDestroyed() {
        if (currentPlayer != null) {
            trackPlaybacks(null, isPlaying = false)
        }
        currentPlayer = null
        updatePlaylist(playerPlaylist.reset())
        resetAutoplay()
        setPlayerState(PlayerUpdateState())
        bulletinRepository.updateBulletin(null)
        localStorage.player.updatePlayingPostId(null)
    }

    private fun handleBulletinChanged(bulletin: Bulletin?) {
        bulletinRepository.updateBulletin(bulletin)
    }

    /**
     * Start and end notifications store the new time on the current post, then reach the client
     * only when it is a live client.
     */
    private fun handleSessionNotification(notification: SessionNotification) {
        when (notification) {
            is SessionNotification.LiveStarted -> {
                getPostPlayer()?.also { player ->
                    libraryRepository.updatePostProperty(player.postId) {
                        it.copy(startTime = notification.startTime)
                    }
                    (player as? LivePlayerClient)?.also { livePlayer ->
                        livePlayer.onLiveStartedNotification(notification.relativeTime)
                    }
                }
            }

            is SessionNotification.LiveEnded -> {
                getPostPlayer()?.also { player ->
                    libraryRepository.updatePostProperty(player.postId) {
                        it.copy(endTime = notification.endTime)
                    }
                    (player as? LivePlayerClient)?.also { livePlayer ->
                        livePlayer.onLiveEndedNotification(notification.relativeTime)
                    }
                }
            }

            else -> {
                // Do nothing
            }
        }

        // The bulletin repository gets every notification, including the ones handled above.
        bulletinRepository.handleSessionNotification(notification)
    }


    ////// Analytics

    private fun trackPlayerUiEvent(player: IPlayerClient, banner: TrackEventBanner) {
        trackPlayerEvent(player, TrackEventAction.Ui, banner)
    }

    private fun trackPlayerEvent(
        player: IPlayerClient,
        action: TrackEventAction,
        banner: TrackEventBanner
    ) {
        trackEvent(
            eventCategory = TrackEventCategory.Player,
            eventAction = action,
            eventBanner = banner,
            eventData = player.trackEventData,
        )
    }

    /**
     * The source id comes from the client's own reported state; a null client ends the session
     * with all fields null.
     */
    private fun trackPlaybacks(player: IPlayerClient?, isPlaying: Boolean) {
        if (player != null) {
            val sourceId = when (val playingObjectId = player.playerState.objectId) {
                is PlayingObjectId.Post -> playingObjectId.postId
                is PlayingObjectId.Radio -> playingObjectId.radioId
                else -> null
            }
            playbackAnalytics.update(
                sourceId = sourceId,
                eventData = player.trackEventData,
                sourceContext = currentContext,
                isPlaying = isPlaying,
            )
        } else {
            playbackAnalytics.update(null, null, null, false)
        }
    }

    /**
     * Records where the player was opened from, together with the opened item's track data.
     */
    private fun trackPlayerOpen(context: PlayerSourceContext, data: TrackEventData) {
        trackUIEvent(
            eventCategory = TrackEventCategory.Player,
            eventBanner = TrackEventBanner.PlayerOpen,
            eventValue = context.toTracker(),
            eventData = data,
        )
    }


    companion object {
        /**
         * Sleep timer tick intervals in milliseconds.
         */
        private const val SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL = 400L
        private const val SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL = 5_000L

        private const val BACKWARD_LIMIT = 5_000
    }
}
