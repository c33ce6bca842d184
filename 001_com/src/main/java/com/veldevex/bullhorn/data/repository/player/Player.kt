/*
 * Drives playback of one post through a replaceable PlayerClient and turns that client's callbacks
 * into PlayerUpdateState values for a Listener. Subclasses supply initialisation, client creation,
 * restart and loading and uploading of the playback offset; the base class owns the current client
 * and ignores callbacks from any client it has since replaced. Every state change goes through
 * updatePlayerState. That method uploads the offset when playback leaves Playing, re-arms a
 * ten-second upload timer while playing, and notifies the listener. Post and bulletin refreshes
 * are suspend calls that run their network work on the injected dispatcher.
 */
package com.veldevex.bullhorn.data.repository.player

import android.os.Handler
import android.os.Looper

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.player.PlayerNetDataSource
import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.mapper.toDomain
import com.veldevex.bullhorn.data.repository.player.client.PlayerClient
import com.veldevex.bullhorn.data.repository.player.client.PlayerClientCallback
import com.veldevex.bullhorn.data.repository.player.client.PlayerClientState
import com.veldevex.bullhorn.data.repository.player.client.PlayerClientUpdateState
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.service.NetworkStatus
import com.telvovia.commonlib.utils.DateTimeUtils
import com.telvovia.commonlib.utils.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class Player(
    protected val application: BullhornApplication,
    protected val playerNetDataSource: PlayerNetDataSource,
    protected val dispatcher: CoroutineDispatcher,
    post: Post,
    settings: PlaybackSettings,
    protected val listener: Listener?
) {
    /**
     * Of these callbacks, onStateChanged fires after every accepted state change, onDestroyed from
     * doDestroy, onBulletinChanged after a successful bulletin load, and onPostUpdated from
     * doOnPostUpdated.
     */
    interface Listener {
        fun onStateChanged(
            player: Player,
            state: PlayerUpdateState
        )
        fun onDestroyed(player: Player)
        fun onBulletinChanged(player: Player, bulletin: Bulletin?)
        fun onPostUpdated(post: Post)
        fun onPlaybackOffsetChanged(postId: String, playbackOffset: PlaybackOffset)
        fun onClose()
    }

    protected val scope: CoroutineScope = MainScope()
    /**
     * doDestroy cancels scope but not uploadScope, so an offset upload that is already running is
     * not cancelled by destroy.
     */
    protected val uploadScope: CoroutineScope = MainScope()
    /**
     * Main-looper handler that holds the pending one-shot offset upload.
     */
    private val handler = Handler(Looper.getMainLooper())

    val postId: String = post.id

    protected var post: Post = post
    protected var settings: PlaybackSettings = settings
    /**
     * Taken from the constructor's post only; neither updatePost overload changes it.
     */
    private val postBulletin: PostBulletin? = post.bulletin

    /**
     * Passed to client.init as the autoplay choice; init, reopenNativePlayer and a seek after
     * Ended overwrite it.
     */
    protected var shouldPlay = true
    /**
     * Once set, updatePlayerState drops every later state change.
     */
    private var isDestroyed: Boolean = false

    protected abstract var playerState: PlayerUpdateState

    private var bulletin: Bulletin? = null

    /**
     * shouldPlay is stored before doInit is launched, and doInit runs in scope, so destroy cancels
     * it.
     */
    fun init(position: Int?, shouldPlay: Boolean) {
        this.shouldPlay = shouldPlay
        scope.launch {
            doInit(position)
        }
    }

    protected abstract suspend fun doInit(position: Int?)
    protected abstract suspend fun doLoadPlaybackOffset(): Int?
    protected abstract suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset)

    fun destroy() {
        // With no client, doDestroy runs at once; otherwise teardown waits for the client's
        // Destroyed callback, which calls doDestroy only when neither the completed nor the failed
        // flag is set.
        client?.stop(false) ?: doDestroy()
    }

    fun playPause() {
        // Toggle acts on the current state; Initializing and any other state not listed is
        // ignored.
        when (playerState.state) {
            PlayerState.Playing -> doPause()
            PlayerState.Paused -> doPlay()
            PlayerState.Failed -> doRetry()
            PlayerState.Ended -> doRestart()
            else -> Unit
        }
    }

    fun play() {
        doPlay()
    }

    fun pause() {
        doPause()
    }

    fun retry() {
        if (playerState.state == PlayerState.Failed) {
            doRetry()
        }
    }

    fun seek(position: Int, resume: Boolean) {
        doSeekTo(position, resume)
    }

    fun seekForward(resume: Boolean) {
        // Clamped to the duration, for example position 50, forwardLength 30 and duration 60 give
        // 60.
        val position = (playerState.position + settings.forwardLength).coerceAtMost(playerState.duration)
        doSeekTo(position, resume)
    }

    fun seekBackward(resume: Boolean) {
        // Clamped at zero, for example position 10 and backwardLength 30 give 0.
        val position = (playerState.position - settings.backwardLength).coerceAtLeast(0)
        doSeekTo(position, resume)
    }

    protected abstract fun doRestart()
    protected open fun doRetry() {}

    fun onNetworkStatusChanged(status: NetworkStatus) {
        // Recovery is attempted only from a failed state; every status other than Available is
        // reported to doOnConnectionFailed.
        if (status is NetworkStatus.Available) {
            if (playerState.state.isFailed()) {
                doRetry()
            }
        } else {
            doOnConnectionFailed()
        }
    }

    protected abstract fun createNativePlayer(): PlayerClient?
    protected open fun doOnConnectionFailed() {}
    protected open fun doOnPositionChanged() {}

    protected open fun doOnPostUpdated(post: Post) {
        listener?.onPostUpdated(post)
    }

    protected enum class BulletinUpdateMode { PreShow, Normal }
    protected open val bulletinUpdateMode: BulletinUpdateMode
        get() = BulletinUpdateMode.Normal

    protected var client: PlayerClient? = null
    /**
     * Callbacks are matched against the current client, so events from a client that was stopped
     * and replaced by reopenNativePlayer are dropped.
     */
    protected val clientCallback = object : PlayerClientCallback {
        private fun checkClient(client: PlayerClient): Boolean {
            return client == this@Player.client
        }
        override fun onStateChanged(client: PlayerClient, clientState: PlayerClientUpdateState) {
            if (checkClient(client)) {
                onNativePlayerStateChanged(clientState)
            }
        }
    }

    protected fun postOnInitStarted() {
        // Replaces any existing flags with 16.
        updatePlayerState(playerState.copy(state = PlayerState.Initializing, stateFlags = 16))
    }

    protected fun postOnInitFailed() {
        updatePlayerState(playerState.copy(state = PlayerState.Failed))
    }

    /**
     * The flag is set first so that no state change is published during or after teardown; the
     * timer and scope are cleared before the listener is told.
     */
    protected open fun doDestroy() {
        isDestroyed = true
        handler.removeCallbacks(positionUpdateRunnable)
        scope.cancel()
        listener?.onDestroyed(this)
    }

    /**
     * Every mapped state starts from flags 32, with 2 added for a buffering Playing client; Idle
     * is ignored. A Destroyed client is cleared and maps to Ended if completed, Failed if failed,
     * and otherwise to a full doDestroy.
     */
    private fun onNativePlayerStateChanged(nativeState: PlayerClientUpdateState) {
        var state: PlayerState? = null
        var updatePosition = false
        var stateFlags = 32
        // Native client flags: 2 buffering, 4 seeking, 8 completed, 0x20 failed
        val isSeeking = (nativeState.stateFlags and 4) != 0
        val isBuffering = (nativeState.stateFlags and 2) != 0
        when (nativeState.state) {
            PlayerClientState.Idle -> return
            PlayerClientState.Initializing -> state = PlayerState.Initializing
            PlayerClientState.Playing -> {
                state = PlayerState.Playing
                updatePosition = true
                if (isBuffering) {
                    stateFlags = stateFlags or 2
                }
            }
            PlayerClientState.Paused -> {
                state = PlayerState.Paused
                updatePosition = true
            }
            PlayerClientState.Destroyed -> {
                client = null
                when {
                    (nativeState.stateFlags and 8) != 0 -> {
                        state = PlayerState.Ended
                        updatePosition = true
                    }
                    (nativeState.stateFlags and 0x20) != 0 -> state = PlayerState.Failed
                    else -> {
                        doDestroy()
                        return
                    }
                }
            }
        }
        var newPlayerState = playerState.copy(
            state = state,
            stateFlags = stateFlags,
            isVideoAvailable = nativeState.isVideoAvailable
        )
        // Position is taken only from Playing, Paused or Ended and only when not seeking with a
        // non-negative value, so a Playing update that still carries the seeking flag keeps the
        // position doSeekTo stored.
        updatePosition = updatePosition && !isSeeking && nativeState.position >= 0
        if (updatePosition) {
            newPlayerState = newPlayerState.copy(
                position = nativeState.position,
                duration = nativeState.duration,
                timestamp = DateTimeUtils.currentTimeSeconds()
            )
        }
        // State is published before doOnPositionChanged, so the subclass hook reads the new
        // position.
        updatePlayerState(newPlayerState)
        if (updatePosition) {
            doOnPositionChanged()
        }
    }

    protected open fun doPlay() {
        client?.play()
    }

    protected open fun doPause() {
        client?.pause()
    }

    protected open fun doSeekTo(position: Int, resume: Boolean) {
        // Storing the position first lets a freshly opened client start from it, because
        // doOpenNativePlayer passes playerState.position to init.
        updatePlayerState(playerState.copy(position = position))
        if (client != null) {
            client?.seekTo(position, resume)
        } else {
            // Without a client, a seek only reopens after Ended: seek(30, true) stores 30, sets
            // shouldPlay and calls init(30, duration, true).
            if (playerState.state == PlayerState.Ended) {
                shouldPlay = resume
                doOpenNativePlayer()
            }
        }
    }

    protected fun openNativePlayer() {
        doOpenNativePlayer()
    }

    private fun doOpenNativePlayer() {
        // A null from createNativePlayer leaves the current client as it was.
        val client = createNativePlayer()
        if (client != null) {
            // The client is assigned before init so that callbacks fired during init pass
            // checkClient.
            this.client = client
            client.init(playerState.position, playerState.duration, shouldPlay)
        }
    }

    protected fun stopNativePlayer() {
        client?.stop(false)
    }

    protected fun interruptNativePlayer() {
        client?.interrupt()
    }

    /**
     * Does nothing without a client; the playing status is read before stop(true), so the new
     * client resumes or stays paused to match.
     */
    protected fun reopenNativePlayer(position: Int? = null) {
        client?.let {
            updatePlayerState(playerState.copy(position = position ?: playerState.position))
            shouldPlay = it.isPlaying()
            it.stop(true)
            doOpenNativePlayer()
        }
    }

    fun updatePost(post: Post) {
        // The post is stored before the reopen check so that a reopened client is created with it;
        // with no client the post is only stored.
        this.post = post
        client?.let {
            if (it.shouldReopen(this.post, this.settings)) {
                reopenNativePlayer()
            } else {
                it.updatePost(this.post)
            }
        }
    }

    fun updateSettings(settings: PlaybackSettings) {
        this.settings = settings
        client?.let {
            if (it.shouldReopen(this.post, this.settings)) {
                reopenNativePlayer()
            } else {
                it.updateSettings(this.settings)
            }
        }
    }

    protected fun updatePlayerState(newPlayerState: PlayerUpdateState) {
        // Drops any change after destroy and any update equal to the current state, which also
        // keeps the timer from being re-armed on repeats.
        if (!isDestroyed && playerState != newPlayerState) {
            // Leaving Playing uploads the last position held in playerState for Paused or Failed,
            // or position 0 marked completed for Ended.
            if (playerState.state == PlayerState.Playing) {
                when (newPlayerState.state) {
                    PlayerState.Paused,
                    PlayerState.Failed -> {
                        uploadPlaybackOffset(playerState.position)
                    }
                    PlayerState.Ended -> {
                        uploadPlaybackOffset(0, true)
                    }
                    else -> Unit
                }
            }
            // This runs after playerState is reassigned, so the timer is armed or cleared from
            // the new state.
            playerState = newPlayerState
            schedulePositionUpdate()
            listener?.onStateChanged(this, playerState)
        }
    }

    protected fun updatePlaybackPosition(position: Int) {
        updatePlayerState(playerState.copy(position = position))
    }

    protected fun updatePlaybackPositionWithTimestamp(position: Int) {
        updatePlayerState(
            playerState.copy(
                position = position,
                timestamp = DateTimeUtils.currentTimeSeconds()
            )
        )
    }

    /**
     * The timer is one-shot: each accepted change cancels it and re-arms it only while Playing, so
     * it fires ten seconds after the last change made while playing.
     */
    private fun schedulePositionUpdate() {
        handler.removeCallbacks(positionUpdateRunnable)
        if (playerState.state == PlayerState.Playing) {
            handler.postDelayed(positionUpdateRunnable, POSITION_UPDATE_INTERVAL)
        }
    }

    private val positionUpdateRunnable = object : Runnable {
        override fun run() {
            uploadPlaybackOffset(playerState.position)
        }
    }

    /**
     * Only replaces the stored post and returns false when the load fails; unlike
     * updatePost(post), it does not touch the client.
     */
    protected suspend fun updatePost(): Boolean {
        val newPost = loadPost(postId)
        return if (newPost != null) {
            post = newPost
            true
        } else {
            false
        }
    }

    private suspend fun loadPost(postId: String): Post? {
        var result: Post? = null
        runCatching {
            withContext(dispatcher) {
                playerNetDataSource.loadPost(postId).toDomain()
            }
        }.onFailure {
            // Cancellation is rethrown so that cancelling scope stops the caller; any other
            // failure yields null.
            if (it is CancellationException) throw it
        }.onSuccess {
            result = it
        }
        result?.let {
            doOnPostUpdated(it)
        }
        return result
    }

    private fun setBulletin(value: Bulletin) {
        bulletin = value
        listener?.onBulletinChanged(this, value)
    }

    protected suspend fun updateBulletin(): Boolean {
        // A post without a bulletin counts as success.
        postBulletin ?: return true
        val newBulletin = loadBulletin(postBulletin.id)
        return if (newBulletin != null) {
            setBulletin(newBulletin)
            true
        } else {
            false
        }
    }

    private suspend fun loadBulletin(bulletinId: String): Bulletin? {
        // PreShow also requests pre-show events besides the bulletin events.
        val bulletinIncludes = when (bulletinUpdateMode) {
            BulletinUpdateMode.PreShow -> InteractiveApi.Includes.build(
                "pre_show_events.bulletin_tile.poll_variants",
                "bulletin_events.bulletin_tile.poll_variants"
            )
            BulletinUpdateMode.Normal -> InteractiveApi.Includes.build("bulletin_events.bulletin_tile.poll_variants")
        }
        try {
            // The four requests run one after another; if any of them throws, the whole load
            // returns null after the stack trace is printed.
            var bulletin = withContext(dispatcher) {
                playerNetDataSource.loadBulletin(bulletinId, bulletinIncludes).toDomain()
            }
            val messages = withContext(dispatcher) {
                playerNetDataSource.loadBulletinMessages(bulletinId)
            }
            val questions = withContext(dispatcher) {
                playerNetDataSource.loadBulletinQuestions(bulletinId).map { it.toDomain() }
            }
            val layoutEvents = withContext(dispatcher) {
                playerNetDataSource.loadBulletinLayoutEvents(bulletinId).map { it.toDomain() }
            }
            // Messages, questions and layout events fetched separately are merged into the loaded
            // bulletin, and the last-page flag from the messages meta goes along with the
            // messages.
            bulletin = bulletin.copy(
                layoutEvents = layoutEvents,
                messages = bulletin.messages.setMessages(
                    messages.data.map { it.toDomain() },
                    messages.meta.isLastPage()
                ),
                questions = bulletin.questions.setQuestions(questions)
            )
            return bulletin
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    protected suspend fun loadPlaybackOffset(): Int? {
        return doLoadPlaybackOffset()
    }

    private var isPositionUploading: Boolean = false
    /**
     * Only one upload runs at a time: a call made while one is in flight is dropped, not queued,
     * and the flag clears only after doUploadPlaybackOffset returns.
     */
    private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
        if (isPositionUploading) {
            return
        }
        isPositionUploading = true
        // The offset carries the current time in seconds, the position and the optional completed
        // marker.
        val playbackOffset = PlaybackOffset(DateTimeUtils.currentTimeSeconds(), position, completed)
        uploadScope.launch {
            doUploadPlaybackOffset(playbackOffset)
            isPositionUploading = false
        }
    }

    companion object {
        val LOGGER = Log.Logger(Player::class.java)
        /**
         * Handler.postDelayed takes milliseconds, so this is ten seconds.
         */
        private const val POSITION_UPDATE_INTERVAL = 10000L
    }
}
