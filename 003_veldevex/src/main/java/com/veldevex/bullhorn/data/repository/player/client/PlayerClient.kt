/*
 * Wraps a native Player for one post, turns the Player's state callbacks into the app-level
 * PlayerUpdateState and reports every change, bulletin update and teardown to the Listener.
 * Subclasses supply initialization (doInit, launched on the main scope by init), creation of the
 * native player, and loading and uploading of the playback offset. The base class decides when a
 * post or settings change needs a new native player, clamps seeks, and reopens a player after
 * playback has ended. Every state change passes through updatePlayerState. That method stops
 * working once isDestroyed is set, uploads the offset when playback leaves Playing, and restarts
 * the ten-second position-upload timer.
 */
package com.veldevex.bullhorn.data.repository.player.client

import android.os.Handler
import android.os.Looper
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostBulletin
import com.veldevex.bullhorn.player.Player
import com.veldevex.bullhorn.player.model.PlaybackSettings
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.NetworkStatus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Subclasses must implement doInit, doRestart, createNativePlayer and both offset methods, and may
 * override the empty do* hooks.
 */
abstract class PlayerClient(
    protected val application: BullhornApplication,
    protected val library: PlayerLibraryRepository,
    post: Post,
    protected var settings: PlaybackSettings,
    protected val listener: Listener?
) : IPlayerClient {

    /**
     * Listener callbacks run from this class on the main thread; onClose is not invoked anywhere
     * in this class.
     */
    interface Listener {
        fun onStateChanged(player: PlayerClient, state: PlayerUpdateState)
        fun onDestroyed(player: PlayerClient)
        fun onBulletinChanged(player: PlayerClient, bulletin: Bulletin?)
        fun onClose()
    }

    var post: Post = post
        private set
    /**
     * postId and postBulletin are taken from the constructor's post, so replacing post later does
     * not change which post or bulletin gets reloaded.
     */
    val postId: String = post.id
    private val postBulletin: PostBulletin? = post.base.bulletin
    /**
     * Passed to the native player's init; init sets it, doReopenNativePlayer copies the running
     * player's isPlaying into it, and a seek after Ended sets it to resume.
     */
    protected var shouldPlay: Boolean = true

    protected var isDestroyed: Boolean = false
    private var bulletin: Bulletin? = null
    protected var player: Player? = null
    protected val playerCallback = object : Player.Callback {
        // Callbacks are forwarded only when they come from the instance currently stored in
        // player, so a replaced player's late callbacks are dropped.
        private fun checkPlayer(player: Player): Boolean = player == this@PlayerClient.player

        override fun onStateChanged(player: Player, state: com.veldevex.bullhorn.player.model.PlayerUpdateState) {
            if (checkPlayer(player)) {
                onNativePlayerStateChanged(state)
            }
        }
    }
    /**
     * Allows at most one offset upload in flight; any upload requested meanwhile is dropped, not
     * queued.
     */
    private var isPositionUploading = false
    override val trackEventData: TrackEventData = Tracker.toTracker(post)

    protected val scope = MainScope()
    /**
     * doDestroy cancels only scope, so an upload launched on uploadScope, such as the one in the
     * Destroyed branch, can still finish after teardown.
     */
    private val uploadScope = MainScope()
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun init(position: Int?, shouldPlay: Boolean) {
        // Set before launching so doInit and any native player it opens see the requested value.
        this.shouldPlay = shouldPlay
        scope.launch {
            doInit(position)
        }
    }

    protected abstract suspend fun doInit(position: Int?)

    protected abstract fun doRestart()

    protected fun postOnInitStarted() {
        // Replaces any earlier stateFlags with 32 rather than adding to them.
        updatePlayerState(playerState.copy(state = PlayerState.Initializing, stateFlags = 32))
    }

    protected fun postOnInitFailed() {
        updatePlayerState(playerState.copy(state = PlayerState.Failed))
    }

    override fun destroy() {
        // With a live native player, teardown continues in onNativePlayerStateChanged when the
        // player reports Destroyed without the ended or failed bits; without one, doDestroy runs
        // at once.
        player?.stop(false) ?: run { doDestroy() }
    }

    protected open fun doDestroy() {
        // Setting isDestroyed first makes every later updatePlayerState call a no-op; overrides
        // should keep this by calling super.
        isDestroyed = true
        handler.removeCallbacks(positionUpdateRunnable)
        scope.cancel()
        listener?.onDestroyed(this)
    }

    fun recreatePlayer() {
        doReopenNativePlayer()
    }

    protected abstract fun createNativePlayer(): Player?

    protected fun openNativePlayer() {
        doOpenNativePlayer()
    }

    protected fun doReopenNativePlayer(position: Int? = null) {
        // Does nothing when there is no native player. The new player is opened at
        // playerState.position, so the optional position is written into state first.
        player?.let {
            updatePlayerState(playerState.copy(position = position ?: playerState.position))
            shouldPlay = it.isPlaying
            it.stop(true)
            doOpenNativePlayer()
        }
    }

    private fun doOpenNativePlayer() {
        createNativePlayer()?.let {
            player = it
            // The new player starts from the last known position and duration kept in playerState.
            it.init(playerState.position, playerState.duration, shouldPlay)
        }
    }

    protected fun stopNativePlayer() {
        player?.stop(false)
    }

    protected fun interruptNativePlayer() {
        player?.interrupt()
    }

    fun updatePost(post: Post) {
        this.post = post
        val playbackData = createPlaybackDataFromPost(post)
        player?.let {
            // The player decides between reopening and a live update. A reopen keeps the current
            // play/pause state and position.
            if (it.shouldReopen(playbackData, settings)) {
                doReopenNativePlayer()
            } else {
                it.updatePlaybackData(playbackData)
            }
        }
    }

    override fun updateSettings(settings: PlaybackSettings) {
        this.settings = settings
        val playbackData = createPlaybackDataFromPost(post)
        player?.let {
            if (it.shouldReopen(playbackData, settings)) {
                doReopenNativePlayer()
            } else {
                it.updatePlaybackSettings(settings)
            }
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        if (status is NetworkStatus.Available) {
            // Uses isFailed() here, while retry() only acts when the state equals Failed.
            if (playerState.state.isFailed()) {
                doRetry()
            }
        } else {
            doOnConnectionFailed()
        }
    }

    protected open fun doOnConnectionFailed() {

    }

    override fun play() {
        doPlay()
    }

    protected open fun doPlay() {
        player?.play()
    }

    override fun pause() {
        doPause()
    }

    protected open fun doPause() {
        player?.pause()
    }

    override fun retry() {
        if (playerState.state == PlayerState.Failed) {
            doRetry()
        }
    }

    protected open fun doRetry() {

    }

    override fun restart() {
        doRestart()
    }

    override fun seek(position: Int, resume: Boolean) {
        doSeekTo(position, resume)
    }

    override fun seekForward(resume: Boolean) {
        // Clamped to duration: position 50 plus forwardLengthInt 30 with duration 60 seeks to 60.
        val position = (playerState.position + settings.forwardLengthInt).coerceAtMost(playerState.duration)
        doSeekTo(position, resume)
    }

    override fun seekBackward(resume: Boolean) {
        // Clamped to zero: position 10 minus backwardLengthInt 30 seeks to 0.
        val position = (playerState.position - settings.backwardLengthInt).coerceAtLeast(0)
        doSeekTo(position, resume)
    }

    protected open fun doSeekTo(position: Int, resume: Boolean) {
        // Stored before the seek so that a player reopened below starts at this position, since
        // doOpenNativePlayer reads playerState.position.
        updatePlayerState(playerState.copy(position = position))
        player?.seekTo(position, resume) ?: run {
            // An ended playback has no native player left, so open a new one at the position
            if (playerState.state == PlayerState.Ended) {
                shouldPlay = resume
                doOpenNativePlayer()
            }
        }
    }

    private fun onNativePlayerStateChanged(nativeState: com.veldevex.bullhorn.player.model.PlayerUpdateState) {
        var state: PlayerState? = null
        // App flags start at 64, and native bits 2, 4 and 8 are copied into them. For example,
        // native Playing with flags 6 gives Playing with stateFlags 70.
        var stateFlags = 64
        var updatePosition = false
        // Native flags: 2 buffering, 4 seekable, 8 seeking, 0x10 ended, 0x40 failed
        val isSeekable = (nativeState.stateFlags and 4) != 0
        val isSeeking = (nativeState.stateFlags and 8) != 0
        val isBuffering = (nativeState.stateFlags and 2) != 0
        when (nativeState.state) {
            com.veldevex.bullhorn.player.model.PlayerState.Idle -> {
                // Idle produces no state change at all.
                return
            }

            com.veldevex.bullhorn.player.model.PlayerState.Initializing -> {
                state = PlayerState.Initializing
            }

            com.veldevex.bullhorn.player.model.PlayerState.Playing -> {
                state = PlayerState.Playing
                updatePosition = true
                if (isBuffering) {
                    stateFlags = stateFlags or 2
                }
            }

            com.veldevex.bullhorn.player.model.PlayerState.Paused -> {
                state = PlayerState.Paused
                updatePosition = true
            }

            com.veldevex.bullhorn.player.model.PlayerState.Destroyed -> {
                // Clearing player makes later seeks, play or pause see no native player. This is
                // what lets doSeekTo reopen after Ended.
                player = null
                if ((nativeState.stateFlags and 0x10) != 0) {
                    state = PlayerState.Ended
                    updatePosition = true
                } else if ((nativeState.stateFlags and 0x40) != 0) {
                    state = PlayerState.Failed
                } else {
                    // A plain stop returns before updatePlayerState, so the last position is
                    // uploaded here if the player was playing.
                    if (playerState.state == PlayerState.Playing) {
                        uploadPlaybackOffset(playerState.position)
                    }
                    doDestroy()
                    return
                }
            }
        }
        if (isSeekable) {
            stateFlags = stateFlags or 4
        }
        if (isSeeking) {
            stateFlags = stateFlags or 8
        }
        var newPlayerState = playerState.copy(
            state = state,
            stateFlags = stateFlags,
            isVideoAvailable = nativeState.isVideoAvailable,
        )
        // Skipped while seeking so that stale native positions do not overwrite the seek target
        // set in doSeekTo. Negative native positions are ignored too.
        updatePosition = !isSeeking && updatePosition && nativeState.position >= 0
        if (updatePosition) {
            newPlayerState = newPlayerState.copy(
                position = nativeState.position,
                duration = nativeState.duration,
                timestamp = DateTimeUtils.currentTimeSeconds()
            )
        }
        updatePlayerState(newPlayerState)
        if (updatePosition) {
            doOnPositionChanged()
        }
    }

    protected open fun doOnPositionChanged() {

    }

    protected fun updatePlayerState(newPlayerState: PlayerUpdateState) {
        // A state that equals the current one is ignored, so listeners and the upload timer see
        // only real changes.
        if (!isDestroyed) {
            if (playerState != newPlayerState) {
                // Leaving Playing for Paused or Failed uploads the old position. Leaving it for
                // Ended uploads offset 0 with completed true. Other transitions upload nothing.
                if (playerState.state == PlayerState.Playing) {
                    when (newPlayerState.state) {
                        PlayerState.Paused, PlayerState.Failed -> {
                            uploadPlaybackOffset(playerState.position)
                        }
                        PlayerState.Ended -> {
                            uploadPlaybackOffset(0, true)
                        }
                        else -> {}
                    }
                }
                playerState = newPlayerState
                schedulePositionUpdate()
                listener?.onStateChanged(this, playerState)
            }
        }
    }

    protected fun updatePlaybackPosition(position: Int) {
        updatePlayerState(playerState.copy(position = position))
    }

    protected fun updatePlaybackPositionWithTimestamp(position: Int) {
        // Same as updatePlaybackPosition, but also stamps the current time so the stored position
        // carries when it was taken.
        updatePlayerState(playerState.copy(position = position, timestamp = DateTimeUtils.currentTimeSeconds()))
    }

    private fun schedulePositionUpdate() {
        // Every state change restarts the timer, and the runnable does not repost itself. So while
        // Playing, an upload happens only after ten seconds pass with no further state change.
        handler.removeCallbacks(positionUpdateRunnable)
        if (playerState.state == PlayerState.Playing) {
            handler.postDelayed(positionUpdateRunnable, POSITION_UPDATE_INTERVAL)
        }
    }

    private val positionUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            uploadPlaybackOffset(playerState.position)
        }
    }

    /**
     * Unlike updatePost(post), this only replaces post. It does not reopen or update the native
     * player. When the load returns null it returns false and keeps the old post.
     */
    protected suspend fun updatePost(): Boolean {
        val post = loadPost(postId)
        return if (post != null) {
            this@PlayerClient.post = post
            true
        } else {
            false
        }
    }

    private suspend fun loadPost(postId: String): Post? {
        // The hook runs before the caller assigns the loaded post, so inside doOnPostUpdated the
        // post property still holds the previous value.
        return library.loadPost(postId)?.also {
            doOnPostUpdated(it)
        }
    }

    protected open fun doOnPostUpdated(post: Post) {

    }

    protected suspend fun updateBulletin(): Boolean {
        // Returns true when the post has no bulletin or when the load succeeds. The return inside
        // onFailure exits updateBulletin itself with false.
        postBulletin?.let { postBulletin ->
            library.loadBulletin(
                id = postBulletin.id,
                mode = getBulletinUpdateMode()
            ).onSuccess {
                setBulletin(bulletin = it)
            }.onFailure {
                return false
            }
        }
        return true
    }

    private fun setBulletin(bulletin: Bulletin?) {
        this.bulletin = bulletin
        // The listener is told about every load result, including a null bulletin.
        listener?.onBulletinChanged(this@PlayerClient, bulletin)
    }

    protected suspend fun updateTranscript() {
        library.updateTranscript(postId)
    }

    protected open fun getBulletinUpdateMode(): BulletinUpdateMode {
        return BulletinUpdateMode.Normal
    }

    protected abstract suspend fun doLoadPlaybackOffset(): Int?

    protected suspend fun loadPlaybackOffset(): Int? {
        return doLoadPlaybackOffset()
    }

    protected abstract suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset)

    private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
        // The flag is cleared only after doUploadPlaybackOffset returns. completed stays null
        // except for the Ended upload.
        if (isPositionUploading) return
        isPositionUploading = true
        val offset = PlaybackOffset(
            timestamp = DateTimeUtils.currentTimeSeconds(),
            playbackOffset = position,
            completed = completed,
        )
        uploadScope.launch {
            doUploadPlaybackOffset(offset)
            isPositionUploading = false
        }
    }

    companion object {
        /**
         * Used as the postDelayed delay in schedulePositionUpdate.
         */
        private const val POSITION_UPDATE_INTERVAL = 1000L * 10 // 10 seconds
    }
}
