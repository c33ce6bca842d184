/*
 * Plays one live or just-ended post through a shared Media3 MediaBrowser, feeding its stream into
 * a LiveFragmentBuffer that is registered under the post id in LiveFragmentRegistry. open starts a
 * LivePreloadItem; when it finishes, a meeting-status post starts a voice session and an ended
 * post starts playback at once, while session and live-status callbacks start or stop playback
 * later. Stream messages carry fragment URLs: the first loads the stream header and any backfill,
 * and later ones append single fragments, downloaded on the IO dispatcher and enqueued on the main
 * thread. Browser events for this post's item go through syncState into updatePlayerState, the one
 * place state changes; it uploads the playback offset when leaving Playing and every ten seconds
 * while playing. releaseResources(true) detaches every observer and marks the client destroyed,
 * after which state updates are dropped.
 */
package com.veldevex.bullhorn.media.client.live

import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.lifecycle.LiveData
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.data.repository.player.session.SessionDelegate
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.media.client.live.datasource.LiveFragmentBuffer
import com.veldevex.bullhorn.media.client.live.loader.StreamFragmentLoader
import com.veldevex.bullhorn.media.model.AppMediaType
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.media.model.PlayerPreloadLiveData
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.media.model.PlayerVideoQuality
import com.veldevex.bullhorn.media.preload.item.LivePreloadItem
import com.veldevex.bullhorn.media.utils.createMediaIdFromPost
import com.veldevex.bullhorn.media.utils.createPostMediaItem
import com.veldevex.bullhorn.media.utils.updatePlaybackUrl
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.NetworkStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Controls a live stream post (active or just ended) for a single feed item.
 * Drives a Media3 MediaBrowser whose data source is a [LiveFragmentBuffer]
 * registered in [LiveFragmentRegistry].
 *
 * @param post Initial post; the instance is bound to this post's id for its whole
 *             lifetime and must be replaced for any other post.
 * @param settings Current playback settings.
 */
@OptIn(UnstableApi::class)
class Media3LivePlayerClient(
    post: Post,
    private var settings: PlaybackSettings,
    private val browser: MediaBrowser,
    private val library: PlayerLibraryRepository,
    private val accountLiveData: LiveData<AccountUser>,
    private val sessionDelegate: SessionDelegate,
    private val listener: LivePlayerClient.Listener?
) : LivePlayerClient {

    override val postId: String = post.id
    var post = post
        private set

    /**
     * A var because releaseResources cancels it and a cancelled scope cannot launch again, so
     * resetStream swaps in a fresh one; uploadScope is never cancelled here, so a started offset
     * upload can still complete.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val uploadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Runs positionUpdateRunnable on the main thread, the same thread the scopes dispatch to, so
     * player state is only touched from one thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Closed by releaseResources and replaced by resetStream; a closed buffer is not reused.
     */
    private var buffer = LiveFragmentBuffer()
    /**
     * Set only by releaseResources(true); afterwards updatePlayerState and session callbacks do
     * nothing.
     */
    private var isDestroyed = false

    private var shouldPlay = true
    private var streamMode = PlayerStreamMode.None
    private var liveStatus = post.liveStatus
    /**
     * True until the first stream message, which chooses initializeBuffer over downloadAndEnqueue;
     * it also keeps a quality change from restarting a stream that has not begun.
     */
    private var waitingForFirstFragment = true
    /**
     * -1 means no start position; the preload may only replace it with a positive value.
     */
    private var startPosition: Int = -1
    private var bulletin: Bulletin? = null
    private var preloadItem: LivePreloadItem? = null
    private var meetingRoom: PostMeetingRoom? = null
    private var sessionState: SessionUpdateState = SessionUpdateState()
    /**
     * Set while restartSession runs so the session callbacks it triggers are ignored.
     */
    private var isSessionRestarting = false
    private var accountUser: AccountUser? = null
    /**
     * Kept in a field so releaseResources removes the same instance that open registered.
     */
    private val accountObserver = { user: AccountUser? -> onAccountUserChanged(user) }
    /**
     * Allows one offset upload at a time; requests made while one is in flight are dropped, not
     * queued.
     */
    private var isPositionUploading = false

    override val trackEventData = Tracker.toTracker(post)

    override var playerState = PlayerUpdateState(
        objectId = PlayingObjectId.Post(postId),
        position = -1,
        duration = 0,
        streamMode = streamMode
    )

    private val preloadListener = object : LivePreloadItem.Listener {

        override fun onDataChanged(data: PlayerPreloadLiveData) {
            // A refreshed post replaces the stored one, and its live status may start or end the
            // live flow through updateLiveStatus.
            data.post?.also { newPost ->
                this@Media3LivePlayerClient.post = newPost
                updateLiveStatus(newPost.liveStatus)
            }
            data.bulletin?.also { newBulletin ->
                setBulletin(newBulletin)
            }
        }

        // Meeting room and start position are stored before startSession and playback read them; a
        // null or non-positive start position keeps the value from open.
        override fun onFinished(data: PlayerPreloadLiveData) {
            data.meetingRoom?.also { meetingRoom = it }
            data.startPosition?.also {
                if (it > 0) startPosition = it
            }
            // Meeting posts wait for the session (state flag 256 is set first); ended posts play
            // straight away; any other status does nothing here and waits for a live-status
            // change.
            if (liveStatus.inMeeting()) {
                updatePlayerState(playerState.copy(stateFlags = 256))
                startSession()
            } else if (liveStatus.isEnded()) {
                startPlayback()
            }
        }

        override fun onFailed() {
            updatePlayerState(playerState.copy(state = PlayerState.Failed))
        }
    }

    /**
     * Every bulletin change, including null, is reported to the listener with this client.
     */
    private fun setBulletin(value: Bulletin?) {
        bulletin = value
        listener?.onBulletinChanged(this, value)
    }

    /**
     * Opens the post and starts preloading its data.
     *
     * @param position Start position, or null to use the default.
     */
    fun open(position: Int?, shouldPlay: Boolean) {
        // Settings are stored before observing the account, because LiveData hands the current
        // user to the observer at once; with no meeting room loaded yet, that early call cannot
        // start a session.
        this.shouldPlay = shouldPlay
        startPosition = position ?: -1
        accountLiveData.observeForever(accountObserver)
        updatePlayerState(playerState.copy(
            state = PlayerState.Initializing,
            stateFlags = 32
        ))
        preloadItem = LivePreloadItem(post, library).also { it.start(preloadListener) }
    }

    /**
     * Starts playback.
     */
    override fun play() {
        // While voice is active in the session, play, pause and seek are ignored.
        if (!isInCallQueue()) {
            browser.play()
        }
    }

    /**
     * Pauses playback.
     */
    override fun pause() {
        if (!isInCallQueue()) {
            browser.pause()
        }
    }

    override fun retry() {
        // Only a failed client retries; in Live mode the start position is dropped, so
        // initializeBuffer later fetches only the newest fragment. The stream is torn down and
        // rebuilt, then a new preload is started.
        if (playerState.state.isFailed) {
            if (streamMode == PlayerStreamMode.Live) {
                startPosition = -1
            }
            releaseResources(false)
            resetStream()
            preloadItem?.release()
            preloadItem = LivePreloadItem(post, library).also { it.start(preloadListener) }
        }
    }

    override fun restart() {}

    /**
     * Seeks to a position.
     */
    override fun seek(position: Int, resume: Boolean) {
        if (!isInCallQueue()) {
            // Position is updated before the browser seeks, so a quick second seekForward builds
            // on the new target.
            updatePlayerState(playerState.copy(position = position))
            browser.seekTo(position.toLong())
            if (!resume) {
                browser.pause()
            }
        }
    }

    /**
     * Seeks forward by the configured forward length.
     */
    override fun seekForward(resume: Boolean) {
        // Example: position 50_000, forward 15_000, duration 60_000 gives 60_000; with duration 0
        // (unknown) the 65_000 target is not capped.
        val target = playerState.position + settings.forwardLengthInt
        seek(if (playerState.duration > 0) target.coerceAtMost(playerState.duration) else target, resume)
    }

    /**
     * Seeks backward by the configured backward length.
     */
    override fun seekBackward(resume: Boolean) {
        // Example: position 4_000 with backward 10_000 gives -6_000, clamped to 0.
        seek((playerState.position - settings.backwardLengthInt).coerceAtLeast(0), resume)
    }

    override fun destroy() {
        // The browser is stopped before release, and release then reports onDestroyed to the
        // listener.
        browser.stop()
        releaseResources(true)
    }

    override fun onNetworkStatusChanged(status: NetworkStatus) {
        // A restored network retries only a failed client; a lost network ends an active meeting
        // session.
        if (status is NetworkStatus.Available) {
            if (playerState.state.isFailed) {
                retry()
            }
        } else if (liveStatus.inMeeting() && !sessionState.isInactive) {
            endSession()
        }
    }

    override fun onAppLifecycleStateChanged(onForeground: Boolean) {}

    /**
     * Called by the bound MediaBrowser when player state or error changes.
     */
    private val browserListener = object : Player.Listener {

        // The browser is shared, so events while it holds another item are ignored.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (!isCurrentItemMine()) return
            if (playbackState == Player.STATE_ENDED) {
                // Position is pinned to the duration; a change from Playing to Ended uploads
                // offset 0 marked completed before the stream is released.
                updatePlayerState(playerState.copy(
                    state = PlayerState.Ended,
                    position = playerState.duration
                ))
                releaseResources(false)
            } else {
                syncState()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (!isCurrentItemMine()) return
            syncState()
        }

        override fun onPlayerError(error: PlaybackException) {
            if (!isCurrentItemMine()) return
            // The stream is released before Failed is dispatched, so the listener sees the failure
            // after fragment loading has stopped.
            releaseResources(false)
            dispatchState(PlayerState.Failed)
        }
    }

    override fun onSessionStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState) {
        // The stored state is left untouched while destroyed or restarting, so the next real
        // change is compared against the state from before the restart.
        if (isDestroyed || isSessionRestarting) return
        sessionState = newState
        // Only edges count: starting only when the old state was not active, stopping only when it
        // was not inactive.
        if (!oldState.isActive && newState.isActive) {
            onSessionStarted()
        } else if (!oldState.isInactive && newState.isInactive) {
            onSessionStopped()
        }
    }

    override fun onStreamMessage(message: StreamMessage) {
        // Quality is applied per message, so a settings change affects every URL after it.
        val streamUrl = withQualitySuffix(message.url)
        // The first message starts the buffer; later ones append one fragment each unless the
        // stream mode is Ended.
        if (waitingForFirstFragment) {
            waitingForFirstFragment = false
            scope.launch { initializeBuffer(streamUrl, message.part) }
        } else if (streamMode != PlayerStreamMode.Ended) {
            scope.launch { downloadAndEnqueue(streamUrl, message.part) }
        }
    }

    override fun onLiveStartedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Live)
    }

    override fun onLiveEndedNotification(time: Long?) {
        updateLiveStatus(PostLiveStatus.Ended)
    }

    override fun updateSettings(settings: PlaybackSettings) {
        // Only a quality change restarts, and only after the first fragment has arrived; the next
        // stream message then loads the header again for the new URL.
        val isQualityChanged = this.settings.videoQuality != settings.videoQuality
        this.settings = settings
        // Only quality affects which stream URI is fetched (see withQualitySuffix).
        if (isQualityChanged && !waitingForFirstFragment) {
            releaseResources(false)
            resetStream()
            startPlayback()
        }
    }

    private fun startPlayback() {
        browser.addListener(browserListener)
        LiveFragmentRegistry.register(postId, buffer)
        // The live item carries the post's request data and tag, as recording items do, so the
        // controller keeps it as this client's item; its URI leads the media source to the buffer.
        val data = MediaPlayerRequestData(AppMediaType.Post, createMediaIdFromPost(postId), PlayerSourceContext.App)
        browser.setMediaItem(createPostMediaItem(post, data).updatePlaybackUrl("live://${postId}"))
        browser.prepare()
        if (shouldPlay) {
            browser.play()
        }
        // Reported as Initializing until browser events move the state on through syncState.
        dispatchState(PlayerState.Initializing)
    }

    /**
     * The header is enqueued first, then fragments. Example: startPosition 5_000, mode None,
     * lastFragment 4 loads fragments 1, 2, 3 and 4; with no start position or in Live mode only
     * fragment 4 is loaded.
     */
    private suspend fun initializeBuffer(url: String, lastFragment: Int) {
        try {
            val header = withContext(Dispatchers.IO) {
                StreamFragmentLoader.loadHeader(url)
            }
            buffer.enqueue(header)
            var next = if (startPosition != -1 && streamMode != PlayerStreamMode.Live) 1 else lastFragment
            while (next <= lastFragment) {
                // Cancelling scope in releaseResources stops the backfill between fragments;
                // download failures are swallowed inside downloadAndEnqueue, so the loop goes on.
                currentCoroutineContext().ensureActive()
                downloadAndEnqueue(url, next)
                next++
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Reached only for header or enqueue errors; cancellation is rethrown above so a
            // released stream is not reported as failed.
            dispatchState(PlayerState.Failed)
        }
    }

    private suspend fun downloadAndEnqueue(url: String, fragment: Int) {
        try {
            // Only the download runs on IO; enqueue happens back on the main dispatcher of scope.
            val data = withContext(Dispatchers.IO) {
                StreamFragmentLoader.loadFragment(url, fragment)
            }
            buffer.enqueue(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fragment load failed; skip and continue with subsequent fragments.
        }
    }

    private fun isCurrentItemMine(): Boolean {
        val uri = browser.currentMediaItem?.localConfiguration?.uri
        return uri?.scheme == "live" && uri.host == postId
    }

    private fun syncState() {
        val state: PlayerState
        var stateFlags = 0
        // Idle changes nothing; buffering keeps the current state unless still starting, marking
        // it with flag 2; playing beats ready, and ready but not playing is Paused; any other case
        // returns without an update.
        if (browser.playbackState == Player.STATE_IDLE) return
        if (browser.playbackState == Player.STATE_BUFFERING) {
            if (playerState.state == PlayerState.Initializing ||
                playerState.state == PlayerState.Idle) {
                state = PlayerState.Initializing
            } else {
                state = playerState.state
            }
            stateFlags = 2
        } else if (browser.isPlaying) {
            state = PlayerState.Playing
        } else if (browser.playbackState == Player.STATE_READY) {
            state = PlayerState.Paused
        } else return
        // An unknown duration keeps the previous value, not zero.
        val duration = browser.duration.takeIf { it != C.TIME_UNSET }
        updatePlayerState(playerState.copy(
            state = state,
            stateFlags = stateFlags,
            position = browser.currentPosition.toInt(),
            duration = duration?.toInt() ?: playerState.duration
        ))
    }

    private fun isInCallQueue(): Boolean {
        return sessionState.isVoiceActive
    }

    private fun startSession() {
        // Nothing happens until the preload supplies a meeting room; a missing user sends empty id
        // and name.
        val room = meetingRoom ?: return
        sessionDelegate.startSession(SessionStartParams(
            url = room.listenerUri,
            appId = accountUser?.id.orEmpty(),
            liveSID = postId,
            name = accountUser?.fullName.orEmpty(),
            jwt = room.jwt,
            post = post
        ))
    }

    private fun endSession() {
        sessionDelegate.endSession()
    }

    private fun restartSession() {
        // The flag hides the end and start from onSessionStateChanged while both calls run.
        isSessionRestarting = true
        endSession()
        startSession()
        isSessionRestarting = false
    }

    private fun onSessionStarted() {
        // An active live post plays on session start; otherwise it is shown Paused with flag 128.
        if (liveStatus.isActive()) {
            startPlayback()
        } else {
            updatePlayerState(playerState.copy(
                state = PlayerState.Paused,
                stateFlags = 128
            ))
        }
    }

    private fun onSessionStopped() {
        // Losing the session in meeting status is a failure; the browser is stopped only if the
        // post is still active.
        if (liveStatus.inMeeting()) {
            updatePlayerState(playerState.copy(
                state = PlayerState.Failed,
                stateFlags = 256
            ))
            if (liveStatus.isActive()) {
                browser.stop()
            }
        }
    }

    private fun onAccountUserChanged(user: AccountUser?) {
        accountUser = user
        // Only a signed-in, non-anonymous user in meeting status restarts the session, so it
        // reconnects with that user's id and name.
        if (user != null && !user.isAnonymous && liveStatus.inMeeting()) {
            restartSession()
        }
    }

    private fun updateLiveStatus(newLiveStatus: PostLiveStatus) {
        // Repeated statuses are ignored, so each transition runs its handler once.
        if (liveStatus == newLiveStatus) return
        liveStatus = newLiveStatus
        when {
            liveStatus.isLive() -> onLiveStarted()
            liveStatus.isEnded() -> onLiveEnded()
        }
    }

    private fun onLiveStarted() {
        // The bulletin load is tied to scope, so a release cancels it.
        post.bulletinId?.also { bulletinId ->
            scope.launch {
                library.loadBulletin(bulletinId, BulletinUpdateMode.Normal)
                    .onSuccess { setBulletin(it) }
            }
        }
        // Playback starts here only if the session is already active; otherwise onSessionStarted
        // starts it.
        if (sessionState.isActive) {
            startPlayback()
        }
    }

    private fun onLiveEnded() {
        // Ended mode stops onStreamMessage from appending more fragments.
        setStreamMode(PlayerStreamMode.Ended)
        if (!sessionState.isInactive) {
            endSession()
        }
    }

    private fun uploadPlaybackOffset(position: Int, isCompleted: Boolean? = null) {
        if (isPositionUploading) return
        isPositionUploading = true
        // The timestamp is in seconds while the offset is the player position as given.
        val offset = PlaybackOffset(
            timestamp = DateTimeUtils.currentTimeSeconds(),
            offset = position,
            completed = isCompleted,
        )
        uploadScope.launch {
            library.uploadPlaybackOffset(postId, offset)
            isPositionUploading = false
        }
    }

    private fun schedulePositionUpdate() {
        // Rescheduled on every state change, so at most one update is pending, and only while
        // Playing.
        handler.removeCallbacks(positionUpdateRunnable)
        if (playerState.state == PlayerState.Playing) {
            handler.postDelayed(positionUpdateRunnable, POSITION_UPDATE_INTERVAL)
        }
    }

    private fun releaseResources(isDestroying: Boolean) {
        // Tears down only the stream; with isDestroying false, the listener, observer and session
        // stay attached for a later restart.
        preloadItem?.release()
        preloadItem = null
        scope.cancel()
        buffer.close()
        LiveFragmentRegistry.unregister(postId)
        handler.removeCallbacks(positionUpdateRunnable)
        if (isDestroying) {
            browser.removeListener(browserListener)
            accountLiveData.removeObserver(accountObserver)
            // The session is ended on destroy, then the client is marked destroyed before the
            // listener hears of it.
            endSession()
            isDestroyed = true
            listener?.onDestroyed(this)
        }
    }

    private fun resetStream() {
        // Must follow releaseResources, which cancelled the old scope and closed the old buffer.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        buffer = LiveFragmentBuffer()
        waitingForFirstFragment = true
    }

    private fun updatePlayerState(newState: PlayerUpdateState) {
        // Equal states are dropped, so the listener sees only real changes.
        if (isDestroyed || playerState == newState) return
        // Leaving Playing uploads the old position for Paused or Failed; Ended uploads 0 with
        // completed true.
        if (playerState.state == PlayerState.Playing) {
            when (newState.state) {
                PlayerState.Paused,
                PlayerState.Failed -> uploadPlaybackOffset(playerState.position)
                PlayerState.Ended -> uploadPlaybackOffset(0, true)
                else -> {}
            }
        }
        val oldState = playerState
        playerState = newState
        schedulePositionUpdate()
        listener?.onStateChanged(this, oldState, newState)
    }

    private fun dispatchState(state: PlayerState, stateFlags: Int = 0) {
        // Flags reset to 0 unless given.
        updatePlayerState(playerState.copy(state = state, stateFlags = stateFlags))
    }

    private fun setStreamMode(newStreamMode: PlayerStreamMode) {
        // Unchanged modes return early, so no state update is sent.
        if (streamMode == newStreamMode) return
        streamMode = newStreamMode
        updatePlayerState(playerState.copy(streamMode = streamMode))
    }

    /**
     * Appends the path suffix of the selected video quality to the stream URL.
     */
    private fun withQualitySuffix(url: String): String {
        // Example: url .../stream with Low quality becomes .../stream/376; Default leaves it
        // unchanged.
        return when (settings.videoQuality) {
            PlayerVideoQuality.Low -> url + "/376"
            PlayerVideoQuality.High -> url + "/752"
            PlayerVideoQuality.Default -> url
        }
    }

    private val positionUpdateRunnable = Runnable {
        // Uploads the current position, then reschedules itself through schedulePositionUpdate,
        // which stops the loop once the state is no longer Playing.
        uploadPlaybackOffset(playerState.position)
        schedulePositionUpdate()
    }

    companion object {
        /**
         * Ten seconds between periodic offset uploads while playing.
         */
        private const val POSITION_UPDATE_INTERVAL = 10_000L
    }
}
