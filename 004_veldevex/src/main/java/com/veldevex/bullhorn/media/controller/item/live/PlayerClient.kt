/*
 * Runs one post's playback on top of a native Player and turns the player's callbacks into
 * PlayerUpdateState values for the listener. open launches the subclass's doInit on the main
 * scope. openNativePlayer creates the native player and starts it from the stored position,
 * duration and shouldPlay. Every state change goes through updatePlayerState, which notifies the
 * listener, uploads the playback offset when playback leaves Playing and schedules a periodic
 * offset upload while playing. destroy stops the native player, and its Destroyed callback tears
 * the client down.
 */
package com.veldevex.bullhorn.media.controller.item.live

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
import com.veldevex.bullhorn.media.compat.model.PlayerState as NativePlayerState
import com.veldevex.bullhorn.media.compat.model.PlayerUpdateState as NativePlayerUpdateState
import com.veldevex.bullhorn.media.compat.player.Player
import com.veldevex.bullhorn.media.controller.item.IPlayerItem
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.NetworkStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Subclasses supply initialization, native player creation, offset loading and uploading, and
 * restart; the rest of the control flow lives here.
 */
internal abstract class PlayerClient(
    protected val application: BullhornApplication,
    protected val library: PlayerLibraryRepository,
    post: Post,
    protected var settings: PlaybackSettings,
    protected val listener: Listener?
) : IPlayerItem {
    /**
     * onDestroyed is called only from doDestroy. onBulletinChanged fires after each successful
     * bulletin load, even when the loaded value is null.
     */
    interface Listener {
        fun onStateChanged(
            player: PlayerClient,
            oldState: PlayerUpdateState,
            state: PlayerUpdateState
        )
        fun onDestroyed(player: PlayerClient)
        fun onBulletinChanged(player: PlayerClient, bulletin: Bulletin?)
    }

    companion object {
        /**
         * Delay in milliseconds between offset uploads while the state stays Playing.
         */
        private const val POSITION_UPDATE_INTERVAL = 10000L
    }

    /**
     * Cancelled by doDestroy. Uploads use their own scope, which doDestroy does not cancel, so an
     * upload started during teardown still completes.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val uploadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val handler: Handler = Handler(Looper.getMainLooper())

    var post: Post = post
        private set

    /**
     * Fixed from the constructor's post; refreshing post with updatePost keeps looking up this
     * same id.
     */
    val postId: String = post.id

    /**
     * Taken from the constructor's post only; when it is null, updateBulletin succeeds without
     * loading anything.
     */
    private val postBulletin: PostBulletin? = post.base.bulletin

    protected var shouldPlay = true

    protected var isDestroyed = false

    override val trackEventData: TrackEventData = Tracker.toTracker(post)

    /**
     * Refreshed whenever a position is taken from the native player or set through
     * updatePlaybackPositionWithTimestamp.
     */
    protected var timeStamp = DateTimeUtils.currentTimeSeconds()

    private var bulletin: Bulletin? = null

    protected open val bulletinUpdateMode: BulletinUpdateMode
        get() = BulletinUpdateMode.Normal

    fun open(position: Int?, shouldPlay: Boolean) {
        this.shouldPlay = shouldPlay
        scope.launch { doInit(position) }
    }

    protected abstract suspend fun doInit(position: Int?)

    protected fun postOnInitStarted() {
        // Replaces the whole flag set instead of OR-ing into the existing flags.
        updatePlayerState(playerState.copy(state = PlayerState.Initializing, stateFlags = 32))
    }

    protected fun postOnInitFailed() {
        updatePlayerState(playerState.copy(state = PlayerState.Failed))
    }

    override fun destroy() {
        // With a live player, teardown waits for the native Destroyed callback, which reaches
        // doDestroy through onNativePlayerStateChanged. Without a player, teardown runs at once.
        player?.stop(false) ?: doDestroy()
    }

    protected open fun doDestroy() {
        // Set before anything else so that updatePlayerState ignores all later changes.
        isDestroyed = true
        handler.removeCallbacks(positionUpdateRunnable)
        scope.cancel()
        listener?.onDestroyed(this)
    }

    protected var player: Player? = null

    protected abstract fun createNativePlayer(): Player?

    protected val playerCallback = object : Player.Callback {
        // Callbacks from a player that has since been replaced or cleared are dropped.
        private fun checkPlayer(player: Player): Boolean = player == this@PlayerClient.player

        override fun onStateChanged(player: Player, state: NativePlayerUpdateState) {
            if (checkPlayer(player)) {
                onNativePlayerStateChanged(state)
            }
        }
    }

    protected fun openNativePlayer() {
        doOpenNativePlayer()
    }

    /**
     * Keeps the current position, or the given one, and the playing status so that the new player
     * continues where the old one stopped.
     */
    protected fun doReopenNativePlayer(position: Int? = null) {
        player?.let {
            updatePlayerState(playerState.copy(position = position ?: playerState.position))
            shouldPlay = it.isPlaying()
            it.stop(true)
            doOpenNativePlayer()
        }
    }

    private fun doOpenNativePlayer() {
        // When createNativePlayer returns null, the previous player reference is left unchanged.
        createNativePlayer()?.let {
            player = it
            it.init(playerState.position, playerState.duration, shouldPlay)
        }
    }

    protected abstract suspend fun doLoadPlaybackOffset(): Int?
    protected abstract suspend fun doUploadPlaybackOffset(playbackOffset: PlaybackOffset)

    protected fun stopNativePlayer() {
        player?.stop(false)
    }

    fun updateSettings(settings: PlaybackSettings) {
        this.settings = settings
        player?.let {
            // The player decides whether the new settings need a fresh native player; otherwise
            // they are applied in place.
            if (it.shouldReopen(settings)) {
                doReopenNativePlayer()
            } else {
                it.updatePlaybackSettings(settings)
            }
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        // Network coming back retries only from a failed state. Any other status is passed to
        // doOnConnectionFailed.
        when (status) {
            is NetworkStatus.Available -> if (playerState.state.isFailed) doRetry()
            else -> doOnConnectionFailed()
        }
    }

    override fun onAppLifecycleStateChanged(onForeground: Boolean) {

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

    protected abstract fun doRestart()

    override fun seek(position: Int, resume: Boolean) {
        doSeekTo(position, resume)
    }

    override fun seekForward(resume: Boolean) {
        // Clamped to the duration. For example, position 50 + forward length 10 with duration 55
        // gives 55.
        val position = (playerState.position + settings.forwardLengthInt).coerceAtMost(playerState.duration)
        doSeekTo(position, resume)
    }

    override fun seekBackward(resume: Boolean) {
        // Clamped at zero. For example, position 5 - backward length 10 gives 0.
        val position = (playerState.position - settings.backwardLengthInt).coerceAtLeast(0)
        doSeekTo(position, resume)
    }

    protected open fun doSeekTo(position: Int, resume: Boolean) {
        // The target position is stored first. Without a player, an Ended item is reopened from
        // this position, because doOpenNativePlayer reads playerState.position; otherwise only the
        // stored position changes.
        updatePlayerState(playerState.copy(position = position))
        player?.let {
            it.seekTo(position, resume)
        } ?: run {
            if (playerState.state == PlayerState.Ended) {
                shouldPlay = resume
                doOpenNativePlayer()
            }
        }
    }

    private fun onNativePlayerStateChanged(nativeState: NativePlayerUpdateState) {
        var state: PlayerState? = null
        // Native flags: 2 = buffering, 4 = seekable, 8 = seeking
        val isSeekable = nativeState.stateFlags.and(4) != 0
        val isSeeking = nativeState.stateFlags.and(8) != 0
        val isBuffering = nativeState.stateFlags.and(2) != 0
        // Output flags start at 64. Bit 2 is added only while Playing, and bits 4 and 8 are copied
        // from the native flags. For example, native Playing with flags 6 gives 64|2|4 = 70.
        var stateFlags: Int = 64
        var updatePosition = false
        when (nativeState.state) {
            // Idle callbacks produce no state change at all.
            NativePlayerState.Idle -> return
            NativePlayerState.Initializing -> state = PlayerState.Initializing
            NativePlayerState.Playing -> {
                state = PlayerState.Playing
                updatePosition = true
                if (isBuffering) {
                    stateFlags = stateFlags.or(2)
                }
            }
            NativePlayerState.Paused -> {
                state = PlayerState.Paused
                updatePosition = true
            }
            NativePlayerState.Destroyed -> {
                // The native player is gone in every Destroyed case. Flag 0x10 maps to Ended and
                // 0x40 to Failed. Any other Destroyed is a plain stop.
                player = null
                if (nativeState.stateFlags.and(0x10) != 0) {
                    state = PlayerState.Ended
                    updatePosition = true
                } else if (nativeState.stateFlags.and(0x40) != 0) {
                    state = PlayerState.Failed
                } else {
                    // doDestroy bypasses updatePlayerState, so the Playing-to-stopped upload must
                    // be triggered here explicitly.
                    if (playerState.state == PlayerState.Playing) {
                        uploadPlaybackOffset(playerState.position)
                    }
                    doDestroy()
                    return
                }
            }
        }
        if (isSeekable) {
            stateFlags = stateFlags.or(4)
        }
        if (isSeeking) {
            stateFlags = stateFlags.or(8)
        }
        var newPlayerState = playerState.copy(state = state, stateFlags = stateFlags, isVideoAvailable = nativeState.isVideoAvailable)
        // Positions are ignored while seeking or when negative, so a seek target stored by
        // doSeekTo is not overwritten by the pre-seek position.
        updatePosition = updatePosition and !isSeeking and (nativeState.position >= 0)
        if (updatePosition) {
            timeStamp = DateTimeUtils.currentTimeSeconds()
            newPlayerState = newPlayerState.copy(position = nativeState.position, duration = nativeState.duration)
        }
        updatePlayerState(newPlayerState)
        if (updatePosition) {
            doOnPositionChanged()
        }
    }

    protected open fun doOnPositionChanged() {
    }

    protected fun updatePlayerState(newPlayerState: PlayerUpdateState) {
        // Identical states are dropped, so the listener never sees a duplicate change and the
        // upload timer is not restarted.
        if (isDestroyed || playerState == newPlayerState) {
            return
        }
        // Leaving Playing uploads the last playing position for Paused or Failed, and uploads 0
        // marked completed for Ended.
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
        val oldPlayerState = playerState
        playerState = newPlayerState
        // Every accepted change restarts the delay. The periodic upload therefore fires only after
        // a full interval with no state change while Playing.
        schedulePositionUpdate()
        listener?.onStateChanged(this, oldPlayerState, newPlayerState)
    }

    protected fun updatePlaybackPosition(position: Int) {
        updatePlayerState(playerState.copy(position = position))
    }

    protected fun updatePlaybackPositionWithTimestamp(position: Int) {
        timeStamp = DateTimeUtils.currentTimeSeconds()
        updatePlayerState(playerState.copy(position = position))
    }

    /**
     * Allows only one upload at a time; any upload requested while one is in progress is skipped,
     * including an end-of-playback one.
     */
    private var isPositionUploading = false

    private val positionUpdateRunnable = Runnable {
        uploadPlaybackOffset(playerState.position)
    }

    private fun schedulePositionUpdate() {
        handler.removeCallbacks(positionUpdateRunnable)
        if (playerState.state == PlayerState.Playing) {
            handler.postDelayed(positionUpdateRunnable, POSITION_UPDATE_INTERVAL)
        }
    }

    protected suspend fun updatePost(): Boolean {
        // post is replaced only when the library returns a post. doOnPostUpdated sees the new post
        // before this assignment.
        return loadPost(postId)?.let {
            post = it
            true
        } ?: false
    }

    private suspend fun loadPost(postId: String): Post? {
        val post = library.loadPost(postId)
        if (post != null) {
            doOnPostUpdated(post)
            return post
        }
        return null
    }

    protected open fun doOnPostUpdated(post: Post) {
    }

    protected suspend fun updateBulletin(): Boolean {
        // On failure the current bulletin is kept and false is returned.
        postBulletin ?: return true
        return library.loadBulletin(postBulletin.id, bulletinUpdateMode)
            .onSuccess { setBulletin(it) }
            .isSuccess
    }

    private fun setBulletin(value: Bulletin?) {
        bulletin = value
        listener?.onBulletinChanged(this, value)
    }

    protected suspend fun loadPlaybackOffset(): Int? {
        return doLoadPlaybackOffset()
    }

    /**
     * completed stays null for ordinary progress uploads and is true only when playback ends.
     */
    private fun uploadPlaybackOffset(position: Int, completed: Boolean? = null) {
        if (isPositionUploading) {
            return
        }
        isPositionUploading = true
        // The time is captured when the request is made, not when the upload runs.
        val playbackOffset = PlaybackOffset(
            DateTimeUtils.currentTimeSeconds(),
            position,
            completed
        )
        uploadScope.launch {
            doUploadPlaybackOffset(playbackOffset)
            // The flag is cleared only after the subclass upload returns, which lets the next
            // request through.
            isPositionUploading = false
        }
    }
}
