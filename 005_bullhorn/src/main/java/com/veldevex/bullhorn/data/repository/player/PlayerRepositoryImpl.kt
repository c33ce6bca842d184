/*
 * Keeps at most one active player for a post, picking a live-session player or a recording player,
 * and publishes its state, playback settings and a sleep-timer countdown as LiveData. open()
 * builds a player, makes it current before destroying the previous one, and saves a recording's
 * post and source so initialize() can reopen it paused. Player callbacks are acted on only when
 * they come from the current player, and an ended track moves on through the stored PostsSource.
 * Session events from SessionController reach the live player and the bulletin repository. The
 * setters assign LiveData.value, so callers must be on the main thread.
 */
package com.veldevex.bullhorn.data.repository.player

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.repository.player.session.SessionController
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegateImpl
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.player.BulletinRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.service.NetworkStatusHelper
import com.telvovia.commonlib.utils.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PlayerRepositoryImpl (
    private val application: BullhornApplication,
    private val postRepository: PostRepository,
    private val downloadRepository: DownloadRepository,
    private val castController: CastController,
    private val playerNetDataSource: PlayerNetDataSource,
    private val localStorage: AppLocalStorage,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PlayerRepository {

    companion object {
        private val LOGGER = Log.Logger(PlayerRepositoryImpl::class.java)
        /**
         * Delays in milliseconds between countdown refreshes; a 30000 ms timer refreshes about 75
         * times in the foreground but only 6 times in the background.
         */
        private const val SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL = 400L
        private const val SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL = 5000L
    }

    override val bulletinRepository: BulletinRepository = BulletinRepositoryImpl(playerNetDataSource)

    /**
     * Posts to the main looper, so the sleep-timer runnable can set LiveData values directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var currentPlayer: Player? = null
    private var currentSource: PostsSource? = null
    /**
     * A plain field mirrors the LiveData, so methods such as playPrevious() read the latest state
     * synchronously.
     */
    private var playerState = PlayerUpdateState()
    private val _playerStateLiveData = MutableLiveData(playerState)
    private fun setPlayerState(value: PlayerUpdateState) {
        playerState = value
        _playerStateLiveData.value = value
    }
    override val playerStateLiveData: LiveData<PlayerUpdateState>
        get() = _playerStateLiveData
    /**
     * Each access builds a new chain that re-subscribes to the post's LiveData whenever the player
     * state changes, and passes on only posts that differ from the last one.
     */
    override val playingPostLiveData: LiveData<Post?>
        get() = Transformations.distinctUntilChanged(
            Transformations.switchMap(playerStateLiveData) { state ->
                postRepository.getPostLiveData(state.postId)
            }
        )

    private var playbackSettings = PlaybackSettings()
    private val _playbackSettingsLiveData = MutableLiveData(playbackSettings)
    private fun setPlaybackSettings(value: PlaybackSettings) {
        playbackSettings = value
        _playbackSettingsLiveData.value = value
    }
    override val playbackSettingsLiveData: LiveData<PlaybackSettings>
        get() = _playbackSettingsLiveData

    /**
     * Wall-clock time when the countdown began; the remaining time is always recomputed from it,
     * not decremented.
     */
    private var sleepTimerStart = 0L
    /**
     * One shared instance, so removeCallbacks can cancel the pending update.
     */
    private val sleepTimerUpdateRunnable = Runnable { scheduleSleepTimerUpdate() }
    private var sleepTimer = PlayerSleepTimer()
    private val _sleepTimerLiveData = MutableLiveData(sleepTimer)
    private fun setSleepTimer(value: PlayerSleepTimer) {
        sleepTimer = value
        _sleepTimerLiveData.value = value
    }
    override val sleepTimerLiveData: LiveData<PlayerSleepTimer>
        get() = _sleepTimerLiveData

    private fun getLivePlayer(): LivePlayer? = currentPlayer as? LivePlayer
    /**
     * With a postId, returns the player only if it plays that post; for example, stop("a") while
     * "b" plays does nothing.
     */
    private fun getCurrentPlayer(postId: String? = null): Player? {
        val player = currentPlayer ?: return null
        return if (postId == null || player.postId == postId) player else null
    }
    private fun hasCurrentPlayer(postId: String? = null): Boolean = getCurrentPlayer(postId) != null

    /**
     * Session state and stream messages go only to a LivePlayer and are dropped otherwise, while
     * notifications are handled whatever player is current.
     */
    private val sessionListener = object : SessionController.Listener {
        override fun onStateChanged(
            oldState: SessionUpdateState,
            newState: SessionUpdateState
        ) {
            getLivePlayer()?.onSessionStateChanged(oldState, newState)
        }

        override fun onStreamMessage(message: StreamMessage) {
            getLivePlayer()?.onStreamMessage(message)
        }

        override fun onNotificationReceived(notification: SessionNotification) {
            handleSessionNotification(notification)
        }
    }
    private val sessionController = SessionController(application.context, sessionListener)
    private val sessionDelegate: SessionDelegate = SessionDelegateImpl(sessionController)

    private val playerListener = object : Player.Listener {

        // Callbacks from a player that open() has already replaced fail this check and are
        // ignored.
        fun checkPlayer(player: Player) = player == currentPlayer

        override fun onStateChanged(player: Player, state: PlayerUpdateState) {
            if (checkPlayer(player)) {
                // The old cached state must be read before setPlayerState overwrites it; leaving
                // Playing cancels the sleep timer.
                if (playerState.state == PlayerState.Playing && state.state != PlayerState.Playing) {
                    setSleepTimerValue(0L)
                }
                setPlayerState(state)
                when (state.state) {
                    // At the end of the source, playNext() returns early and the player stays
                    // Ended.
                    PlayerState.Ended -> playNext()
                    else -> {}
                }
            }
        }

        override fun onDestroyed(player: Player) {
            if (checkPlayer(player)) {
                onPlayerDestroyed()
            }
        }

        override fun onBulletinChanged(player: Player, bulletin: Bulletin?) {
            if (checkPlayer(player)) {
                bulletinRepository.updateBulletin(bulletin)
            }
        }

        // Not guarded by checkPlayer, so a replaced player can still store its last offset on its
        // post.
        override fun onPlaybackOffsetChanged(
            postId: String,
            playbackOffset: PlaybackOffset
        ) {
            postRepository.updatePostProperty(postId) { post ->
                post.copy(playbackOffset = playbackOffset)
            }
        }

        override fun onPostUpdated(post: Post) {
            postRepository.updatePost(post)
        }

        // Goes through stop(), whose destroy() leads to onDestroyed and then the full reset in
        // onPlayerDestroyed().
        override fun onClose() {
            stop()
        }
    }

    init {
        // Network changes go to whatever player is current when they arrive.
        NetworkStatusHelper(application.context).observeForever { networkStatus ->
            getCurrentPlayer()?.onNetworkStatusChanged(networkStatus)
        }
    }

    /**
     * Restores the last saved recording without starting playback.
     */
    override fun initialize() {
        sessionController.initialize()
        localStorage.player.playingPostId?.let { postId ->
            open(
                PlayerOpenParams(
                    postId = postId,
                    source = localStorage.player.source,
                    shouldPlay = false
                )
            )
        }
    }

    /**
     * Prefers the downloaded file; a post with no download is returned unchanged.
     */
    private fun findPostById(postId: String): Post? {
        val post = postRepository.getPost(postId) ?: return null
        val download = downloadRepository.findDownload(postId) ?: return post
        return post.copy(file = download.file)
    }

    override fun open(params: PlayerOpenParams): Boolean {
        val prevPlayer = currentPlayer
        // params.post wins over params.postId; if neither resolves, it returns false and leaves
        // the current player running.
        val post = params.post ?: params.postId?.let { findPostById(it) } ?: return false
        val player = createPlayer(post)
        // currentPlayer is set before prevPlayer.destroy(), so the old player's onDestroyed fails
        // checkPlayer and cannot clear the new player or the saved post id.
        currentPlayer = player
        currentSource = params.source
        prevPlayer?.destroy()
        player.init(params.position, params.shouldPlay)
        // Live posts are not saved, so storage keeps whatever it held before.
        if (!post.isLive) {
            localStorage.player.updatePlayingPostId(player.postId)
            localStorage.player.updateSource(params.source)
        }
        return true
    }

    /**
     * Both kinds start with the current playbackSettings; only the live player gets the session
     * delegate and only the recording player gets the cast controller.
     */
    private fun createPlayer(post: Post): Player {
        return if (post.isLive) {
            LivePlayer(
                application,
                playerNetDataSource,
                defaultDispatcher,
                post,
                playbackSettings,
                playerListener,
                sessionDelegate
            )
        } else {
            RecordingPlayer(
                application,
                playerNetDataSource,
                defaultDispatcher,
                post,
                playbackSettings,
                playerListener,
                castController
            )
        }
    }

    /**
     * Clearing storage here means initialize() will not reopen this post on the next start.
     */
    private fun onPlayerDestroyed() {
        currentPlayer = null
        currentSource = null
        setPlayerState(PlayerUpdateState())
        bulletinRepository.updateBulletin(null)
        localStorage.player.updatePlayingPostId(null)
        localStorage.player.updateSource(null)
    }

    override fun updateSettings(settings: PlaybackSettings) {
        // Stored first, so players created later also start with these settings.
        setPlaybackSettings(settings)
        getCurrentPlayer()?.updateSettings(settings)
    }

    override fun playPause() {
        getCurrentPlayer()?.playPause()
    }

    override fun play() {
        getCurrentPlayer()?.play()
    }

    override fun pause() {
        getCurrentPlayer()?.pause()
    }

    override fun retry() {
        getCurrentPlayer()?.retry()
    }

    override fun seek(position: Int, resume: Boolean) {
        getCurrentPlayer()?.seek(position, resume)
    }

    override fun seekForward(resume: Boolean) {
        getCurrentPlayer()?.seekForward(resume)
    }

    override fun seekBackward(resume: Boolean) {
        getCurrentPlayer()?.seekBackward(resume)
    }

    override fun playPrevious() {
        val postId = playerState.postId ?: return
        // Within the first 5 seconds go to the previous post, otherwise restart the current one
        if (playerState.position <= 5_000) {
            // For example, at position 3000 on the source's first post, getPrev returns null and
            // playback is left as it is.
            val source = currentSource ?: return
            val prev = source.getPrev(postId) ?: return
            open(
                PlayerOpenParams(
                    postId = prev,
                    source = source
                )
            )
        } else {
            // Past 5000 ms, for example at 12000, it restarts the same post from zero and resumes.
            getCurrentPlayer()?.seek(0, true)
        }
    }

    override fun playNext() {
        val postId = playerState.postId ?: return
        val source = currentSource ?: return
        val next = source.getNext(postId) ?: return
        open(
            PlayerOpenParams(
                postId = next,
                source = source
            )
        )
    }

    override fun stop(postId: String?) {
        // A null postId stops whatever player is current.
        getCurrentPlayer(postId)?.destroy()
    }

    override fun setSleepTimerValue(timeoutMs: Long) {
        // Any pending refresh is cancelled first, so a value of 0 stops the countdown.
        handler.removeCallbacks(sleepTimerUpdateRunnable)
        // Setting the same value again emits nothing new, but the countdown below still restarts
        // from now.
        if (sleepTimer.value != timeoutMs) {
            setSleepTimer(PlayerSleepTimer(timeoutMs, timeoutMs))
        }
        // Without a player, the value is stored but the countdown does not start.
        if (hasCurrentPlayer() && timeoutMs > 0L) {
            sleepTimerStart = System.currentTimeMillis()
            scheduleSleepTimerUpdate()
        }
    }

    private fun scheduleSleepTimerUpdate() {
        // For example, a 60000 ms timer started 45000 ms ago leaves 15000, and the next check
        // comes in 400 or 5000 ms.
        val remaining = sleepTimer.value - (System.currentTimeMillis() - sleepTimerStart)
        if (remaining <= 0L) {
            // The timer is reset before pause(). The state change that pause() may cause calls
            // setSleepTimerValue(0L) again, which then finds the value already 0.
            setSleepTimerValue(0L)
            pause()
        } else {
            setSleepTimer(sleepTimer.copy(remaining = remaining))
            // Clears any update already queued, so only one refresh is ever pending.
            handler.removeCallbacks(sleepTimerUpdateRunnable)
            handler.postDelayed(
                sleepTimerUpdateRunnable,
                if (application.isInForeground) SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL
                else SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL,
            )
        }
    }

    private fun handleSessionNotification(notification: SessionNotification) {
        if (notification is SessionNotification.LiveStarted) {
            // Marks the current player's post as live whatever its player type; only a LivePlayer
            // is also told the relative start time.
            currentPlayer?.let { player ->
                postRepository.updatePostProperty(player.postId) { post ->
                    post.copy(isLive = true)
                }
                (player as? LivePlayer)?.onLiveStartedNotification(
                    relativeTime = notification.relativeTime
                )
            }
        } else if (notification is SessionNotification.LiveEnded) {
            currentPlayer?.let { player ->
                postRepository.updatePostProperty(player.postId) { post ->
                    post.copy(isLive = false)
                }
                (player as? LivePlayer)?.onLiveEndedNotification(
                    relativeTime = notification.relativeTime
                )
            }
        }
        // Every notification type reaches the bulletin repository, including ones not handled
        // above.
        bulletinRepository.handleSessionNotification(notification)
    }

}
