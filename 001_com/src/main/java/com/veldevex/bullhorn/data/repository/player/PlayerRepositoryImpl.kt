/*
 * Keeps at most one active player, for one post at a time, and publishes its state, bulletin,
 * playback settings and sleep timer through LiveData. open resolves a post, preferring a
 * downloaded file, and builds a live or recording player for it. It stops the previous player,
 * starts the new one and saves the post id and source, so initialize can reopen that post without
 * playing. Player callbacks only count when they come from the current player; they update state
 * and bulletin, clear the sleep timer when playback stops and move to the next post on Ended.
 * Session notifications patch the bulletin, bulletin actions call the network on IO from a
 * main-thread scope, and the sleep timer counts down through main-looper posts.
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
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSleepTimer
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerRepositoryImpl(
    private val application: BullhornApplication,
    private val postRepository: PostRepository,
    private val downloadRepository: DownloadRepository,
    private val castController: CastController,
    private val playerNetDataSource: PlayerNetDataSource,
    private val localStorage: AppLocalStorage,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PlayerRepository {

    /**
     * Main-looper handler that drives the sleep timer ticks, so every tick's LiveData write runs
     * on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only player whose callbacks are honoured; it is replaced in open and cleared in
     * onPlayerDestroyed.
     */
    private var currentPlayer: Player? = null
    /**
     * Source used by playNext and playPrevious to find neighbouring post ids; it is always set and
     * cleared together with currentPlayer.
     */
    private var currentSource: PostsSource? = null

    private var bulletin: Bulletin? = null
    private val _bulletinLiveData: MutableLiveData<Bulletin?> = MutableLiveData(bulletin)
    override val bulletinLiveData: LiveData<Bulletin?> = _bulletinLiveData

    /**
     * The plain field mirrors the LiveData so the bulletin handlers can read and transform the
     * latest value synchronously; LiveData.value must be assigned on the main thread.
     */
    private fun setBulletin(value: Bulletin?) {
        bulletin = value
        _bulletinLiveData.value = value
    }

    private var playerState = PlayerUpdateState()
    private val _playerStateLiveData: MutableLiveData<PlayerUpdateState> = MutableLiveData(playerState)
    override val playerStateLiveData: LiveData<PlayerUpdateState> = _playerStateLiveData

    /**
     * Each access builds a new chain that follows the post LiveData for the current postId,
     * re-subscribing whenever player state changes, while distinctUntilChanged drops repeats of an
     * equal post.
     */
    override val playingPostLiveData: LiveData<Post?>
        get() = Transformations.distinctUntilChanged(
            Transformations.switchMap(playerStateLiveData) { playerState ->
                postRepository.getPostLiveData(playerState.postId)
            }
        )

    private fun setPlayerState(value: PlayerUpdateState) {
        playerState = value
        _playerStateLiveData.value = value
    }

    // Playback settings
    private var playbackSettings = PlaybackSettings()
    private val _playbackSettingsLiveData = MutableLiveData(playbackSettings)
    override val playbackSettingsLiveData: LiveData<PlaybackSettings> = _playbackSettingsLiveData

    private fun setPlaybackSettings(value: PlaybackSettings) {
        playbackSettings = value
        _playbackSettingsLiveData.value = value
    }

    // Sleep timer
    private var sleepTimerStart: Long = 0
    /**
     * Each tick re-enters scheduleSleepTimerUpdate, which recomputes the remaining time and posts
     * this runnable again until it expires.
     */
    private val sleepTimerUpdateRunnable = Runnable {
        scheduleSleepTimerUpdate()
    }
    private var sleepTimer = PlayerSleepTimer()
    private val _sleepTimerLiveData = MutableLiveData(sleepTimer)
    override val sleepTimerLiveData: LiveData<PlayerSleepTimer> = _sleepTimerLiveData

    private fun setSleepTimer(value: PlayerSleepTimer) {
        sleepTimer = value
        _sleepTimerLiveData.value = value
    }

    private val playerListener = object : Player.Listener {

        // Stopped or replaced players may still report; comparing with currentPlayer keeps their
        // callbacks from overwriting the active player's state.
        private fun checkPlayer(player: Player) = player == currentPlayer

        override fun onStateChanged(player: Player, state: PlayerUpdateState) {
            if (checkPlayer(player)) {
                // This must run before setPlayerState, because it compares the previous state
                // (still in playerState) with the incoming one.
                if (playerState.state == PlayerState.Playing && state.state != PlayerState.Playing) {
                    // When playback stopped -- clear timer
                    setSleepTimerValue(0)
                }

                setPlayerState(state)

                // playerState has just been updated, so playNext looks up the neighbour of the
                // post that ended.
                if (state.state == PlayerState.Ended)
                    playNext()
            }
        }

        override fun onDestroyed(player: Player) {
            if (checkPlayer(player)) {
                onPlayerDestroyed()
            }
        }

        override fun onBulletinChanged(player: Player, bulletin: Bulletin?) {
            if (checkPlayer(player)) {
                setBulletin(bulletin)
            }
        }

        // Offsets are saved for any player, including replaced ones, so a stopping player can
        // still record where it left off.
        override fun onPlaybackOffsetChanged(postId: String, playbackOffset: PlaybackOffset) {
            postRepository.updatePlaybackOffset(postId, playbackOffset)
        }
    }

    /**
     * With a postId the player must be playing that post: if the current post is "a", a call with
     * "b" returns null, and a call with null returns the player.
     */
    private fun getCurrentPlayer(postId: String? = null): Player? {
        val player = currentPlayer
        return if (player != null && (postId == null || player.postId == postId)) player else null
    }

    private fun hasCurrentPlayer(postId: String? = null): Boolean {
        return getCurrentPlayer(postId) != null
    }

    /**
     * Reopening uses shouldPlay = false, so the last post is restored paused at startup.
     */
    override fun initialize() {
        sessionController.initialize()

        // Open latest playing post
        localStorage.player.getPlayingPostId()?.let { postId ->
            open(PlayerOpenParams(postId = postId, source = localStorage.player.getSource(), shouldPlay = false))
        }
    }

    private val sessionListener = object : SessionController.Listener {

        override fun onStreamMessage(message: StreamMessage) {
        }

        override fun onNotificationReceived(notification: SessionNotification) {
            when (notification) {
                is SessionNotification.LiveStarted -> {
                }

                is SessionNotification.LiveEnded -> {
                }

                is SessionNotification.CallInEnabled -> {
                }

                is SessionNotification.ChatEnabled -> {
                    // Each handler returns a new Bulletin; when no bulletin is open the null-safe
                    // call keeps it null.
                    setBulletin(bulletin?.handleChatEnabled(notification.isEnabled))
                }

                is SessionNotification.ChatNewMessage -> {
                    // Notifications without a message or question payload leave the bulletin
                    // untouched.
                    notification.message?.let { message ->
                        setBulletin(bulletin?.handleChatNewMessage(message))
                    }
                }

                is SessionNotification.ChatUpdateMessage -> {
                    notification.message?.let { message ->
                        setBulletin(bulletin?.handleChatReplaceMessage(message))
                    }
                }

                is SessionNotification.ChatDeleteMessage -> {
                    setBulletin(bulletin?.handleChatDeleteMessage(notification.messageId))
                }

                is SessionNotification.ChatUserBanned -> {
                }

                is SessionNotification.ChatDeleteUserMessages -> {
                    setBulletin(bulletin?.handleChatDeleteUserMessages(notification.userId))
                }

                is SessionNotification.QuestionsEnabled -> {
                    setBulletin(bulletin?.handleQuestionsEnabled(notification.isEnabled))
                }

                is SessionNotification.QuestionCreated -> {
                    notification.question?.let { question ->
                        setBulletin(bulletin?.handleQuestionCreated(question))
                    }
                }

                is SessionNotification.QuestionDeleted -> {
                    setBulletin(bulletin?.handleQuestionDeleted(notification.questionId))
                }

                is SessionNotification.QuestionVoted -> {
                }

                is SessionNotification.QuestionShown -> {
                }

                is SessionNotification.ListenerSessions -> {
                }
            }
        }
    }
    /**
     * Declared after sessionListener because property initializers run in order and the
     * constructor needs the listener already assigned.
     */
    private val sessionController = SessionController(application.context, sessionListener)
    private val sessionDelegate: SessionDelegate = SessionDelegateImpl(sessionController)

    /**
     * MainScope dispatches on the main thread, so the bulletin writes inside launched blocks may
     * set LiveData directly.
     */
    private val scope = MainScope()

    // Prefers the downloaded file when the post has been downloaded
    private fun findPostById(postId: String): Post? {
        return postRepository.getPost(postId)?.let { post ->
            downloadRepository.findDownload(postId)?.let { download ->
                post.copy(file = download.file)
            } ?: post
        }
    }

    /**
     * The post comes from params.post, otherwise from a lookup by postId, otherwise open returns
     * false; once a post is found it returns true, because createPlayer never returns null.
     */
    override fun open(params: PlayerOpenParams): Boolean {
        val prevPlayer = currentPlayer
        val post = params.post ?: params.postId?.let(::findPostById) ?: return false

        // currentPlayer is switched before the old player is stopped, so that player's destroy or
        // state callbacks fail checkPlayer and cannot clear the new session.
        return createPlayer(post).also { player ->
            currentPlayer = player
            currentSource = params.source

            prevPlayer?.stop()
            player.start(params.position, params.shouldPlay)

            localStorage.player.updatePlayingPostId(player.postId)
            localStorage.player.updateSource(params.source)
        } != null
    }

    /**
     * A live post gets the session delegate for its notifications, and a recorded post gets the
     * cast controller; both start from the current playback settings.
     */
    private fun createPlayer(post: Post): Player {
        return if (post.isLive) {
            LivePlayer(application, playerNetDataSource, defaultDispatcher, post, playbackSettings, playerListener, sessionDelegate)
        } else {
            RecordingPlayer(application, playerNetDataSource, defaultDispatcher, post, playbackSettings, playerListener, castController)
        }
    }

    /**
     * Resets everything tied to the active player, including the saved post id and source, so
     * initialize will not reopen it.
     */
    private fun onPlayerDestroyed() {
        currentPlayer = null
        currentSource = null
        setPlayerState(PlayerUpdateState())
        setBulletin(null)

        localStorage.player.updatePlayingPostId(null)
        localStorage.player.updateSource(null)
    }

    override fun updateSettings(settings: PlaybackSettings) {
        // Settings are stored even with no player, so the next player created picks them up.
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
        // A position of 5000 or less moves to the previous post (for example, 3000 opens it);
        // anything later, such as 12000, restarts the current post and resumes playing.
        playerState.postId?.let { postId ->
            if (playerState.position <= 5000) {
                currentSource?.let { source ->
                    source.getPrev(postId)?.let { prevPostId ->
                        open(PlayerOpenParams(postId = prevPostId, source = source))
                    }
                }
            } else {
                getCurrentPlayer()?.seek(0, true)
            }
        }
    }

    override fun playNext() {
        // This does nothing when no post is playing, no source was given or the source has no next
        // id.
        playerState.postId?.let { postId ->
            currentSource?.let { source ->
                source.getNext(postId)?.let { nextPostId ->
                    open(PlayerOpenParams(postId = nextPostId, source = source))
                }
            }
        }
    }

    override fun stop(postId: String?) {
        // A null postId stops whichever player is current; otherwise it stops it only if it plays
        // that post.
        getCurrentPlayer(postId)?.stop()
    }

    // -- Sleep timer --

    override fun setSleepTimerValue(timeoutMs: Long) {
        // Removing any pending tick first ensures only one countdown chain runs at a time.
        handler.removeCallbacks(sleepTimerUpdateRunnable)

        // Setting the same value again keeps the published timeLeft until the next tick recomputes
        // it from the new start time.
        if (sleepTimer.value != timeoutMs) {
            setSleepTimer(PlayerSleepTimer(value = timeoutMs, timeLeft = timeoutMs))
        }

        // A countdown only runs with an open player and a positive timeout; 0 or a negative value
        // just cancels it.
        if (hasCurrentPlayer() && timeoutMs > 0) {
            sleepTimerStart = System.currentTimeMillis()
            scheduleSleepTimerUpdate()
        }
    }

    private fun scheduleSleepTimerUpdate() {
        // With a value of 60000 started 15000 ms ago, timeLeft is 45000.
        val timeLeft = sleepTimer.value - (System.currentTimeMillis() - sleepTimerStart)
        // On expiry the timer is reset to 0 before pausing; the pause then leaves Playing, which
        // calls setSleepTimerValue(0) again, and since the value is already 0 that call changes
        // nothing.
        if (timeLeft <= 0L) {
            setSleepTimerValue(0)
            pause()
        } else {
            setSleepTimer(sleepTimer.copy(timeLeft = timeLeft))
            handler.removeCallbacks(sleepTimerUpdateRunnable)
            // Expiry is only noticed on a tick, so in the background the pause can come up to 5000
            // ms late.
            handler.postDelayed(
                sleepTimerUpdateRunnable,
                if (application.isInForeground) {
                    SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL
                } else {
                    SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL
                }
            )
        }
    }

    // --- Bulletin ---

    override fun toggleBulletinQuestionLike(questionId: String) {
        // This returns silently when no bulletin is open or the question is not in it.
        val question = bulletin?.getQuestion(questionId) ?: return
        // A question with 10 likes that the user already liked becomes 9 likes and not liked; an
        // unliked one becomes 11 and liked.
        val updatedQuestion = question.copy(
            likes = question.likes + (if (question.isUserLiked) -1 else 1),
            isUserLiked = !question.isUserLiked,
        )

        scope.launch {
            // The optimistic update is shown before the request; on failure the catch puts the
            // earlier question back into whatever bulletin is current at that moment.
            setBulletin(bulletin?.handleQuestionUpdated(updatedQuestion))

            try {
                withContext(Dispatchers.IO) {
                    playerNetDataSource.toggleBulletinQuestionLike(questionId)
                }
            } catch (ex: Throwable) {
                // Roll back the optimistic update
                setBulletin(bulletin?.handleQuestionUpdated(question))
            }
        }
    }

    override fun createBulletinMessage(text: String) {
        // Without an open bulletin id nothing is sent; failures are caught by runCatching and
        // ignored, and no local copy of the message is added.
        val bulletinId = bulletin?.id ?: return
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    playerNetDataSource.createBulletinMessage(bulletinId, text)
                }
            }
        }
    }

    override fun createBulletinQuestion(text: String) {
        // The whole bulletin captured now is sent, even if the bulletin changes before the request
        // runs.
        val currentBulletin = bulletin ?: return
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    playerNetDataSource.createBulletinQuestion(currentBulletin, text)
                }
            }
        }
    }

    companion object {

        /**
         * Tick intervals in milliseconds for the sleep timer countdown, chosen by whether the
         * application is in the foreground.
         */
        private const val SLEEP_TIMER_FOREGROUND_UPDATE_INTERVAL = 400L
        private const val SLEEP_TIMER_BACKGROUND_UPDATE_INTERVAL = 5000L
    }
}
